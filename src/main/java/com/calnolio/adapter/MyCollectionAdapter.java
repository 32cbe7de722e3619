/*
 * Fills a myrouteitem row for each saved Collection record with its user name, start and end
 * addresses, time and distance. Rows are recycled through a ViewHolder stored in the row's tag,
 * and getCount reports the list size directly.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalio.framework.sqlite.Collection;
import com.calnolio.view.R;

import java.util.List;

public class MyCollectionAdapter extends MyBaseAdapter<Collection> {
	ViewHolder holder;
	
	public MyCollectionAdapter(Context context, List<Collection> mdatas) {
		super(context, mdatas);
		// Calling mdatas.size() here means a null list throws as soon as the adapter is built.
		Log.e("MyRouteActivity","mdatas.size:"+mdatas.size());
	}
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder= new ViewHolder();
			convertView=inflater.inflate(R.layout.myrouteitem, null);
			holder.Ivimg = (ImageView) convertView.findViewById(R.id.myrouteitem_img);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.myrouteitem_name);
			holder.tvFromAddress = (TextView) convertView.findViewById(R.id.textView2);
			holder.tvToAddress = (TextView) convertView.findViewById(R.id.textView3);
			holder.tvText4 = (TextView) convertView.findViewById(R.id.textView4);
			holder.tvText5 = (TextView) convertView.findViewById(R.id.textView5);
			holder.tvText6 = (TextView) convertView.findViewById(R.id.textView6);
			convertView.setTag(holder);
        } else {
			holder=(ViewHolder) convertView.getTag();
		}

        // datas itself is not null-checked here; only the element taken from it is.
        Collection collection=datas.get(position);
		

		if (collection != null) {
			
			// Concatenating with an empty string turns a null userName into the text "null" rather
			// than passing null to setText.
			holder.tvUserName.setText(""+collection.userName);
			holder.tvFromAddress.setText(collection.start_addr);
			holder.tvToAddress.setText(collection.end_addr);

			holder.tvText5.setText(collection.time);
			holder.tvText6.setText(collection.distance);

		}

		return convertView;
	}
    
   	/**
   	 * The count comes straight from datas.size(), so the list given to the constructor must stay
   	 * non-null.
   	 */
   	@Override
   	public int getCount() {
   		return datas.size();
   	}
	
	static class ViewHolder{
		TextView tvUserName;
		ImageView Ivimg;

		TextView tvFromAddress;
		TextView tvToAddress;

		TextView tvText4;
		TextView tvText5;
		TextView tvText6;
	}
}
