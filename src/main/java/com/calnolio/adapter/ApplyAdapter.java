/*
 * Binds each ApplyItem of the list to an apply_item row, showing its title and using its
 * drawableId as the icon's background. Only a null convertView is inflated; recycled rows are
 * reused and both views are looked up again on every call.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolio.data.ApplyItem;
import com.calnolio.view.R;

import java.util.List;

public class ApplyAdapter extends MyBaseAdapter<ApplyItem> 
{
	TextView tvTitle;
	ImageView imageIcon;
	ApplyItem app;
	
	public ApplyAdapter(Context context, List<ApplyItem> datas) 
	{
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.apply_item, null);
		}
		imageIcon = (ImageView) convertView.findViewById(R.id.imageIcon);
		tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		
		// When datas is null the row is returned unbound, so a recycled row keeps its previous
		// text and icon.
		if (datas != null) {
			app = datas.get(position);
			
			tvTitle.setText(app.title);
			imageIcon.setBackgroundResource(app.drawableId);
		}
	
		return convertView;
	}

}
