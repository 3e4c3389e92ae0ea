/*
 * Static helpers used across the UI: JSON checks and conversion, time formatting, connectivity and
 * distance checks, page counts, loose number parsing, toasts and bitmap scaling. The helpers that
 * need a context take the application singleton, so they can be called without an Activity.
 */
package com.quateno.inquiry.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quateno.inquiry.utils.InquiryApplication;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicClass {

	private final static String tag = PublicClass.class.getSimpleName();
	private static Type typeOfObjectMap = new TypeReference<HashMap<String, Object>>(){}.getType();

	/**
	 * Only a JSON object counts. An array such as "[1]" or a malformed string is caught and gives
	 * false.
	 */
	public static boolean isJSONString(String str)
	{
		boolean result = false;
		try
		{
		    JSONObject jsonStr = new JSONObject(str);
		    Log.i(tag, "解析的结果:"+jsonStr);
		    result = true;
		}
		catch (JSONException e)
		{
		    e.printStackTrace();
		}
		return result;
	}
	
	// 获取当前日期
	public static String getTime() {
		// The pattern has no separator between day and hour, so the day digits run straight into
		// the hour digits.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-ddHH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String time = sDateFormat.format(date);
		return time;
	}
	
	//判断网络是否可用
	public static boolean isNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) InquiryApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm!=null)
		{
			// Returns true as soon as any network reports CONNECTED. If there is no connectivity
			// service or no network, it returns false.
			NetworkInfo[] ni = cm.getAllNetworkInfo();
			if(ni!=null)
			{
				for(int i = 0; i< ni.length ;i++)
				{
					if(ni[i].getState() == NetworkInfo.State.CONNECTED)	return true;
				}
			}
		}
		return false;
	}
	//计算2个坐标点的距离
	public static double getDistance(double latitude1,double longitude1,double latitude2,double longitude2){
	    // distanceBetween writes the distance in meters to index 0 of this array, and the float is
	    // widened to double on return.
	    float[] distance=new float[1];//results[0]是距离对象（以米为单位） 
	    Location.distanceBetween(latitude1, longitude1, latitude2, longitude2,distance);
	    return distance[0];
	}
	
	/**
	 * Ceiling division. With a page size of 12, 25 items give 2 full pages plus one, so 3. 24
	 * items give exactly 2, and 0 items give 0. A page size of 0 throws ArithmeticException.
	 */
	public static int getPageCount(int argTempCount, int PageSize) {
		int count = 0;
		if (argTempCount % PageSize != 0) {
			count = (argTempCount / PageSize) + 1;
		} else {
			count = argTempCount / PageSize;
		}
		return count;
	}
	
	/**
	 * Parses the value's string form, so both Integer 5 and String "5" give 5. Double 5.0 becomes
	 * "5.0" and throws NumberFormatException. A null argument throws at getClass.
	 */
	public static int  objectToInt(Object object)
	{
		String strClassName = object.getClass().getName();
		Log.i("", strClassName);
		
		return Integer.parseInt(object+"");
	}
	
	/**
	 * Takes the same string route as objectToInt, so Integer 5 becomes 5.0. A null argument throws
	 * at getClass.
	 */
	public static double  objectToDouble(Object object)
	{
		String strClassName = object.getClass().getName();
		Log.i("", strClassName);
		
		return Double.parseDouble(object+"");
	}
	
	public static String objectToString(Object object)
	{
		return object == null? "":object+"";
	}
	
	/**
	 * The child value is turned into its string form and reparsed by fastjson into a new map. This
	 * works when the value is a JSON string or an object whose toString yields JSON. A null parent
	 * or a missing key gives null.
	 */
	public static HashMap<String, Object> getMapFromMap(HashMap<String, Object> parentMap, String key)
	{
		HashMap<String, Object> result = null;
		if(parentMap != null)
		{
			Object objUser = parentMap.get(key);
			if(objUser != null)
				result = JSON.parseObject(objUser+"", typeOfObjectMap);
		}
		return result;
	}
	
	public static void showMsg(String arg)
	{
		Context context =  InquiryApplication.getInstance();
		Toast.makeText(context, arg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Scales both sides by the same ratio with filtering on, so a 200x100 bitmap at 0.5 becomes
	 * 100x50.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmaporg, float scaleRatio)  
	{  
        int widthorg = bitmaporg.getWidth();  
        int heighthorg = bitmaporg.getHeight();  
          
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleRatio, scaleRatio);   
          
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmaporg, 0, 0, widthorg, heighthorg, matrix,true);  
          
        return resizedBitmap;  
	}
}
