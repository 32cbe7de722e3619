/*
 * Renders a ranking list of Honour entries, one row each with user name, mileage, money and rank.
 * The first row gets a visible divider image and size-15 text; every other row hides the divider
 * and uses size 13. Both branches always set their values because recycled rows carry the previous
 * row's state. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolio.data.Honour;
import com.calnolio.view.R;

import java.util.List;

public class MyHonourAdapter extends MyBaseAdapter<Honour> {

	ViewHolder holder;

	public MyHonourAdapter(Context context, List<Honour> mdatas) {
		super(context, mdatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder= new ViewHolder();
			convertView=inflater.inflate(R.layout.myhonouritem, null);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.myhonouritem_username);
			holder.tvMileage = (TextView) convertView.findViewById(R.id.myhonouritem_mileage);
			holder.tvPurse = (TextView) convertView.findViewById(R.id.myhonouritem_purse);
			holder.tvRank = (TextView) convertView.findViewById(R.id.myhonouritem_rank);
			holder.lineImg = (ImageView) convertView.findViewById(R.id.myhonouritem_line);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		if(position==0){
			holder.lineImg.setVisibility(View.VISIBLE);
		}else{
			holder.lineImg.setVisibility(View.GONE);
		}

        Honour honour=datas.get(position);
		// username must be non-null, since startsWith on null throws.
		String userName = honour.username;
		// A leading phrase is cut: its length is 4 or 7 characters, so "手机用户abc" becomes "abc".
		if(userName.startsWith("手机用户")){
			   userName = userName.substring(4,userName.length());
		}else if(userName.startsWith("新浪微博顺风车")){
			   userName = userName.substring(7,userName.length());
		}
		
		holder.tvUserName.setText(userName);

		// km arrives as a string. Text that isn't a number makes parseFloat throw
		// NumberFormatException. Parsing also reformats the value, so "12" shows as "12.0".
		float km = Float.parseFloat(honour.km);
		holder.tvMileage.setText(""+km);
		holder.tvPurse.setText(String.valueOf(honour.money));
		// The rank shown comes from the entry's own position field, not from the list index.
		holder.tvRank.setText(""+honour.position);
		
		if(position==0){
			holder.tvUserName.setTextSize(15);
			holder.tvMileage.setTextSize(15);
			holder.tvPurse.setTextSize(15);
			holder.tvRank.setTextSize(15);
		}else{
			holder.tvUserName.setTextSize(13);
			holder.tvMileage.setTextSize(13);
			holder.tvPurse.setTextSize(13);
			holder.tvRank.setTextSize(13);	
		}
		return convertView;
	}

	
	@Override
	public int getCount() {
		return datas.size();
	}

	static class ViewHolder{
		TextView tvUserName;
		TextView tvMileage;
		TextView tvPurse;
		TextView tvRank;
		ImageView lineImg;
	}
}
