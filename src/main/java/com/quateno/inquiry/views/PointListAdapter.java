package com.quateno.inquiry.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtaro.inquiry.R;

import java.util.List;

/**
 * 机构列表适配器。The list must be sorted by letter: each section's first row shows the letter.
 */
public class PointListAdapter extends BaseAdapter {
	private Context context;
	private List<Content> list;

	public PointListAdapter(Context context, List<Content> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_catalog, null);
		}
		Content content = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView title = (TextView) convertView.findViewById(R.id.title);

		// 分组的第一行显示字母
		if (position == getPositionForSection(content.getLetter().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(content.getLetter());
		} else {
			catalog.setVisibility(View.GONE);
		}
		title.setText(content.getName());
		return convertView;
	}

	/**
	 * 返回该字母分组第一行的位置，没有该字母时返回-1
	 */
	public int getPositionForSection(char letter) {
		for (int i = 0; i < list.size(); i++) {
			String str = list.get(i).getLetter();
			if (str != null && str.length() > 0 && str.charAt(0) == letter) {
				return i;
			}
		}
		return -1;
	}
}
