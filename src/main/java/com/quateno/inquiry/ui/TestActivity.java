package com.quateno.inquiry.ui;

import android.os.Bundle;
import android.util.Log;

import com.quateno.inquiry.base.BaseActivity;
import com.evtaro.inquiry.R;

public class TestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Activity:", "TestActivity");
		setContentView(R.layout.activity_test);
	}
}
