package com.quateno.inquiry.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.quateno.inquiry.base.BaseActivity;
import com.quateno.inquiry.controller.Controller;
import com.quateno.inquiry.controller.ControllerProtocol;
import com.quateno.inquiry.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.evtaro.inquiry.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the page given by the "webUrl" extra, with "str_title" as the header text.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	private static final String TAG = "WebViewActivity";

	private String str_title, telephone, webUrl;
	private RelativeLayout rlt_title;
	private TextView tv_title, tv_left, tv_right;
	private ImageView imgv_left, imgv_right;
	private WebView wv_show;
	public Controller controller;
	private Handler handler;
	public LoadingDialog loadingDialog;
	public Intent intent;
	// Delivers the load timeout message to handleMessage
	private Handler mHandler = new Handler(this);
	/**
	 * Milliseconds from onPageStarted to the progress check, so 8000 = 8 s.
	 */
	private long timeout = 8000;
	/**
	 * Local code, handled in handleMessage next to the Controller's codes.
	 */
	final int LOCAL_MSG_WEB_TIME_OUT = 90001;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PushManager.getInstance().initialize(this.getApplicationContext());
		Log.i("Activity:", "WebViewActivity");
		setContentView(R.layout.activity_webview);

		controller = Controller.getInstance();
		handler = new Handler(this);
		controller.addOutboxHandler(handler);
		loadingDialog = new LoadingDialog(this);

		intent = getIntent();
		str_title = intent.getStringExtra("str_title");
		webUrl = intent.getStringExtra("webUrl");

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
		controller.removeOutboxHandler(handler);
		// No load timeout is reported once the screen is closed.
		if (timer != null) {
			timer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initTitle(){
		rlt_title = (RelativeLayout)findViewById(R.id.rlt_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(str_title);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
	}
	
	private void initContent(){
		// Needs the webUrl extra to be present. An empty string skips WebView setup and nothing
		// loads.
		if (!webUrl.equals("")) {
			wv_show = (WebView) findViewById(R.id.wv_show);
			WebSettings webSettings = wv_show.getSettings();
			// 支持 js
			webSettings.setJavaScriptEnabled(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// 1024*1024*20 = 20,971,520 bytes, i.e. 20 MB.
			webSettings.setAppCacheMaxSize(1024*1024*20);

			wv_show.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					loadingDialog.dismiss();
					super.onPageFinished(view, url);
					// Stops the timeout check started for this load.
					timer.cancel();
					timer.purge();
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					loadingDialog.show();
					super.onPageStarted(view, url, favicon);
					// A new Timer for each page start; the previous page's check is cancelled, so the
					// field holds the only one, which onPageFinished cancels.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					// Reports a timeout if the page is still loading after the delay
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							// Cancelled on its first run, before the 1 ms repeat comes round.
							cancel();
							// A WebView may only be read on the main thread, so the check is posted
							// there; the result reaches handleMessage through mHandler.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									int progress = wv_show.getProgress();
									Log.i("WebViewActivity", "progress:" + progress);
									// Progress below 100 at the 8 s mark counts as a timeout.
									if (progress < 100) {
										Message msg = new Message();
										msg.what = LOCAL_MSG_WEB_TIME_OUT;
										mHandler.sendMessage(msg);
										timer.cancel();
										timer.purge();
									} else {
										timer.cancel();
										timer.purge();
									}
								}
							});
						}
					};
					// First run after timeout ms; the task cancels itself then, so it runs once.
					timer.schedule(tt, timeout,1);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			wv_show.loadUrl(webUrl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message closes the loading dialog, including the timeout.
		loadingDialog.dismiss();
		switch (msg.what) {
		case ControllerProtocol.V_GET_ORGAN_SHOW:
			if (msg.arg2 == 1) {
				System.out.println("");
			} else {
				showDialog(msg.obj + "");
			}
			break;
			case LOCAL_MSG_WEB_TIME_OUT:
				loadingDialog.dismiss();
				showDialog("网络不给力,请稍后重试");
				break;
		}
		return false;
	}

}
