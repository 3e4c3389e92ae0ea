/*
 * Builds the external-storage folder for offline map data, creating the two nested directories on
 * demand, and returns the path with a trailing slash.
 */
package com.quateno.inquiry.amap.units;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**离线地图存放地址
 * 类描述：离线地图工具类
 */
public class OffLineMapUtils { 
	//获取离线地图下载的图层数据库存放的地址
	public static String getSdCacheDir(Context context) {
		String path = "";
		String status = Environment.getExternalStorageState();
		// When external storage is not mounted, the empty string is returned instead of a path.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File rootDir = Environment.getExternalStorageDirectory();
			File amapDir = new File(rootDir, "amapsdk");
			if(!amapDir.exists()){
				amapDir.mkdir();
			}
			File dir = new File(amapDir,"offlineMap");			
			// The parent is created first because mkdir makes only the last directory.
			if(!dir.exists()){
				dir.mkdir();
			}
			path = dir.toString() + "/";

		} 
		return path;
	}
	
}
