/*
 * Binds District items to the shared name row of AddressAdapter and adds no behaviour of its own.
 */
package com.calnolio.adapter;

import android.content.Context;

import com.calnolio.db.District;

import java.util.List;

/**
 * 区县列表
 */
public class DistrictAdapter extends AddressAdapter<District> {

	public DistrictAdapter(Context context, List<District> datas) {
		super(context, datas);
	}
}
