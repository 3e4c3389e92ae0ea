package com.quateno.inquiry.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.quateno.inquiry.views.UpdateDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 版本更新。The map is the server's apk-version.json: versionCode, versionName, title, updates
 * (lines joined by ";") and apkUrl.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	// 检查更新，服务器版本较新时弹出更新对话框
	public void checkUpdate(HashMap<String, String> map) {
		if (isUpdate(map)) {
			showNoticeDialog(map);
		}
	}

	private boolean isUpdate(HashMap<String, String> map) {
		if (map == null || map.get("versionCode") == null) {
			return false;
		}
		int serviceCode;
		try {
			serviceCode = Integer.parseInt(map.get("versionCode").trim());
		} catch (NumberFormatException e) {
			Log.i(TAG, "versionCode:" + map.get("versionCode"));
			return false;
		}
		return serviceCode > getVersionCode();
	}

	// 获取当前安装的版本号
	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "getVersionCode:" + e.getMessage());
		}
		return versionCode;
	}

	private void showNoticeDialog(HashMap<String, String> map) {
		final String apkUrl = map.get("apkUrl");
		final UpdateDialog updateDialog = new UpdateDialog(mContext);
		updateDialog.setUpdateTitle(map.get("title"));
		ArrayList<String> updates = new ArrayList<String>();
		String strUpdates = map.get("updates");
		if (strUpdates != null && !strUpdates.equals("")) {
			updates.addAll(Arrays.asList(strUpdates.split(";")));
		}
		updateDialog.setUpdateData(updates);
		updateDialog.setYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开下载地址
				if (apkUrl != null && !apkUrl.equals("")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
					mContext.startActivity(intent);
				}
				updateDialog.dismiss();
			}
		});
		updateDialog.setNoListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
		updateDialog.show();
	}
}
