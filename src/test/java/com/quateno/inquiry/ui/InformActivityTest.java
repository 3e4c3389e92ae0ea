/*
 * Saves notices straight into AppModel in the shape PushReceiver uses, then opens InformActivity
 * and works its ListView. A tap opens WXEntryActivity with the notice's URL; a URL under
 * URLHelper.URL_RESULT is shared with the SHARE_RESULT prefix instead, while any other URL is
 * shared unchanged. A long press asks for confirmation, and deleting removes the notice from both
 * the list and AppModel, which shows the empty text.
 */
package com.quateno.inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evtaro.inquiry.R;
import com.quateno.inquiry.TestSupport;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.net.URLHelper;
import com.quateno.inquiry.wxapi.WXEntryActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Notices. */
@RunWith(RobolectricTestRunner.class)
public class InformActivityTest {
	/**
	 * Appended to both URL prefixes so that the mapped shareUrl can be compared exactly.
	 */
	private static final String QUERY = "?organNo=A001&param1=GEM123&param2=1.25";
	private InformActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/** A notice as PushReceiver stores it. */
	private void saveNotice(String date, String url) {
		HashMap<String, String> notice = new HashMap<String, String>();
		notice.put("message", "证书GEM123已可查询");
		notice.put("date", date);
		notice.put("gemCertUrl", url);
		notice.put("organName", "北京宝石鉴定中心");
		notice.put("param1name", "证书编号");
		notice.put("param1value", "GEM123");
		AppModel.getInstance().saveNoticeInfo(notice);
	}

	/**
	 * Notices must be saved before this, since the screen reads them when it is set up.
	 */
	private void open() {
		activity = Robolectric.buildActivity(InformActivity.class).setup().get();
		list = activity.findViewById(R.id.lv_inform);
	}

	/**
	 * A fresh row from the adapter; clicking it runs the listener the adapter set on it.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void tapOpensResultWithTheShareUrlMapped() {
		saveNotice("2024-05-01 10:00:00", URLHelper.URL_RESULT + QUERY);
		saveNotice("2024-05-02 10:00:00", "http://other.example/r");
		open();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_nonotice).getVisibility());

		// Row 0 is the earlier notice, the one with the URL_RESULT link.
		row(0).performClick();
		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(URLHelper.URL_RESULT + QUERY, result.getStringExtra("webUrl"));
		assertEquals(URLHelper.SHARE_RESULT + QUERY, result.getStringExtra("shareUrl"));
		assertEquals("GEM123", result.getStringExtra("param1"));

		// any other url is shared as it is
		row(1).performClick();
		assertEquals("http://other.example/r", shadowOf(activity).getNextStartedActivity().getStringExtra("shareUrl"));
	}

	@Test
	public void longPressDeletesAndEmptyListShowsTheText() {
		saveNotice("2024-05-01 10:00:00", URLHelper.URL_RESULT + QUERY);
		open();

		// consumed, so lifting the finger does not also open the certificate
		assertTrue(list.getChildAt(0).performLongClick());
		// getChildAt works because setup has laid the row out; the message quotes the notice text
		// in brackets.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除[证书GEM123已可查询]吗?", shadowOf(confirm).getMessage());
		// The delete action is on the negative button; idling lets the list refresh run.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_nonotice).getVisibility());
		assertEquals(0, AppModel.getInstance().getNoticeInfoList().size());
	}
}
