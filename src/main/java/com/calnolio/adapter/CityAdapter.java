/*
 * Binds City items to the shared name row of AddressAdapter and adds no behaviour of its own.
 */
package com.calnolio.adapter;

import android.content.Context;

import com.calnolio.db.City;

import java.util.List;

/**
 * 城市列表
 */
public class CityAdapter extends AddressAdapter<City> {

	public CityAdapter(Context context, List<City> datas) {
		super(context, datas);
	}
}
