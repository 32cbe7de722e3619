/*
 * Shows each string of the list as one spinnertext row, writing it into text1 and reusing a
 * recycled row when one is given.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolio.view.R;

import java.util.List;

/**
 * 下拉框的文字行
 */
public class SafeAdapter extends MyBaseAdapter<String> {

	public SafeAdapter(Context context, List<String> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinnertext, null);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(datas.get(position));
		return convertView;
	}
}
