package com.quateno.inquiry.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evtaro.inquiry.R;

/**
 * 加载中对话框：无标题、透明背景、不可取消，图片循环转动。
 */
public class LoadingDialog extends Dialog {
	private Window window;
	private ImageView imgv_loading;
	private Animation animation;
	private Context context;

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_loading);
		window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);

		imgv_loading = (ImageView) findViewById(R.id.imgv_loading);
		animation = AnimationUtils.loadAnimation(context, R.anim.loading);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 每次显示时重新开始转动
		imgv_loading.startAnimation(animation);
	}

	@Override
	protected void onStop() {
		imgv_loading.clearAnimation();
		super.onStop();
	}
}
