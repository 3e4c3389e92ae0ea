/*
 * Sends push broadcasts into the app the way the push SDK does, with an action code and extras.
 * Each test then checks what PushReceiver leaves behind: notices in AppModel, a posted
 * notification with its tap intent, or the stored client id. deliver wraps the extras in a
 * broadcast and drains the main looper, so the receiver has run before any assertion. The first
 * test follows the tap intent into MainActivity, which must start the result screen and cancel the
 * notification.
 */
package com.quateno.inquiry.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.quateno.inquiry.TestSupport;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.ui.MainActivity;
import com.quateno.inquiry.wxapi.WXEntryActivity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages reach PushReceiver the way the push service delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	/**
	 * Both push tests expect this URL unchanged in the stored notice and in the tap intent.
	 */
	private static final String URL = "http://www.certquery.example/cert/GIA-123.html";

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/** A broadcast as the push service sends it. */
	private void deliver(Intent extras) {
		// setPackage limits the broadcast to this app's package.
		Intent intent = new Intent(PushManager.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName());
		intent.putExtras(extras);
		app.sendBroadcast(intent);
		// Broadcast delivery is queued on the main looper; idling it runs the receiver now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushSavesNoticePostsNotificationAndItsTapOpensTheResult() {
		JSONObject payload = new JSONObject();
		payload.put("content", "您订阅的证书已可查询");
		payload.put("url", URL);
		payload.put("organname", "北京宝石鉴定中心");
		payload.put("imgurl", "http://www.certquery.example/img/1.png");
		payload.put("param1name", "证书编号");
		payload.put("param1value", "GIA-123");
		// The payload travels as the UTF-8 bytes of the JSON text, alongside the action code and
		// the task and message ids.
		deliver(new Intent().putExtra("action", 10001).putExtra("taskid", "task-1").putExtra("messageid", "msg-1")
				.putExtra("payload", payload.toJSONString().getBytes(StandardCharsets.UTF_8)));

		// the notice is saved
		List<HashMap<String, String>> notices = AppModel.getInstance().getNoticeInfoList();
		assertEquals(1, notices.size());
		HashMap<String, String> notice = notices.get(0);
		assertEquals("您订阅的证书已可查询", notice.get("message"));
		assertEquals(URL, notice.get("gemCertUrl"));
		assertEquals("北京宝石鉴定中心", notice.get("organName"));
		assertEquals("证书编号", notice.get("param1name"));
		assertEquals("GIA-123", notice.get("param1value"));
		assertEquals("http://www.certquery.example/img/1.png", notice.get("imgurl"));
		// The receiver stamps the date on receipt in the form yyyy-MM-dd HH:mm:ss.
		assertTrue(notice.get("date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// the notification is posted; its tap opens MainActivity with the url
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager shadowNm = shadowOf(nm);
		// The notification is looked up by PushReceiver.NOTIFICATION_ID, the id it is posted
		// under.
		Notification notification = shadowNm.getNotification(PushReceiver.NOTIFICATION_ID);
		assertNotNull(notification);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(URL, tap.getStringExtra("url"));

		// MainActivity clears the notification and opens the result screen with the url
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		Intent result = shadowOf(main).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(URL, result.getStringExtra("webUrl"));
		assertNull(shadowNm.getNotification(PushReceiver.NOTIFICATION_ID));
	}

	@Test
	public void aLaterPushsTapOpensItsOwnUrl() {
		String later = "http://www.certquery.example/cert/GIA-456.html";
		// Both pushes post under the same id, so the second replaces the first and its tap intent
		// must carry the later url, not a stale one.
		for (String url : new String[] { URL, later }) {
			JSONObject payload = new JSONObject();
			payload.put("content", "您订阅的证书已可查询");
			payload.put("url", url);
			deliver(new Intent().putExtra("action", 10001).putExtra("payload",
					payload.toJSONString().getBytes(StandardCharsets.UTF_8)));
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(PushReceiver.NOTIFICATION_ID);
		assertEquals(later, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url"));
	}

	@Test
	public void clientIdIsStoredAndAMissingOneKeepsIt() {
		// A broadcast with action 10002 stores its clientid extra in AppModel.
		deliver(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-from-service"));
		assertEquals("cid-from-service", AppModel.getInstance().getClientId());

		// a broadcast without an id keeps the stored one
		deliver(new Intent().putExtra("action", 10002));
		assertEquals("cid-from-service", AppModel.getInstance().getClientId());

	}
}
