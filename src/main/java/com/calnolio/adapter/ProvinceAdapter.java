/*
 * Binds Province items to the shared name row of AddressAdapter and adds no behaviour of its own.
 */
package com.calnolio.adapter;

import android.content.Context;

import com.calnolio.db.Province;

import java.util.List;

/**
 * 省份列表
 */
public class ProvinceAdapter extends AddressAdapter<Province> {

	public ProvinceAdapter(Context context, List<Province> datas) {
		super(context, datas);
	}
}
