/*
 * Runs MainActivity against the test server through the user's steps. The test picks an organ
 * through OrganListActivity's result, fills the input form built in llt_param, presses the query
 * button and checks which screen starts. start waits for the organ list and the update dialog, so
 * each test begins after the start-up requests; chooseOrgan fakes the picker's result and waits
 * until the organ name appears. Field rows are found by their Chinese name as view tag, and the
 * query button ends the form. Other tests cover the history drawer, the left menu and the update
 * dialog.
 */
package com.quateno.inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaro.inquiry.R;
import com.quateno.inquiry.TestSupport;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.views.UpdateDialog;
import com.quateno.inquiry.wxapi.WXEntryActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing an organ, the query, the history drawer, the left menu and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so that queryAndReturn can drive the lifecycle of the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * The container that holds the form's field rows and its query button.
	 */
	private LinearLayout form;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		form = activity.findViewById(R.id.llt_param);
		// Waiting here keeps later clicks from racing the start-up replies.
		TestSupport.waitUntil(() -> AppModel.getInstance().readOrganList().size() == 5
				&& ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}

	/** Taps the organ row and returns from the picker with organNo, as OrganListActivity does. */
	private Intent chooseOrgan(String organNo, String organName) {
		// The click starts the picker; receiveResult hands back result code 1 with organNo, as the
		// picker does.
		activity.findViewById(R.id.rlt_organization).performClick();
		Intent request = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(request, 1, new Intent().putExtra("organNo", organNo));
		TextView tv_organName = activity.findViewById(R.id.tv_organName);
		// The form loads asynchronously; the organ name text appearing marks it as done.
		TestSupport.waitUntil(() -> organName.equals(tv_organName.getText().toString()));
		return request;
	}

	/**
	 * Each field row has its Chinese name as tag, and the EditText inside it has the id editText1.
	 */
	private void type(String nameCh, String text) {
		((EditText) form.findViewWithTag(nameCh).findViewById(R.id.editText1)).setText(text);
	}

	private void query() {
		// In every form here, the query button is the last child.
		form.getChildAt(form.getChildCount() - 1).performClick();
	}

	private Intent nextStarted() {
		// A one-element array lets the lambda pass the intent out; each getNextStartedActivity
		// call removes the intent it returns.
		Intent[] next = new Intent[1];
		TestSupport.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private void chooseDropItem(int index) {
		// The drop-down row sits just before the query button.
		form.getChildAt(form.getChildCount() - 2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(8, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(index);
	}

	@Test
	public void chooseOrganLoadsInputForm() {
		start();
		Intent request = chooseOrgan("A001", "北京宝石鉴定中心");

		assertEquals(OrganListActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("inquiry", request.getStringExtra("what"));
		// enterNum "0" (备注) is left out: two fields and the button
		assertEquals(3, form.getChildCount());
		assertEquals("证书编号", ((EditText) form.getChildAt(0).findViewById(R.id.editText1)).getHint());
		assertEquals("重量", ((EditText) form.getChildAt(1).findViewById(R.id.editText1)).getHint());
		assertEquals("查询", ((Button) form.getChildAt(2)).getText());
	}

	@Test
	public void select006FormSendsTheChosenTypeCode() {
		start();
		chooseOrgan("A002", "上海珠宝检测站");
		assertEquals(3, form.getChildCount());
		TextView drop = form.getChildAt(1).findViewById(R.id.textView1);
		assertEquals("证书类型", drop.getText());

		type("证书编号", "SH001");
		// Item 5 is shown as 镶嵌钻石中证 but sent as NewZhitcard, so the label shown and the code sent
		// differ.
		chooseDropItem(5);
		assertEquals("镶嵌钻石中证", drop.getText());
		query();

		Intent result = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), result.getComponent().getClassName());
		// endsWith also checks the order organNo, param1, param2 in the result URL.
		assertTrue(result.getStringExtra("webUrl").endsWith("organNo=A002&param1=SH001&param2=NewZhitcard"));
	}

	@Test
	public void select029FormQueriesWithItsOneField() {
		start();
		chooseOrgan("A004", "安徽黄金检验中心");
		// A004 has a single field, so the form holds that field and the button.
		assertEquals(2, form.getChildCount());
		assertEquals("查询码", ((EditText) form.getChildAt(0).findViewById(R.id.editText1)).getHint());

		type("查询码", "HX888");
		query();

		Intent result = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("HX888", result.getStringExtra("param1"));
	}

	@Test
	public void queryFoundOpensResultAndSavesHistory() {
		start();
		chooseOrgan("A001", "北京宝石鉴定中心");
		type("证书编号", "GEM123");
		type("重量", "1.25");
		query();

		Intent result = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("北京宝石鉴定中心", result.getStringExtra("organName"));
		assertEquals("证书编号", result.getStringExtra("paramName"));
		// webUrl uses the /result/m path and shareUrl the /result path, with the same query.
		assertEquals("http://www.certquery.example/result/m?organNo=A001&param1=GEM123&param2=1.25",
				result.getStringExtra("webUrl"));
		assertEquals("http://www.certquery.example/result?organNo=A001&param1=GEM123&param2=1.25",
				result.getStringExtra("shareUrl"));
		assertEquals(1, AppModel.getInstance().readHistory().size());
	}

	@Test
	public void queryNotFoundOpensResultNull() {
		start();
		chooseOrgan("A001", "北京宝石鉴定中心");
		type("证书编号", "GEM999");
		type("重量", "1.25");
		query();

		Intent result = nextStarted();
		assertEquals(ResultNullActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("A001", result.getStringExtra("organNo"));
		assertEquals("GEM999", result.getStringExtra("param1"));
		assertEquals("1.25", result.getStringExtra("param2"));
	}

	@Test
	public void emptyFieldOrTypeToastsAndSendsNothing() {
		start();
		chooseOrgan("A001", "北京宝石鉴定中心");
		type("证书编号", "GEM123");
		// The weight is left empty; the toast names the missing field.
		query();
		assertEquals("请输入重量", ShadowToast.getTextOfLatestToast());
		// a request would have shown the loading dialog
		assertFalse(activity.loadingDialog.isShowing());

		// Choosing A002 rebuilds the form, and leaving its type unchosen gives a toast of its own.
		chooseOrgan("A002", "上海珠宝检测站");
		type("证书编号", "SH001");
		query();
		assertEquals("请选择证书类型", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.loadingDialog.isShowing());
		// Neither attempt saved history or started a screen.
		assertTrue(AppModel.getInstance().readHistory().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Queries like the user and comes back to the screen, whose onStart reads the history. */
	private void queryAndReturn(String organNo, String organName, String nameCh, String value) {
		chooseOrgan(organNo, organName);
		type(nameCh, value);
		query();
		nextStarted();
		// Cycling back to resumed runs onStart again, which reloads the history drawer.
		controller.pause().stop().restart().start().resume();
	}

	@Test
	public void historyDrawerListsNewestFirstAndTapRequeries() {
		start();
		queryAndReturn("A004", "安徽黄金检验中心", "查询码", "HX888");
		queryAndReturn("A005", "中国钻石实验室", "证书编号", "ZS001");
		ListView lv = activity.findViewById(R.id.lv_rightdrawer);
		// The drawer list is filled asynchronously, so wait for both rows.
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 2);

		View row = lv.getAdapter().getView(0, null, lv);
		// Row 0 is the later query, because the drawer lists the newest first.
		assertEquals("中国钻石实验室", ((TextView) row.findViewById(R.id.tv_organname)).getText());
		assertEquals("证书编号:ZS001", ((TextView) row.findViewById(R.id.tv_param)).getText().toString());
		row.performClick();

		Intent result = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("A005", result.getStringExtra("organNo"));
		assertEquals("http://www.certquery.example/result?organNo=A005&param1=ZS001", result.getStringExtra("shareUrl"));
	}

	@Test
	public void historyLongPressConfirmDeletesAndRefreshes() {
		start();
		queryAndReturn("A004", "安徽黄金检验中心", "查询码", "HX888");
		queryAndReturn("A005", "中国钻石实验室", "证书编号", "ZS001");
		ListView lv = activity.findViewById(R.id.lv_rightdrawer);
		// rows laid out in the drawer: a long press needs an attached row
		TestSupport.waitUntil(() -> lv.getChildCount() == 2);

		// consumed, so lifting the finger does not also requery
		assertTrue(lv.getChildAt(0).performLongClick());
		// Delete is again on the negative button.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("要删除该条历史记录吗？", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// After the newest row is deleted only A004 remains, in both the adapter and the database.
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("安徽黄金检验中心", ((TextView) lv.getAdapter().getView(0, null, lv)
				.findViewById(R.id.tv_organname)).getText());
		assertEquals(1, AppModel.getInstance().readHistory().size());
	}

	@Test
	public void leftMenuRowsOpenTheirScreens() {
		start();
		ListView lv = activity.findViewById(R.id.lv_leftdrawer);
		// Positions 1 to 3 open the organ list in organshow mode, the notices and the settings.
		assertEquals(4, lv.getAdapter().getCount());

		// No view is passed; position and id are equal.
		lv.performItemClick(null, 1, 1);
		Intent organs = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrganListActivity.class.getName(), organs.getComponent().getClassName());
		assertEquals("organshow", organs.getStringExtra("what"));
		lv.performItemClick(null, 2, 2);
		assertEquals(InformActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		lv.performItemClick(null, 3, 3);
		assertEquals(SetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionShowsUpdateDialogWhoseYesOpensTheApk() {
		start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The title carries the new versionName, and llt_updates holds one TextView per update
		// line.
		assertEquals("发现新版本1.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText());
		LinearLayout lines = dialog.findViewById(R.id.llt_updates);
		assertEquals(2, lines.getChildCount());
		assertEquals("修复查询问题", ((TextView) lines.getChildAt(1)).getText());

		// Yes starts an ACTION_VIEW intent on the APK URL and dismisses the dialog.
		dialog.findViewById(R.id.btn_yes).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.certquery.example/download/inquiry.apk", view.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sameVersionShowsNoUpdateDialog() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(pkg);
		// Setting the installed versionCode to the server's 2 means no update should be offered.
		info.versionCode = 2;
		List<Integer> replies = new CopyOnWriteArrayList<Integer>();
		// Returning false leaves each message to the other outbox handlers; the wait below ends
		// once what 1015 has been seen.
		Controller.getInstance().addOutboxHandler(new Handler(Looper.getMainLooper(), msg -> {
			replies.add(msg.what);
			return false;
		}));

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitUntil(() -> replies.contains(1015));

		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}
}
