/*
 * Drives the organ details screen through Robolectric. open() starts OrganShowActivity with an
 * organNo extra and waits for its option list to get an adapter. tapOption() clicks one row and
 * returns the latest alert dialog, and nextStarted() polls until the screen has started another
 * activity. The tests check that the website row asks before opening a browser, that the phone row
 * dials one number directly or offers a choice, that the help row opens the web page screen, and
 * that the inquiry button hands the organ number to the main screen even for an organ with no
 * reply.
 */
package com.quateno.inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaro.inquiry.R;
import com.quateno.inquiry.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Organ details. */
@RunWith(RobolectricTestRunner.class)
public class OrganShowActivityTest {
	/**
	 * Replaced on each open() call, so a test can open several organs in turn and the helpers act
	 * on the latest screen.
	 */
	private OrganShowActivity activity;
	/**
	 * The option list of the current screen; tapOption reads its adapter, which is only set after
	 * the screen is filled, hence the wait in open().
	 */
	private ListView options;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * setup() drives the activity through create, start and resume; the adapter is set later, so
	 * waitUntil blocks until it exists, otherwise tapOption would read a null adapter.
	 */
	private void open(String organNo) {
		activity = Robolectric.buildActivity(OrganShowActivity.class,
				new Intent().putExtra("organNo", organNo)).setup().get();
		options = activity.findViewById(R.id.lv_organoption);
		TestSupport.waitUntil(() -> options.getAdapter() != null);
	}

	private AlertDialog tapOption(int position) {
		// performItemClick needs the row's view, so it is built from the adapter at that position,
		// and the position also serves as the item id.
		options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
		// Returns the latest dialog shown by any screen, so a row that raises no dialog gives back
		// an earlier one or null; the help row's caller ignores the result and checks only the
		// started intent.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Intent nextStarted() {
		// A one-element array lets the lambda store what it polled, since a lambda may only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the assignment keeps the one
		// that ended the wait; a second call would give the following intent or null.
		TestSupport.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void websiteHelpAndContinueInquiry() {
		// no stock browser on this device: another browser takes the url
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric only starts intents that resolve to a registered
		// activity, so this filter and the added browser component let the http ACTION_VIEW intent
		// resolve.
		IntentFilter browsable = new IntentFilter(Intent.ACTION_VIEW);
		browsable.addCategory(Intent.CATEGORY_DEFAULT);
		browsable.addDataScheme("http");
		ComponentName browserApp = new ComponentName("org.example.browser", "org.example.browser.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browserApp);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browserApp, browsable);
		open("A002");
		assertEquals("上海珠宝检测站", ((TextView) activity.findViewById(R.id.tv_organname)).getText());

		AlertDialog website = tapOption(0);
		assertEquals("是否使用浏览器打开http://www.shgem.example", shadowOf(website).getMessage());
		// In this dialog the negative button is the one that goes ahead, as the browser intent
		// that follows shows.
		website.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.shgem.example", browser.getDataString());

		// The help row raises no dialog and starts the web page screen at once with a help address
		// built from the organ number.
		tapOption(2);
		Intent help = nextStarted();
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("http://www.certquery.example/help/A002.html", help.getStringExtra("webUrl"));

		activity.findViewById(R.id.btn_inquiry).performClick();
		Intent inquiry = nextStarted();
		assertEquals(MainActivity.class.getName(), inquiry.getComponent().getClassName());
		assertEquals("A002", inquiry.getStringExtra("organNo"));
	}

	@Test
	public void continueInquiryWithoutTheOrgansReplyUsesTheGivenOrgan() {
		// Not opened with open(), which waits on the list adapter; for this unknown organ the test
		// waits for the alert the screen shows, then checks the button still uses the intent's
		// organ number.
		activity = Robolectric.buildActivity(OrganShowActivity.class,
				new Intent().putExtra("organNo", "X999")).setup().get();
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		activity.findViewById(R.id.btn_inquiry).performClick();
		Intent inquiry = nextStarted();
		assertEquals(MainActivity.class.getName(), inquiry.getComponent().getClassName());
		assertEquals("X999", inquiry.getStringExtra("organNo"));
	}

	@Test
	public void oneNumberIsCalledAndAlternativesAreChosen() {
		open("A001");
		// A001 has one number, so the row shows it as the message and the negative button dials it
		// with ACTION_CALL.
		AlertDialog one = tapOption(1);
		assertEquals("010-11112222", shadowOf(one).getMessage());
		one.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-11112222", call.getDataString());

		open("A002");
		AlertDialog choice = tapOption(1);
		// Two list entries are the alternatives; clickOnItem(1) selects the second before
		// confirming, and only that number is dialled.
		assertEquals(2, choice.getListView().getCount());
		shadowOf(choice).clickOnItem(1);
		choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("tel:021-55556666", nextStarted().getDataString());
	}
}
