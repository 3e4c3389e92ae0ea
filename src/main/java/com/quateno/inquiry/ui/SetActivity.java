/*
 * Settings screen that labels five option rows, opens a feedback web page, the help screen and the
 * about screen, and toggles push notifications. onCreate registers a handler with the shared
 * Controller so its outbox messages reach handleMessage, and onDestroy removes it again. The
 * notification toggle reads and flips the on/off flag kept in the AppModel singleton, then
 * switches the push service to match.
 */
package com.quateno.inquiry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.quateno.inquiry.base.BaseActivity;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.controller.ControllerProtocol;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.evtaro.inquiry.R;

public class SetActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	private static final String TAG = "SetActivity";
	private Button button1;
	private RelativeLayout rlt_title;
	private TextView tv_title,tv_left;
	private ImageView imgv_left,imgv_right;
	/**
	 * Row ids in the order initContent visits them; each row layout holds a textView1 label, and
	 * the notify row also holds button1.
	 */
	private int[] optionId = new int[] {R.id.view_notify, R.id.view_suggestion,R.id.view_comment,R.id.view_help,R.id.view_aboutour};
	private RelativeLayout rlt_container;
	public Controller controller;
	private Handler handler;
	public LoadingDialog loadingDialog;
	public Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Activity:", "SetActivity");
		setContentView(R.layout.activity_set);

		controller = Controller.getInstance();
		handler = new Handler(this);
		// The Controller keeps this handler until onDestroy removes it, so messages it posts
		// arrive in handleMessage on the main thread.
		controller.addOutboxHandler(handler);
		loadingDialog = new LoadingDialog(this);

		initCommon();
		initTitle();
		initContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so that each visible stretch of the screen is reported as
		// one analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		controller.removeOutboxHandler(handler);
		super.onDestroy();
	}

	private void initTitle(){
		rlt_title = (RelativeLayout)findViewById(R.id.rlt_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
	}
	
	private void initContent(){
		AppModel appModel = AppModel.getInstance();
		// Read once, so the toggle's drawable shows the stored flag as it was when the screen was
		// created; later flips update it in onClick.
		boolean isNoticeOn = appModel.isNotice();
		for (int i = 0; i < optionId.length; i++) {
			View view = findViewById(optionId[i]);
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			switch (view.getId()) {
			case R.id.view_suggestion:
				textView1.setText("问题和意见反馈");
				view.setOnClickListener(this);
				break;

			case R.id.view_notify:
				textView1.setText("系统通知");
				button1 = (Button) view.findViewById(R.id.button1);
				button1.setOnClickListener(this);
				if (isNoticeOn) {
					button1.setBackgroundResource(R.drawable.toggle_on);
				} else {
					button1.setBackgroundResource(R.drawable.toggle_off);
				}
				break;
			case R.id.view_comment:
				textView1.setText("我要给360珠宝卫士评分！");
				view.setOnClickListener(this);
				break;
			case R.id.view_help:
				textView1.setText("帮助");
				view.setOnClickListener(this);
				break;
			case R.id.view_aboutour:
				textView1.setText("关于我们");
				view.setOnClickListener(this);
				break;
			}
		}
	}

	private void toggleEvent() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.view_suggestion:
			// WebViewActivity reads the extras named webUrl and str_title for the page to load and
			// its title.
			intent = new Intent(SetActivity.this, WebViewActivity.class);
			intent.putExtra("webUrl", "http://www.appmaker.example/mobile/advice.html");
			intent.putExtra("str_title", "问题和意见反馈");
			startActivity(intent);
			break;
		case R.id.view_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.view_aboutour:
			startActivity(new Intent(this, AboutOurActivity.class));
			break;
		// Stores the opposite of the current flag, then picks the drawable and push state from the
		// old value: if it was off, it becomes on, shows toggle_on and turns push on.
		case R.id.button1:
			AppModel appModel = AppModel.getInstance();
			boolean isNoticeOn = appModel.isNotice();
			appModel.turnNoticeStatus(!isNoticeOn);
			if (!isNoticeOn) {
				v.setBackgroundResource(R.drawable.toggle_on);
				PushManager.getInstance().turnOnPush(this);
			} else {
				v.setBackgroundResource(R.drawable.toggle_off);
				PushManager.getInstance().turnOffPush(this);
			}
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Any message, of any kind, closes the loading dialog before the switch.
		loadingDialog.dismiss();
		switch (msg.what) {
		case ControllerProtocol.V_GET_ORGAN_SHOW:
			if (msg.arg2 == 1) {
				System.out.println("");
			} else {
				// String concatenation turns a null obj into the text null rather than throwing.
				showDialog(msg.obj + "");
			}
			break;
		}
		return false;
	}
}
