/*
 * Checks the result screen. It loads the webUrl extra into its WebView. Its share control starts a
 * chooser around an ACTION_SEND text intent that carries the shareUrl extra, not the loaded page
 * address, and its left control finishes the screen. TestSupport.setUp is called inside the test
 * because the class has no @Before method.
 */
package com.quateno.inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evtaro.inquiry.R;
import com.quateno.inquiry.TestSupport;
import com.quateno.inquiry.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The result screen. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void showsResultPageAndSharesShareUrl() throws Exception {
		TestSupport.setUp();
		// The two addresses differ only in their path, so the assertions show which extra each
		// action uses.
		Intent intent = new Intent()
				.putExtra("webUrl", "http://www.certquery.example/result/m?organNo=A001&param1=GEM123&param2=1.25")
				.putExtra("shareUrl", "http://www.certquery.example/result?organNo=A001&param1=GEM123&param2=1.25")
				.putExtra("organName", "北京宝石鉴定中心");
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.wv_show);
		assertEquals(intent.getStringExtra("webUrl"), shadowOf(web).getLastLoadedUrl());

		activity.findViewById(R.id.tv_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real intent in EXTRA_INTENT, so the send intent is unpacked from
		// it before its action, type and text are checked.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(intent.getStringExtra("shareUrl"), send.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.tv_left).performClick();
		assertTrue(activity.isFinishing());
	}
}
