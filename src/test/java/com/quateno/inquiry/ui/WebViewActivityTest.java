/*
 * Checks the web page screen. setUp opens it with an address and a title and keeps the controller
 * so a test can close the screen. Page starts and finishes are simulated by calling the screen's
 * WebViewClient by hand. A page still loading after about eight seconds brings up a timeout alert,
 * while a page that was replaced and then finished, or a page on a destroyed screen, must not. The
 * last test also checks that a destroyed screen ignores a reply sent through the shared
 * Controller.
 */
package com.quateno.inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtaro.inquiry.R;
import com.quateno.inquiry.TestSupport;
import com.quateno.inquiry.controller.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private static final String URL = "http://www.certquery.example/help/A001.html";
	/**
	 * Kept so a test can drive the screen through pause, stop and destroy.
	 */
	private ActivityController<WebViewActivity> controller;
	private WebViewActivity activity;
	private WebView web;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		Intent intent = new Intent().putExtra("webUrl", URL).putExtra("str_title", "帮助信息");
		controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		activity = controller.get();
		web = activity.findViewById(R.id.wv_show);
	}

	@Test
	public void showsTitleAndLoadsUrl() {
		assertEquals("帮助信息", ((TextView) activity.findViewById(R.id.tv_title)).getText());
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pageStillLoadingAfterEightSecondsShowsTimeout() {
		// Robolectric's WebView loads nothing by itself, so the page start comes from calling the
		// activity's client directly.
		shadowOf(web).getWebViewClient().onPageStarted(web, URL, null);
		// Polled because the timeout fires on its own schedule, about eight seconds after the
		// start.
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不给力,请稍后重试", shadowOf(dialog).getMessage());
	}

	@Test
	public void noTimeoutForAReplacedPageThatFinishedNorForAClosedScreen() throws Exception {
		// a redirect starts a second page, which finishes in time
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, URL, null);
		// A second start before the first one finishes; finishing this page must also cancel the
		// timeout that the first start scheduled.
		client.onPageStarted(web, URL + "?redirected", null);
		client.onPageFinished(web, URL + "?redirected");
		// a second screen is closed while its page is loading
		ActivityController<WebViewActivity> closed = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("webUrl", URL)).setup();
		WebView closedWeb = closed.get().findViewById(R.id.wv_show);
		shadowOf(closedWeb).getWebViewClient().onPageStarted(closedWeb, URL, null);
		// Destroyed while its page is still loading, so any timeout it has pending must not show a
		// dialog afterwards.
		closed.pause().stop().destroy();

		// Nine seconds covers the eight-second timeout with a margin, and idling the main looper
		// in the loop lets any posted timeout run and show its dialog.
		long end = System.currentTimeMillis() + 9000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// nor do closed screens take the controller's replies
		controller.pause().stop().destroy();
		// Sends a reply to every outbox handler; after destroy the screen must not react, so
		// idling the looper still leaves no dialog.
		Controller.getInstance().notifyOutboxHandlers(1003, 2, 0, "获取数据失败");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
