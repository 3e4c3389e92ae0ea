/*
 * Shows a screen of organs: a header row of frequently picked organs sits above an alphabetically
 * sectioned list with a side index bar, and a search panel slides in on demand. Data arrives
 * asynchronously. onCreate registers a Handler with the shared Controller and requests the full
 * list. The success reply fills listData and requests the hot list, and that reply calls refresh
 * to build both the header and the sorted list. Tapping an organ in the header, the main list or
 * the search results reports the pick, then opens a detail screen or returns the organ to the
 * caller, depending on the launch mode.
 */
package com.quateno.inquiry.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateno.inquiry.amap.AMapActivity;
import com.quateno.inquiry.base.BaseActivity;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.controller.ControllerProtocol;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.views.Content;
import com.quateno.inquiry.views.LoadingDialog;
import com.quateno.inquiry.views.PinyinComparator;
import com.quateno.inquiry.views.PointListAdapter;
import com.quateno.inquiry.views.SideBar;
import com.umeng.analytics.MobclickAgent;
import com.evtaro.inquiry.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 机构列表Activity
 */
public class OrganListActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	/**
	 * Organ list screen. The "what" extra sets the mode. "organshow" opens OrganShowActivity
	 * for the tapped organ. "inquiry" returns it to the caller with result code 1 and finishes.
	 * Every pick also reports a hit through saveHits.
	 */
	private static final String TAG = "OrganListActivity";
	public Controller controller;
	public AppModel appModel;
	/**
	 * Registered with the Controller in onCreate and removed in onDestroy; replies posted between
	 * those calls reach handleMessage on the main thread, where this Handler was created.
	 */
	private Handler handler;
	/**
	 * Shown by getData and saveHits; dismissed at the start of handleMessage, at the end of
	 * refresh and in onDestroy.
	 */
	public LoadingDialog loadingDialog;
	public Intent intent;

	private TextView tv_title;
	private TextView tv_left;
	private TextView tv_right;
	private View rlt_title;
	/**
	 * Distance in pixels that the search open and close animations move by, one eleventh of
	 * sHeight; for example 1100 gives 100.
	 */
	private int rlt_titleH;
	private RelativeLayout rlt_organlist;

	/**
	 * Launch mode read from the "what" extra; when it is null or any value other than "organshow"
	 * or "inquiry", organ taps do nothing.
	 */
	private String what;
	private ArrayList<HashMap<String, String>> organs;
	private ListView mListView;
	private SideBar indexBar;
	private WindowManager mWindowManager;
	/**
	 * Letter bubble for the side index bar; it lives in its own window rather than in the activity
	 * layout, so it has to be removed from mWindowManager before the activity goes.
	 */
	private TextView mDialogText;

	/**
	 * Header view at list position 0 that holds the hot organs; because of it, main-list positions
	 * are one more than the adapter indexes.
	 */
	private View head;
	/**
	 * Filled by the hot-list reply; when it is empty, refresh collapses the header to zero height.
	 */
	private ArrayList<HashMap<String, String>> mOrganListHot;
	/**
	 * Backing list for LvSearchResultAdapter; search replaces its contents in place, so the
	 * adapter keeps reading the same list object.
	 */
	private ArrayList<HashMap<String, String>> organListsearch;
	private View view_search;
	private EditText edt_search;
	private Button btn_no;
	private ListView lv_searchresult;
	private TextView tv_line;
	private LvSearchResultAdapter lvSearchResultAdapter;
	private ImageView imgv_search;
	private Button btn_search;
	private View rlt_head;
	private View rlt_search;
	/**
	 * Organs from the list reply; refresh builds the sectioned rows from these maps.
	 */
	private ArrayList<HashMap<String, String>> listData;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Activity:", "OrganListActivity");
		setContentView(R.layout.activity_organlist);
		controller = Controller.getInstance();
		handler = new Handler(this);
		// Registration comes before getData so that the list reply already has a receiver.
		controller.addOutboxHandler(handler);
		appModel = AppModel.getInstance();
		// 初始化
		loadingDialog = new LoadingDialog(this);
		intent = this.getIntent();
		what = intent.getStringExtra("what");

		// The request only queues work. Its reply uses listData and mOrganListHot, which
		// initContent creates, so keep both created before any reply is handled.
		getData();
		initCommon();
		initTitle();
		initContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// umeng统计
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng统计
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops later replies from touching the views of a destroyed screen.
		controller.removeOutboxHandler(handler);
		// A pick finishes the screen before saveHits' reply can hide the dialog.
		loadingDialog.dismiss();
		// The overlay was added in initList; without this removal its window would outlive the
		// activity.
		mWindowManager.removeView(mDialogText);
		super.onDestroy();
	}

	// 读取医院列表，后台处理
	private void getData() {
		loadingDialog.show();
		// The reply comes back later to handleMessage as V_GET_ORGAN_LIST_DATA; no parameter is
		// sent.
		controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_ORGAN_LIST_DATA, null);
	}

	// 初始化title
	private void initTitle() {
		rlt_title = findViewById(R.id.rlt_title);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		// Depends on sHeight from BaseActivity being set before initTitle runs.
		rlt_titleH = sHeight / 11;

		// organshow和inquiry界面不同设置
		if ("organshow".equals(what)) {
			// Only organshow mode shows the map button; for any other mode the visibility from the
			// layout stands.
			tv_right.setVisibility(View.VISIBLE);
		} else if ("inquiry".equals(what)) {
			tv_right.setVisibility(View.INVISIBLE);
		}
	}

	// 初始化内容
	private void initContent() {
		organs = appModel.readOrganList();
		initSearch();
		initList();
	}

	// 初始化组名列表
	private void initList() {
		listData=new ArrayList<HashMap<String, String>>();
		mListView = (ListView) findViewById(R.id.list);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		// Inflated with no parent because it is placed in its own window below, not in a view
		// group.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.view_position, null);
		head = inflater.inflate(R.layout.view_lv_head, null);
		rlt_head = head.findViewById(R.id.rlt_head);
		mListView.addHeaderView(head);
		// Starts hidden; SideBar receives it through setTextView at the end of this method.
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let keys and touches pass to the activity
		// underneath; WRAP_CONTENT sizes the window to the letter and TRANSLUCENT allows a
		// see-through background.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
	}

	private void initSearch() {
		mOrganListHot = new ArrayList<HashMap<String, String>>();
		organListsearch = new ArrayList<HashMap<String, String>>();
		tv_line = (TextView) findViewById(R.id.tv_line);
		// An alpha of 100 out of 255 leaves the divider background about 39% opaque.
		tv_line.getBackground().setAlpha(100);

		view_search = findViewById(R.id.view_search);
		view_search.setOnClickListener(this);
		// An alpha of 150 out of 255 leaves the panel about 59% opaque, so the list shows through
		// behind the results.
		view_search.getBackground().setAlpha(150);

		btn_no = (Button) view_search.findViewById(R.id.btn_no);
		btn_no.setOnClickListener(this);

		edt_search = (EditText) view_search.findViewById(R.id.edt_search);
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole current text rather than the changed span, so each keystroke
				// reruns the search with the full keyword; typing "ab" searches "a" and then "ab".
				String keyword = "" + edt_search.getText();
				search(keyword);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		lv_searchresult = (ListView) view_search.findViewById(R.id.lv_searchresult);
		lvSearchResultAdapter = new LvSearchResultAdapter();
		lv_searchresult.setAdapter(lvSearchResultAdapter);
		lv_searchresult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getView tagged each row with its organ map, so the tapped view itself identifies
				// the organ.
				if (what != null) {
					if (what.equals("organshow")) {
						HashMap<String, String> organ = (HashMap<String, String>) view.getTag();
						saveHits(organ);
						// Concatenating with "" turns a missing organNo into the text "null"
						// instead of throwing.
						String organNo = "" + organ.get("organNo");
						Intent intent = new Intent(OrganListActivity.this, OrganShowActivity.class);
						intent.putExtra("organNo", organNo);
						startActivity(intent);
						System.out.println("");
					} else if (what.equals("inquiry")) {
						HashMap<String, String> organ = (HashMap<String, String>) view.getTag();
						saveHits(organ);
						Intent intent = new Intent();
						intent.putExtra("organName", organ.get("organName").toString());
						intent.putExtra("organNo", organ.get("organNo").toString());
						// The caller receives result code 1 with organName and organNo extras;
						// finishing closes the picker.
						setResult(1, intent);
						finish();
						System.out.println("");

					}
				}
			}
		});
		imgv_search = (ImageView) view_search.findViewById(R.id.imgv_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		// btn_search takes no clicks of its own; opening the search goes through the rlt_search
		// listener.
		btn_search.setClickable(false);

		rlt_organlist = (RelativeLayout) findViewById(R.id.rlt_organlist);
		rlt_search = findViewById(R.id.rlt_search);
		rlt_search.setOnClickListener(this);
	}

	private void search(String keyword) {
		// Runs synchronously on each text change; the list is refilled in place and
		// notifyDataSetChanged makes the result list redraw from it.
		organListsearch.clear();
		organListsearch.addAll(appModel.searchOrglist(keyword));
		lvSearchResultAdapter.notifyDataSetChanged();
	}

	// 更新列表
	private void refresh() {

		// With hot organs the header wraps its content; with none it gets zero height, so only the
		// main list shows.
		if (mOrganListHot.size() > 0) {
			LinearLayout llt_container = (LinearLayout) head.findViewById(R.id.llt_container);
			// Clearing first keeps repeated refreshes from stacking duplicate hot items.
			llt_container.removeAllViews();
			for (int i = 0; i < mOrganListHot.size(); i++) {
				View view_head_item = inflater.inflate(R.layout.view_lv_hot, null);
				final HashMap<String, String> organ = mOrganListHot.get(i);
				TextView textView1 = (TextView) view_head_item.findViewById(R.id.textView1);
				textView1.setText(organ.get("organName").toString());
				textView1.setBackgroundResource(R.drawable.select_organitem);
				// Each click handler captures its own final organ, so the tag is not needed for
				// the click itself.
				view_head_item.setTag(organ);
				view_head_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (what != null) {
							if (what.equals("organshow")) {
								saveHits(organ);
								String organNo = organ.get("organNo").toString();
								Intent intent = new Intent(OrganListActivity.this, OrganShowActivity.class);
								intent.putExtra("organNo", organNo);
								startActivity(intent);
							} else if (what.equals("inquiry")) {
								saveHits(organ);
								Intent intent = new Intent();
								intent.putExtra("organName", organ.get("organName").toString());
								intent.putExtra("organNo", organ.get("organNo").toString());
								setResult(1, intent);
								finish();

							}
						}

					}

				});
				llt_container.addView(view_head_item);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rlt_head.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			rlt_head.setLayoutParams(layoutParams);
		}

		// Rows are rebuilt from listData on each refresh; entries without a first letter are left
		// out of this list only, not out of the hot header or search results.
		List<Content> list = new ArrayList<Content>();
		for (int i = 0; i < listData.size(); i++) {
			Content content = null;
			HashMap<String, String> organ = listData.get(i);
			String firstword = organ.get("firstword");
			String organName = organ.get("organName").toString();
			// 首字母为空时跳过该机构
			if (firstword == null || firstword.equals("")) {
				continue;
			}
			// Lowercasing with a fixed locale keeps "I" mapping to "i" even on devices whose
			// default locale lowercases it differently.
			firstword = firstword.toLowerCase(Locale.US);
			// Maps a pinyin initial to its section letter, e.g. "b" or "B" becomes "B". Any other
			// initial, such as a digit, goes to the "#" section, which sorts before "A".
			if (firstword.equals("a")) {
				content = new Content("A", organName);
				System.out.println(firstword);
			} else if (firstword.equals("b")) {
				content = new Content("B", organName);
				System.out.println(firstword);
			} else if (firstword.equals("c")) {
				content = new Content("C", organName);
			} else if (firstword.equals("d")) {
				content = new Content("D", organName);
			} else if (firstword.equals("e")) {
				content = new Content("E", organName);
			} else if (firstword.equals("f")) {
				content = new Content("F", organName);
			} else if (firstword.equals("g")) {
				content = new Content("G", organName);
			} else if (firstword.equals("h")) {
				content = new Content("H", organName);
			} else if (firstword.equals("i")) {
				content = new Content("I", organName);
			} else if (firstword.equals("j")) {
				content = new Content("J", organName);
			} else if (firstword.equals("k")) {
				content = new Content("K", organName);
			} else if (firstword.equals("l")) {
				content = new Content("L", organName);
			} else if (firstword.equals("m")) {
				content = new Content("M", organName);
			} else if (firstword.equals("n")) {
				content = new Content("N", organName);
			} else if (firstword.equals("o")) {
				content = new Content("O", organName);
			} else if (firstword.equals("p")) {
				content = new Content("P", organName);
			} else if (firstword.equals("q")) {
				content = new Content("Q", organName);
			} else if (firstword.equals("r")) {
				content = new Content("R", organName);
			} else if (firstword.equals("s")) {
				content = new Content("S", organName);
			} else if (firstword.equals("t")) {
				content = new Content("T", organName);
			} else if (firstword.equals("u")) {
				content = new Content("U", organName);
			} else if (firstword.equals("v")) {
				content = new Content("V", organName);
			} else if (firstword.equals("w")) {
				content = new Content("W", organName);
			} else if (firstword.equals("x")) {
				content = new Content("X", organName);
			} else if (firstword.equals("y")) {
				content = new Content("Y", organName);
			} else if (firstword.equals("z")) {
				content = new Content("Z", organName);
			} else {
				content = new Content("#", organName);
			}
			// The full organ map travels with each row, so item taps can read organNo and
			// organName.
			content.setOrgan(organ);
			list.add(content);
		}
		// A new adapter replaces the old one on each refresh; the section order comes from
		// PinyinComparator.
		Collections.sort(list, new PinyinComparator());
		final PointListAdapter adapter = new PointListAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (what != null) {
					if (what.equals("organshow")) {
						// Position 0 is the hot-organ header, whose items have their own click
						// handlers; tapping the first organ row gives position 1, which reads
						// adapter item 0.
						if (position != 0) {
							Content content = (Content) adapter.getItem(position - 1);
							HashMap<String, String> organ = content.getOrgan();
							saveHits(organ);
							String organNo =  "" + organ.get("organNo");
							Intent intent = new Intent(OrganListActivity.this, OrganShowActivity.class);
							intent.putExtra("organNo", organNo);
							startActivity(intent);
							System.out.println("");
						}
					} else if (what.equals("inquiry")) {
						if (position != 0) {
							Content content = (Content) adapter.getItem(position - 1);
							HashMap<String, String> organ = content.getOrgan();
							saveHits(organ);
							Intent intent = new Intent();
							intent.putExtra("organName", organ.get("organName").toString());
							intent.putExtra("organNo", "" + organ.get("organNo"));
							setResult(1, intent);
							finish();
							System.out.println("");
						}
					}
				}
			}
		});

		// Linked after the adapter is set, so the index bar works on the current rows.
		indexBar.setListView(mListView);
		// Ends the loading dialog once the list is on screen.
		loadingDialog.dismiss();
	}

	// 增加医院的点击次数
	private void saveHits(HashMap<String, String> organ) {
		// The dialog shown here is hidden when the 1010 reply reaches handleMessage, or in
		// onDestroy when the pick finishes the screen.
		loadingDialog.show();
		// The organ map itself is the message parameter; handleMessage uses nothing from the reply
		// besides hiding the dialog.
		controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_ORGAN_UPDATE_HOT, organ);

	}

	/**
	 * 搜索按钮动画覆盖搜索框
	 */
	private void moveAction() {
		// Slides rlt_organlist up by one title height over 200 ms; the listener then moves the
		// title bar up out of view so the shift remains after the animation, and opens the search
		// panel.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -rlt_titleH);
		MoveAnimationListener animationListener = new MoveAnimationListener(rlt_title, -rlt_titleH);
		translateAnimation.setDuration(200);
		translateAnimation.setAnimationListener(animationListener);
		rlt_organlist.startAnimation(translateAnimation);

	}

	/**
	 * 隐藏搜索框
	 */
	private void recoverAction() {
		// The reverse slide, down by one title height; the search panel is hidden at once rather
		// than after the animation.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, rlt_titleH);
		RecoverAnimationListener animationListener = new RecoverAnimationListener(rlt_title, rlt_titleH);
		translateAnimation.setDuration(200);
		translateAnimation.setAnimationListener(animationListener);
		rlt_organlist.startAnimation(translateAnimation);
		view_search.setVisibility(View.INVISIBLE);
		// 收起键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was forced open, and pop opens it without
		// forcing, so this closes it.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 搜索框弹出
	 */
	private void pop() {
		// The field is made focusable and given focus first, because showSoftInput acts on the
		// view that currently has focus.
		edt_search.setFocusable(true);
		edt_search.setFocusableInTouchMode(true);
		edt_search.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) edt_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edt_search, 0);
		// The keyboard request is repeated once after 300 ms on the main thread. The first
		// request follows requestFocus right away.
		edt_search.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edt_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edt_search, 0);
			}

		}, 300);
	}

	// 监听
	@Override
	public void onClick(View v) {
		// Clicks from the title bar, the search entry row, the search panel and its close button
		// all come through here.
		switch (v.getId()) {
		case R.id.tv_left:// 返回
			finish();
			break;
		case R.id.tv_right:// 地图
			// Opens the map screen without finishing this one.
			startActivity(new Intent(OrganListActivity.this, AMapActivity.class));
			break;
		case R.id.rlt_search:// 输入
			moveAction();
			break;
		// A tap on the translucent panel outside its children closes the search.
		case R.id.view_search:// 点击空白处关闭搜索框
			recoverAction();
			break;
		case R.id.btn_no:// 点击收起
			recoverAction();
			break;
		}
	}

	// 收到消息
	@Override
	public boolean handleMessage(Message msg) {
		// Dismissing before the switch hides the dialog for any reply, successful or not;
		// returning false at the end lets the Handler's own handleMessage run too, which does
		// nothing for a plain Handler.
		loadingDialog.dismiss();
		switch (msg.what) {
		case ControllerProtocol.V_GET_ORGAN_LIST_DATA:
			int flag = msg.arg2;
			// arg2 == 1 marks success. Otherwise listData keeps its old rows and the hot list is
			// not requested.
			if (flag == 1) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) msg.obj;
				listData.clear();
				listData.addAll(data);
				// Because the hot-list request is chained here, refresh, which runs on its reply,
				// sees the newly copied listData.
				controller.sendMessageByParm(ControllerProtocol.CONTROLLER_APP, ControllerProtocol.V_GET_ORGAN_READ_HOT, null);
			}
			break;
		case ControllerProtocol.V_GET_ORGAN_READ_HOT:
			flag = msg.arg2;
			if (flag == 1) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) msg.obj;
				mOrganListHot.clear();
				mOrganListHot.addAll(data);
				refresh();
			}
			break;
		case ControllerProtocol.V_GET_ORGAN_UPDATE_HOT:
			flag = msg.arg2;
			// The reply's flag is read but changes nothing; this case only hides the dialog.
			break;

		default:
			break;
		}
		// 返回
		return false;
	}

	// ------------------------------------inner(搜索结果列表适配器)-----------------------------------------------------
	private class LvSearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads organListsearch directly, so the count follows each search once
			// notifyDataSetChanged is called.
			return organListsearch.size();
		}

		@Override
		public Object getItem(int position) {
			return organListsearch.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; they are not stable across searches.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old content, so the text, tag and background are all reset
			// below for the current organ.
			if (convertView == null) { // view不重用时
				convertView = inflater.inflate(R.layout.view_lv_searchresult, null);
			}
			HashMap<String, String> organ = organListsearch.get(position);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(organ.get("organName").toString());
			convertView.setTag(organ);
			convertView.setBackgroundResource(R.drawable.select_organitem);
			return convertView;
		}
	}

	// ---------------------------inner(动画监听，rlt_organlist联动)--------------------------------------------------------
	private class MoveAnimationListener implements Animation.AnimationListener {
		/**
		 * Fade-in played on the list once the slide ends.
		 */
		private Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		private View view;
		/**
		 * Vertical offset for the title bar, negative here; its negation is the title height.
		 */
		private int viewX;

		public MoveAnimationListener(View view, int viewX) {
			this.view = view;
			this.viewX = viewX;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// With rlt_titleH of 100, viewX is -100: the title keeps a height of 100 and gets a
			// top margin of -100, which moves it up by its full height.
			rlt_organlist.startAnimation(alphaAnimation);
			RelativeLayout.LayoutParams rltParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					-viewX);
			rltParams.setMargins(0, viewX, 0, 0);
			view.setLayoutParams(rltParams);
			// The title never ran this animation, so clearing it here has no effect on
			// rlt_organlist.
			view.clearAnimation();
			// The panel is shown only after the slide, then pop focuses the field and raises the
			// keyboard.
			view_search.setVisibility(View.VISIBLE);
			pop();
		}

	}

	/**
	 * Used by recoverAction to put the title bar back after the downward slide.
	 */
	private class RecoverAnimationListener implements Animation.AnimationListener {
		private Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		private View view;
		private int viewX;

		public RecoverAnimationListener(View view, int viewX) {
			this.view = view;
			this.viewX = viewX;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			rlt_organlist.startAnimation(alphaAnimation);
			// Restores the title at full height, viewX being rlt_titleH, with zero margins, which
			// undoes the offset set by MoveAnimationListener.
			RelativeLayout.LayoutParams rltParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewX);
			rltParams.setMargins(0, 0, 0, 0);
			view.setLayoutParams(rltParams);
			view.clearAnimation();
		}

	}

}
