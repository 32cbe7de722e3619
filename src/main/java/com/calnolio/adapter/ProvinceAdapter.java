package com.calnolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolio.db.Province;
import com.calnolio.view.R;

import java.util.List;

/**
 * 省份列表的行: 显示名称
 */
public class ProvinceAdapter extends MyBaseAdapter<Province> {

	public ProvinceAdapter(Context context, List<Province> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(datas.get(position).name);
		return convertView;
	}
}
