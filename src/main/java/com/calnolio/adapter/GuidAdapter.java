/*
 * Feeds four full-screen guide pages to a Gallery, where page i shows TEXTS[i] in centred white
 * 24sp text on the COLORS[i] background. A new TextView is built on every call, so recycled views
 * are never reused.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.calnolio.view.R;

/**
 * 引导页: 四页
 */
public class GuidAdapter extends BaseAdapter {

	private static final String[] TEXTS = { "发布顺路行程", "搜索附近的车", "一起拼车出行", "开始使用" };
	/**
	 * Indexed in step with TEXTS; getCount reads only TEXTS, so both arrays must keep the same
	 * length.
	 */
	private static final int[] COLORS = { R.color.blue, R.color.green, R.color.orange, R.color.zise };
	private Context context;

	public GuidAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return TEXTS.length;
	}

	@Override
	public Object getItem(int position) {
		return TEXTS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView page = new TextView(context);
		page.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		page.setGravity(Gravity.CENTER);
		page.setTextSize(24);
		page.setTextColor(Color.WHITE);
		page.setBackgroundResource(COLORS[position]);
		page.setText(TEXTS[position]);
		return page;
	}
}
