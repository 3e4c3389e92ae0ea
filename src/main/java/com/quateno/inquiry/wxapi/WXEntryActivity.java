package com.quateno.inquiry.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateno.inquiry.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.evtaro.inquiry.R;

/**
 * 查询结果界面：显示"webUrl"页面，分享"shareUrl"
 */
public class WXEntryActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "WXEntryActivity";

	private RelativeLayout rlt_title;
	private TextView tv_left, tv_title, tv_share;
	private WebView wv_show;
	public Intent intent;
	private String webUrl, shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Activity:", TAG);
		setContentView(R.layout.activity_wxentry);

		intent = getIntent();
		webUrl = intent.getStringExtra("webUrl");
		shareUrl = intent.getStringExtra("shareUrl");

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

	// 初始化顶部标题
	private void initTitle() {
		rlt_title = (RelativeLayout) findViewById(R.id.rlt_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
	}

	// 初始化页面
	private void initContent() {
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);

		wv_show = (WebView) findViewById(R.id.wv_show);
		WebSettings webSettings = wv_show.getSettings();
		// 支持 js
		webSettings.setJavaScriptEnabled(true);
		// 链接在本页面内打开
		wv_show.setWebViewClient(new WebViewClient());
		if (webUrl != null && !webUrl.equals("")) {
			wv_show.loadUrl(webUrl);
		}
	}

	// 分享结果链接
	private void share() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
		startActivity(Intent.createChooser(shareIntent, "分享"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_share:
			share();
			break;
		default:
			break;
		}
	}
}
