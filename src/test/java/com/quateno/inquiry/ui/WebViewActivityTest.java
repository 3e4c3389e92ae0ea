package com.quateno.inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtaro.inquiry.R;
import com.quateno.inquiry.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 14: web page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private static final String URL = "http://www.certquery.example/help/A001.html";
	private WebViewActivity activity;
	private WebView web;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		Intent intent = new Intent().putExtra("webUrl", URL).putExtra("str_title", "帮助信息");
		activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		web = activity.findViewById(R.id.wv_show);
	}

	@Test
	public void showsTitleAndLoadsUrl() {
		assertEquals("帮助信息", ((TextView) activity.findViewById(R.id.tv_title)).getText());
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pageStillLoadingAfterEightSecondsShowsTimeout() {
		shadowOf(web).getWebViewClient().onPageStarted(web, URL, null);
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不给力,请稍后重试", shadowOf(dialog).getMessage());
	}
}
