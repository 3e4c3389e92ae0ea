/*
 * About screen with two rows. One row opens a social page in WebViewActivity; the other shows a
 * dialog that can copy an official account name to the clipboard. The activity registers its
 * Handler with the shared Controller in onCreate and removes it in onDestroy, so controller
 * messages reach handleMessage only while the screen exists. Analytics sessions are paired in
 * onResume and onPause.
 */
package com.quateno.inquiry.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateno.inquiry.base.BaseActivity;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.controller.ControllerProtocol;
import com.quateno.inquiry.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.evtaro.inquiry.R;

public class AboutOurActivity extends BaseActivity implements View.OnClickListener,
	Handler.Callback
{
	private static final String TAG = "AboutOurActivity";
	
	/**
	 * These are the rows that initContent wires up, and each row layout must contain a textView1
	 * for its label. A new id also needs a case in initContent and in onClick.
	 */
	private int[] optionID = {
			 R.id.view_tweet, 
			 R.id.view_wechat };

	private RelativeLayout rlt_title;
	private TextView tv_left,tv_title;
	private ImageView imgv_left,imgv_right;
	private Handler handler;
	public Controller controller;
	public Intent intent;
	public LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Activity:", TAG);
		setContentView(R.layout.activity_aboutour);

		controller = Controller.getInstance();
		handler = new Handler(this);
		// Paired with the removal in onDestroy. Without that removal the controller would keep
		// holding this activity's handler.
		controller.addOutboxHandler(handler);
		
		loadingDialog = new LoadingDialog(this);
		
		initCommon();
		initTitle();
		initContent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so the controller stops delivering messages to a
		// finishing activity.
		controller.removeOutboxHandler(handler); 
		super.onDestroy();
	}
	
	// 初始化顶部标题
	private void initTitle() {
		rlt_title = (RelativeLayout) findViewById(R.id.rlt_title);

		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
	}
	
	// 初始化页面
	private void initContent() {
		for (int i = 0; i < optionID.length; i++) {
			View view = findViewById(optionID[i]);
			view.setOnClickListener(this);
			
			TextView tv = (TextView) view.findViewById(R.id.textView1);
			// The label is chosen by view id. An id in optionID with no case here keeps its layout
			// text.
			switch (view.getId()) {
			 
			case R.id.view_tweet:
				tv.setText("关注微博");
				break;

			case R.id.view_wechat:
				tv.setText("关注微信");
				break;

			default:
				break;
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void attention() {
		// The positive button only closes the dialog, and the negative button copies the account
		// name. The copied text is the same name shown in the message, so the two strings must
		// change together.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您可以搜索微信公众帐号sample-official,关注我们。");
		builder.setTitle("提示");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("复制微信号",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 得到剪贴板管理器
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText("sample-official");
						dialog.dismiss();
					}
				});

		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}
	
	@Override
	public void onClick(View v) {
		// Routes clicks from both rows and the title back button. The social row passes its title
		// and link as extras keyed str_title and webUrl.
		switch (v.getId()) {
		case R.id.view_tweet:
			String url = "http://social-page.example/u/1000000000";
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("str_title", "关注微博");
			intent.putExtra("webUrl", url);
			startActivity(intent);
			break;
	 
		case R.id.view_wechat:
			attention();
			break;
			 
		case R.id.tv_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**********************************************************************
	 ****************** HANDLER ******************
	 **********************************************************************/
	@Override
	public boolean handleMessage(Message msg) {
		// Every incoming message closes the loading dialog, including messages not handled below.
		loadingDialog.dismiss();
		
		switch (msg.what) {
		case ControllerProtocol.V_GET_ORGAN_SHOW:
			// arg2 of 1 marks success and shows nothing. Any other value shows the string form of
			// msg.obj through showDialog.
			if(msg.arg2 == 1)
			{
				System.out.println("");
			}else
			{
				showDialog(msg.obj+"");				
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
}
