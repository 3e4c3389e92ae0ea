/*
 * Checks the no-result screen, which open() starts with an organ number and two query parameters
 * and then holds until its loading dialog closes. The help row opens the organ's help page. The
 * reminder row flips its label and shows a TimeDialog that closes itself together with its timer
 * thread, or shows a toast for an unknown organ. The phone row shows the organ's number, or lists
 * alternatives and dials only the chosen one. setUp saves a client id in the shared AppModel
 * before each test because the reminder request sends it.
 */
package com.quateno.inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtaro.inquiry.R;
import com.quateno.inquiry.TestSupport;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.views.TimeDialog;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The no-result screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultNullActivityTest {
	/**
	 * Replaced by each open(), so a loop over cases always checks the latest screen.
	 */
	private ResultNullActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// The start hands the app its client id; the reminder sends it.
		AppModel.getInstance().saveClientId("client-test");
	}

	private void open(String organNo) {
		Intent intent = new Intent().putExtra("organNo", organNo).putExtra("param1", "GEM999")
				.putExtra("param2", "1.25");
		activity = Robolectric.buildActivity(ResultNullActivity.class, intent).setup().get();
		// loadingDialog is read straight from the activity; once it is hidden the screen has its
		// reply, and the rows are only tested after that.
		TestSupport.waitUntil(() -> !activity.loadingDialog.isShowing());
	}

	private String reminderLabel() {
		// The label sits inside the reminder row, so it is looked up within that row rather than
		// the whole screen.
		return ((TextView) activity.findViewById(R.id.view_null_close).findViewById(R.id.tv_nullname)).getText().toString();
	}

	@Test
	public void helpOpensTheOrgansHelpPage() {
		open("A001");
		activity.findViewById(R.id.view_null_help).performClick();
		Intent[] next = new Intent[1];
		// Polled because the help page may be started by posted work; the array keeps the intent
		// that ended the wait.
		TestSupport.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("http://www.certquery.example/help/A001.html", next[0].getStringExtra("webUrl"));
		assertEquals("帮助信息", next[0].getStringExtra("str_title"));
	}

	@Test
	public void reminderTurnsOnThenOff() {
		open("A001");
		assertEquals("打开提醒", reminderLabel());
		// Threads alive before the toggle, so the wait below can tell a new Timer thread from ones
		// that already existed.
		Set<Thread> timersBefore = Thread.getAllStackTraces().keySet();
		View toggle = activity.findViewById(R.id.view_null_close);

		toggle.performClick();
		// The label flips only after the reminder request is answered, hence a wait instead of a
		// direct check.
		TestSupport.waitUntil(() -> "关闭提醒".equals(reminderLabel()));
		Dialog on = ShadowDialog.getLatestDialog();
		assertTrue(on instanceof TimeDialog);
		// the dialog closes itself after about 3 s, and its timer's thread ends with it
		TestSupport.waitUntil(() -> !on.isShowing() && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Timer-") && !timersBefore.contains(t)));

		// Toggled again only after the first dialog and its timer are gone, so the dialog found
		// next is a new one, which assertNotSame confirms.
		toggle.performClick();
		TestSupport.waitUntil(() -> "打开提醒".equals(reminderLabel()));
		Dialog off = ShadowDialog.getLatestDialog();
		assertTrue(off instanceof TimeDialog);
		assertNotSame(on, off);
	}

	@Test
	public void reminderForUnknownOrganToastsRecordGone() {
		open("X999");
		activity.findViewById(R.id.view_null_close).performClick();
		// For X999 the toggle ends in a toast, and the check after it shows that no TimeDialog was
		// the latest dialog.
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("查询记录已经不存在,请你重新查询", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof TimeDialog);
	}

	@Test
	public void phoneShowsTheOrgansNumberOrNoneWithoutTheOrgansReply() {
		// Each case pairs an organ with the expected message; for X999 the literal text "null" is
		// expected, meaning the missing number was turned into a string.
		String[][] cases = { { "A001", "010-11112222" }, { "X999", "null" } };
		for (String[] c : cases) {
			open(c[0]);
			activity.findViewById(R.id.view_null_phone).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("机构电话", shadowOf(dialog).getTitle());
			assertEquals(c[1], shadowOf(dialog).getMessage());
		}
	}

	@Test
	public void alternativeNumbersCallOnlyTheChosenOne() {
		open("A002");
		activity.findViewById(R.id.view_null_phone).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choice.getListView().getCount());
		// Confirming with no item chosen starts nothing; idle() first runs any posted work, so the
		// null check is not made too early.
		choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.view_null_phone).performClick();
		choice = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing the second alternative before confirming dials exactly that number.
		shadowOf(choice).clickOnItem(1);
		choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-55556666", call.getDataString());
	}
}
