/*
 * Base activity that keeps the resources, the layout inflater and the screen size in static fields
 * for subclasses. It also offers a preset spinner progress dialog and an alert with one OK button.
 * A subclass must call initCommon before reading those fields.
 */
package com.quateno.inquiry.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.Window;

/**
 * 类描述：app应用的activity类
 */
public class BaseActivity extends Activity {
	protected static Resources resources;
	protected static LayoutInflater inflater;
	protected static int sWidth;
	protected static int sHeight;

	//初始化,手机屏幕的属性
	protected void initCommon() {
		// These fields are static, so each call from any subclass overwrites the values for all of
		// them.
		resources = getResources();
		inflater = getLayoutInflater();
		sWidth = resources.getDisplayMetrics().widthPixels;
		sHeight = resources.getDisplayMetrics().heightPixels;
	}

	//创建对话框
	protected static ProgressDialog getDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在处理中...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		return dialog;
	}

	//对话框方法
	protected void showDialog(String msgStr) {
		// An empty message shows nothing, and a null message throws NullPointerException.
		if (!msgStr.equals("")) {
			new AlertDialog.Builder(this).setTitle("360珠宝卫士提示").setMessage(msgStr)
					.setPositiveButton("确定", null).show();
		}
	}
}
