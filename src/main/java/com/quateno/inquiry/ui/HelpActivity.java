package com.quateno.inquiry.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quateno.inquiry.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.evtaro.inquiry.R;

import java.util.ArrayList;

/**
 * 帮助界面：引导图片翻页，下方圆点标出当前页
 */
public class HelpActivity extends BaseActivity {
	private static final String TAG = "HelpActivity";

	private int[] pageIds = { R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3 };
	private ViewPager vp_welcome;
	private LinearLayout llt_dot;
	private ArrayList<ImageView> pages;
	private ArrayList<ImageView> dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Activity:", TAG);
		setContentView(R.layout.activity_help);

		initCommon();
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

	private void initContent() {
		vp_welcome = (ViewPager) findViewById(R.id.vp_welcome);
		llt_dot = (LinearLayout) findViewById(R.id.llt_dot);

		pages = new ArrayList<ImageView>();
		dots = new ArrayList<ImageView>();
		for (int i = 0; i < pageIds.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(pageIds[i]);
			pages.add(page);

			ImageView dot = new ImageView(this);
			dot.setImageResource(R.drawable.dot);
			dot.setPadding(5, 5, 5, 5);
			llt_dot.addView(dot);
			dots.add(dot);
		}

		vp_welcome.setAdapter(new HelpPagerAdapter());
		vp_welcome.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
			}
		});
		setCurrentDot(0);
	}

	// 当前页的圆点不可用(选中样式)，其余可用
	private void setCurrentDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setEnabled(i != position);
		}
	}

	private class HelpPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
