/*
 * Application subclass that keeps a static handle to itself and to its application context, both
 * set in onCreate.
 */
package com.quateno.inquiry.utils;

import android.app.Application;
import android.content.Context;

public class InquiryApplication extends Application {
	public static InquiryApplication mInstance = null;
	public boolean m_bKeyRight = true;

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mContext = getApplicationContext();
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static InquiryApplication getInstance() {
		return mInstance;
	}
}
