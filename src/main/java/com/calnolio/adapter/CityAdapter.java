package com.calnolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolio.db.City;
import com.calnolio.view.R;

import java.util.List;

/**
 * 城市列表的行: 显示名称
 */
public class CityAdapter extends MyBaseAdapter<City> {

	public CityAdapter(Context context, List<City> datas) {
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
