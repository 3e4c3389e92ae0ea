/*
 * Handles GeTui broadcasts, branching on the integer "action" extra. For a payload action it sends
 * a receipt back to the push service, parses the payload as JSON, stores it with a local timestamp
 * through AppModel.saveNoticeInfo, and then posts a system notification. For a client-id action it
 * saves the id through AppModel.saveClientId. It ignores every other action.
 */
package com.quateno.inquiry.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.ui.MainActivity;
import com.evtaro.inquiry.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/* Receive the GeTui message. */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Fixed id passed to NotificationManager.notify, so each new push replaces the previous
	 * notification instead of adding another one.
	 */
	public final static int NOTIFICATION_ID = 1002342;
	private static final String tag = "PushReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.i("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// bundle.getInt returns 0 when the extra is absent, which falls into default and does
		// nothing.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			// Both ids identify this delivery for the receipt call below, and they are read even
			// when the payload is null.
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
				
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid,90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// Decodes with the platform default charset. Any of the JSON keys read below that
				// is absent comes back null and is stored as null.
				String data = new String(payload);
				//取出json json格式处理
		    	JSONObject json = JSONObject.parseObject(data);
		    	HashMap<String, String> noticeMap = new HashMap<String, String>();
		    	String content = json.getString("content");
		    	String url = json.getString("url");
		    	String organname = json.getString("organname");
		    	String imgurl = json.getString("imgurl");
		    	String param1name = json.getString("param1name");
		    	String param1value = json.getString("param1value");
		    	// The timestamp is this device's receive time, formatted so that string order
		    	// equals time order; getNoticeInfoList sorts on it.
		    	Date now = new Date();  
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		        String strdate = sdf.format(now);  
		    	noticeMap.put("message", content);
		    	noticeMap.put("date", strdate);
		    	noticeMap.put("gemCertUrl", url);
		    	noticeMap.put("organName", organname);
		    	noticeMap.put("param1name", param1name);
		    	noticeMap.put("param1value", param1value);
		    	noticeMap.put("imgurl", imgurl);
		    	// The notice is stored before the notification is posted, so the notice list
		    	// already holds it when the user taps.
		    	AppModel.getInstance().saveNoticeInfo(noticeMap);
				geTuiNotification(context, content, url);
				Log.i(tag, "Got Payload:" + data);
			}
			
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// A null id leaves any previously stored cid untouched.
			if(cid != null){
				AppModel.getInstance().saveClientId(cid);
			}
			Log.i(tag, "" + cid);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Tapping opens MainActivity with the pushed url in the "url" extra; each push updates the
	 * pending intent's extras, so the tap opens the latest push's url.
	 */
	private void geTuiNotification(Context context,String alert,String url){
		Notification notification = new Notification(R.drawable.icon75,"360珠宝助手", System.currentTimeMillis());// 可以在通知到达时显示提示信息
		notification.defaults |= Notification.DEFAULT_SOUND; // 使用系统默认的声音
		Intent notificationIntent = new Intent(context, MainActivity.class);// 点击通知后所跳转的页面
		notificationIntent.putExtra("url", url);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "360珠宝助手", alert, pendingIntent);
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
}
