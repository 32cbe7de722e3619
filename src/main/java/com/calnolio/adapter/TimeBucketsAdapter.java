/*
 * Shows each TimeBucket as a row with a fixed prefix before its title, and a check image marking
 * whether it is selected.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolio.data.TimeBucket;
import com.calnolio.view.R;

import java.util.List;

public class TimeBucketsAdapter extends MyBaseAdapter<TimeBucket> 
{
	TextView tvTimeTitle;
	ImageView imageCheck;
	TimeBucket time;
	
	public TimeBucketsAdapter(Context context, List<TimeBucket> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_time_item, null);
		}
		
		tvTimeTitle = (TextView) convertView.findViewById(R.id.tvTimeTitle);
		imageCheck = (ImageView) convertView.findViewById(R.id.imageCheck);
		
		time = datas.get(position);
		tvTimeTitle.setText("星期" + time.title);
		
		// INVISIBLE keeps the image's space so titles stay aligned. Setting the visibility on
		// every call clears a recycled row's old mark.
		imageCheck.setVisibility(time.checked ? View.VISIBLE : View.INVISIBLE);
		
		return convertView;
	}

}
