/*
 * Covers the settings screen, the help pages it opens and the about screen. The notice toggle is
 * checked against the flag stored in AppModel and against its background drawable, starting from
 * whatever the flag holds, so the test passes in either starting state. Rows are checked by the
 * next started intent, the help pager by which page dots are enabled, and the about screen by the
 * web page it starts and by the account text copied to the clipboard after its dialog is
 * confirmed.
 */
package com.quateno.inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.evtaro.inquiry.R;
import com.quateno.inquiry.TestSupport;
import com.quateno.inquiry.model.AppModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings and about, and the help pages settings opens. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static int backgroundRes(View v) {
		// Robolectric records the resource id each drawable was created from, which lets the
		// toggle image be compared without looking at pixels.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String started(android.app.Activity activity) {
		// Removes the next started intent, so consecutive calls read consecutive starts.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void noticeToggleFlipsTheStoredFlagAndImage() {
		SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
		View toggle = activity.findViewById(R.id.view_notify).findViewById(R.id.button1);
		boolean before = AppModel.getInstance().isNotice();
		// The image must match the flag read before any click, whether it was on or off.
		assertEquals(before ? R.drawable.toggle_on : R.drawable.toggle_off, backgroundRes(toggle));

		// Each click flips both the stored flag and the image, so two clicks return both to where
		// they began.
		toggle.performClick();
		assertEquals(!before, AppModel.getInstance().isNotice());
		assertEquals(before ? R.drawable.toggle_off : R.drawable.toggle_on, backgroundRes(toggle));

		toggle.performClick();
		assertEquals(before, AppModel.getInstance().isNotice());
		assertEquals(before ? R.drawable.toggle_on : R.drawable.toggle_off, backgroundRes(toggle));
	}

	@Test
	public void rowsOpenFeedbackHelpAndAbout() {
		SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
		activity.findViewById(R.id.view_suggestion).performClick();
		Intent feedback = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
		// Feedback opens in the shared web page screen, which takes the address and a title as
		// extras.
		assertEquals("http://www.appmaker.example/mobile/advice.html", feedback.getStringExtra("webUrl"));
		assertEquals("问题和意见反馈", feedback.getStringExtra("str_title"));

		activity.findViewById(R.id.view_help).performClick();
		assertEquals(HelpActivity.class.getName(), started(activity));
		activity.findViewById(R.id.view_aboutour).performClick();
		assertEquals(AboutOurActivity.class.getName(), started(activity));
	}

	@Test
	public void helpPagesMarkTheCurrentDot() {
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.vp_welcome);
		LinearLayout dots = activity.findViewById(R.id.llt_dot);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// Dots mark the current page by being disabled; at start only dot 0 is disabled.
		assertFalse(dots.getChildAt(0).isEnabled());

		// Moving to page 2, the last of the three, re-enables the first two dots and disables the
		// third.
		pager.setCurrentItem(2);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(2).isEnabled());
	}

	@Test
	public void aboutOpensWeiboAndCopiesTheWechatAccount() {
		AboutOurActivity activity = Robolectric.buildActivity(AboutOurActivity.class).setup().get();
		activity.findViewById(R.id.view_tweet).performClick();
		Intent weibo = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), weibo.getComponent().getClassName());
		assertEquals("http://social-page.example/u/1000000000", weibo.getStringExtra("webUrl"));

		activity.findViewById(R.id.view_wechat).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button copies the account; idle() lets posted work run before the clipboard
		// and the dismissal are checked.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("sample-official", clipboard.getText().toString());
		assertFalse(dialog.isShowing());
	}
}
