/*
 * Base for list adapters that holds a context, an inflater made from it and the item list;
 * subclasses supply getView and read datas by position.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类, 持有调用方传入的列表(不复制)
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> datas;

	public MyBaseAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
