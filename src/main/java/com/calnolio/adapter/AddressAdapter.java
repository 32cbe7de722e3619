/*
 * Binds a list of BaseAddress items to city_item rows, writing each item's name into tvName. The
 * province, city and district adapters reuse it and only fix the element type.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolio.db.BaseAddress;
import com.calnolio.view.R;

import java.util.List;

/**
 * 省、市、区列表的行: 显示名称
 */
class AddressAdapter<T extends BaseAddress> extends MyBaseAdapter<T> {

	AddressAdapter(Context context, List<T> datas) {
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
