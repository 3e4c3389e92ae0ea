/*
 * Opens OrganListActivity in organshow or inquiry mode over the organ list that MainActivity's
 * start stores. The tests check the letter sections, taps, the hot list, the search overlay and
 * the side bar. The ListView's adapter is a HeaderViewListAdapter wrapping PointListAdapter, with
 * a header at list position 0, so list positions are one past adapter positions; tapRow takes list
 * positions. The last test builds PointListAdapter directly, sorted with PinyinComparator, to
 * check section letters without the screen.
 */
package com.quateno.inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaro.inquiry.R;
import com.quateno.inquiry.TestSupport;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.views.Content;
import com.quateno.inquiry.views.PinyinComparator;
import com.quateno.inquiry.views.PointListAdapter;
import com.quateno.inquiry.views.SideBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The organ list. */
@RunWith(RobolectricTestRunner.class)
public class OrganListActivityTest {
	private OrganListActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// MainActivity's start is run first and awaited until five organs are stored.
		TestSupport.setUp();
		// The start stores the organ list that this screen reads.
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitUntil(() -> AppModel.getInstance().readOrganList().size() == 5);
	}

	private void open(String what) {
		Intent intent = new Intent().putExtra("what", what);
		// what selects the mode: in organshow a tap opens OrganShowActivity, in inquiry it returns
		// the organ as a result.
		activity = Robolectric.buildActivity(OrganListActivity.class, intent).setup().get();
		list = activity.findViewById(R.id.list);
		// The header wrapper appears only once the list has been filled.
		TestSupport.waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter);
	}

	private PointListAdapter rows() {
		return (PointListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private void tapRow(int listPosition) {
		// performItemClick is given a fresh view from the adapter, with position and id equal.
		list.performItemClick(list.getAdapter().getView(listPosition, null, list), listPosition, listPosition);
	}

	@Test
	public void sectionsInLetterOrderAndTapOpensOrganShow() {
		open("organshow");
		PointListAdapter rows = rows();
		// Each of the five seeded organs has its own letter, so every row heads a section and
		// shows its letter.
		String[] letters = { "A", "B", "G", "S", "Z" };
		assertEquals(letters.length, rows.getCount());
		for (int i = 0; i < letters.length; i++) {
			View row = rows.getView(i, null, list);
			TextView catalog = row.findViewById(R.id.catalog);
			assertEquals(View.VISIBLE, catalog.getVisibility());
			assertEquals(letters[i], catalog.getText());
		}
		assertEquals("北京宝石鉴定中心", ((Content) rows.getItem(1)).getName());

		// List position 2 is adapter row 1, the B organ A001.
		tapRow(2);
		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrganShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("A001", show.getStringExtra("organNo"));
	}

	@Test
	public void initialsOutsideLowerCaseAToZStillListTheirOrgans() {
		HashMap<String, String> reply = new HashMap<String, String>();
		// Beifang starts with an upper-case B and 3dbaoshi with a digit; the direct insert adds an
		// organ with empty pinyin and empty firstword.
		reply.put("organs", "[{\"organName\":\"北方宝石\",\"organNo\":\"T001\",\"organPinyin\":\"Beifang\"},"
				+ "{\"organName\":\"3D宝石\",\"organNo\":\"T002\",\"organPinyin\":\"3dbaoshi\"}]");
		AppModel.getInstance().saveOrganList(reply);
		AppModel.getInstance().db.execSQL("insert into organs(organName,organNo,organPinyin,firstword) values(?,?,?,?)",
				new Object[] { "无拼音", "T003", "", "" });

		open("organshow");
		PointListAdapter rows = rows();
		// Seven rows: # leads with the digit-initial organ, and the upper-case Beifang joins the B
		// section after the seeded B organ.
		String[] letters = { "#", "A", "B", "B", "G", "S", "Z" };
		assertEquals(letters.length, rows.getCount());
		for (int i = 0; i < letters.length; i++) {
			assertEquals(letters[i], ((Content) rows.getItem(i)).getLetter());
		}
		assertEquals("3D宝石", ((Content) rows.getItem(0)).getName());
		assertEquals("北方宝石", ((Content) rows.getItem(3)).getName());
	}

	@Test
	public void hitOrganHeadsTheHotListAndInquiryReturnsTheOrgan() {
		open("organshow");
		tapRow(2);
		// A tap in organshow mode records a hit; the wait covers the hot list being written.
		TestSupport.waitUntil(() -> !AppModel.getInstance().readHotList().isEmpty());

		open("inquiry");
		LinearLayout hot = activity.findViewById(R.id.llt_container);
		// The hot list holds only the organ just tapped.
		assertEquals(1, hot.getChildCount());
		assertEquals("北京宝石鉴定中心", ((TextView) hot.getChildAt(0).findViewById(R.id.textView1)).getText());

		// Position 4 is adapter row 3, A002 in section S; in inquiry mode the tap finishes the
		// screen with result code 1 and organNo.
		tapRow(4);
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals("A002", shadowOf(activity).getResultIntent().getStringExtra("organNo"));
	}

	@Test
	public void searchOverlayListsMatchesAndTapOpensOrganShow() {
		open("organshow");
		activity.findViewById(R.id.rlt_search).performClick();
		// Idling the looper for 500 ms runs the work the click delayed before the overlay is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_search).getVisibility());

		((EditText) activity.findViewById(R.id.edt_search)).setText("shanghai");
		// The lower-case pinyin text matches only 上海珠宝检测站.
		ListView results = activity.findViewById(R.id.lv_searchresult);
		assertEquals(1, results.getAdapter().getCount());
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("上海珠宝检测站", ((TextView) row.findViewById(R.id.tv_name)).getText());
		results.performItemClick(row, 0, 0);

		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrganShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("A002", show.getStringExtra("organNo"));
	}

	@Test
	public void sideBarLetterSelectsFirstRowOfItsSection() {
		open("organshow");
		SideBar bar = activity.findViewById(R.id.sideBar);
		// mDialogText is private, so ReflectionHelpers reads it to reach the letter popup.
		TextView popup = ReflectionHelpers.getField(activity, "mDialogText");
		// The bar is split into 26 equal letter bands; the middle of band 18, counting from A as
		// 0, is S.
		float y = bar.getHeight() * (18 + 0.5f) / 26; // 'S'
		long t = SystemClock.uptimeMillis();
		// The press shows the popup with its letter and queues the selection, which idle then
		// runs.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("S", popup.getText());
		shadowOf(Looper.getMainLooper()).idle();
		// header + A, B, G rows: S is list position 4
		assertEquals(4, list.getSelectedItemPosition());

		// Lifting the finger hides the popup again.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		assertEquals(View.INVISIBLE, popup.getVisibility());
	}

	@Test
	public void onlyTheFirstRowOfASectionShowsItsLetter() {
		// Unsorted B, A, B; Collections.sort is stable, so sorting by letter gives a1, b1, b2.
		List<Content> contents = new ArrayList<Content>(Arrays.asList(new Content("B", "b1"),
				new Content("A", "a1"), new Content("B", "b2")));
		Collections.sort(contents, new PinyinComparator());
		PointListAdapter rows = new PointListAdapter(RuntimeEnvironment.getApplication(), contents);
		// Only the first row of each section shows its letter, so the second B row is GONE.
		int[] shown = { View.VISIBLE, View.VISIBLE, View.GONE };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], rows.getView(i, null, null).findViewById(R.id.catalog).getVisibility());
		}
		assertEquals("b2", ((Content) rows.getItem(2)).getName());
		// getPositionForSection gives the first adapter position with that letter, 1 for B, and -1
		// when no row has it.
		assertEquals(1, rows.getPositionForSection('B'));
		assertEquals(-1, rows.getPositionForSection('C'));
	}
}
