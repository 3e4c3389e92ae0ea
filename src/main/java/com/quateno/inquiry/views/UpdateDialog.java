/*
 * Non-cancelable update prompt that shows a title, one text row per update line, and yes/no
 * buttons. The setters only store values; onCreate, which runs when the dialog is first shown,
 * copies them into the views. They must therefore be called before showing, and later calls do not
 * change what is on screen. Closing the dialog is left to the listeners the caller supplies, since
 * back is disabled.
 */
package com.quateno.inquiry.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaro.inquiry.R;

import java.util.ArrayList;

public class UpdateDialog extends Dialog {
	// <!-- 列出更新内容 -->
	private LinearLayout llt_updates;
	private TextView tv_title;
	private Button btn_yes;
	private Button btn_no;

	private Window window;
	private WindowManager windowManager;
	private Context context;

	private View.OnClickListener yesListener, noListener;
	private String title;
	private ArrayList<String> updates = new ArrayList<String>();

	public UpdateDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_update);
		window = getWindow();
		window.setBackgroundDrawable(null);
		windowManager = window.getWindowManager();
		Display d = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		// Dialog width is 90% of the display width, truncated: a 1080-pixel display gives 972.
		p.width = (int) (d.getWidth() * 0.9);
		window.setAttributes(p);
		setCancelable(false);

		llt_updates = (LinearLayout) findViewById(R.id.llt_updates);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);

		btn_yes = (Button) findViewById(R.id.btn_yes);
		if (yesListener != null) {
			btn_yes.setOnClickListener(yesListener);
		}

		btn_no = (Button) findViewById(R.id.btn_no);
		if (noListener != null) {
			btn_no.setOnClickListener(noListener);
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One params object is shared by every row, giving each a 10-pixel top margin; the values
		// are raw pixels, not density-scaled.
		layoutParams.setMargins(0, 10, 0, 0);

		for (String string : updates) {
			TextView textView = new TextView(context);
			textView.setTextSize(14);
			textView.setTextColor(Color.BLACK);
			textView.setText(string);
			llt_updates.addView(textView);
			textView.setLayoutParams(layoutParams);
		}
	}

	public void setYesListener(View.OnClickListener onClickListener) {
		this.yesListener = onClickListener;
	}

	public void setNoListener(View.OnClickListener onClickListener) {
		this.noListener = onClickListener;
	}

	public void setUpdateTitle(String title) {
		this.title = title;
	}

	public void setUpdateData(ArrayList<String> updates) {
		// A null list is ignored and keeps the previous lines; otherwise the argument is copied,
		// so later changes to the caller's list are not shown.
		if (updates != null) {
			this.updates.clear();
			this.updates.addAll(updates);
		}
	}
}
