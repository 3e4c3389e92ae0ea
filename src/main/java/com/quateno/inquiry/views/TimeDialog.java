/*
 * Untitled, non-cancelable dialog that shows a layout chosen by the caller and closes itself on a
 * timer. setLayout must be called before the dialog is first shown, because onCreate inflates
 * layoutID.
 */
package com.quateno.inquiry.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class TimeDialog extends Dialog {

	private Window window;
	private ImageView imgv_loading;
	private Context context;
	private int layoutID;
	private int time;

	public TimeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public void setLayout(int layoutID) {
		this.layoutID = layoutID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(layoutID);
		window = getWindow();
		window.setBackgroundDrawable(null);
		setCancelable(false);

		// Dismisses the dialog on the second tick and stops the timer's thread
		final Timer mTimer = new Timer();
		time = 0;
		// Ticks come at 1000 ms and then at 3000 ms; time reaches 2 on the second tick, so the
		// dialog closes about three seconds after creation.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				time++;
				if (time >= 2) {
					dismiss();
					mTimer.cancel();
				}
			}
		}, 1000, 2000);
	}
}
