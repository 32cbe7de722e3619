/*
 * Lists orders with the other party's nickname and avatar, plus a selection checkbox. Tapping the
 * avatar opens LookOtherInfoAcitivity for that order. getView picks driver or passenger by
 * comparing with the logged-in account, and tags the avatar with either the prefixed image URL or
 * the row position. The image click handler turns that tag back into a list index. Checkbox taps
 * flip the order's isSelected flag and redraw the list.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolio.data.OrderInfo;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.loadimage.LoadImage;
import com.calnolio.view.LookOtherInfoAcitivity;
import com.calnolio.view.R;

import java.util.List;

public class OrderListAdapter extends MyBaseAdapter<OrderInfo> {

	CheckBox checkOrder;
	TextView tvOrderName;
	TextView tvOrderNick;
	OrderInfo order;
	ImageView imageWay;
	ImageView iv_task_item_identity;
	UserAcountInfo user;

	public OrderListAdapter(Context context, List<OrderInfo> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_list_item, null);
		}
		tvOrderName = (TextView) convertView.findViewById(R.id.tvOrderName);
		tvOrderNick = (TextView) convertView.findViewById(R.id.tvOrderNick);
		checkOrder = (CheckBox) convertView.findViewById(R.id.checkOrder);
		imageWay = (ImageView) convertView.findViewById(R.id.imageWay);
		iv_task_item_identity=(ImageView) convertView.findViewById(R.id.iv_task_item_identity);
		
		if (datas != null) {
			order = datas.get(position);

			if (order.passenger._id == UserAcountInfo.instance()._id
					|| (order.passenger._id != null && order.passenger._id.equals(UserAcountInfo.instance()._id)))
				user = order.driver;
			else
				user = order.passenger;

			if (user != null) {
				if (user.nickname != null) {
					tvOrderNick.setText(user.nickname);
				}
				if (user.logo != null) {
					if (user.logo.url != null) {
						imageWay.setTag(context.getResources().getString(R.string.IMAGE_FRINT)
								+ user.logo.url);
						loader.addTask(context.getResources().getString(R.string.IMAGE_FRINT)
								+ user.logo.url, imageWay);
						loader.doTask();
					} else {
						// Without a logo URL the tag holds the position instead, so the click
						// handler can still find the order.
						imageWay.setTag(String.valueOf(position));
					}
				} else {
					imageWay.setTag(String.valueOf(position));
				}
				imageWay.setOnClickListener(imageClickListener);
			}
			// The tag carries the row index for clickListener. setChecked afterwards makes a
			// recycled checkbox show this order's flag.
			checkOrder.setTag(position);
			checkOrder.setOnClickListener(clickListener);
			checkOrder.setChecked(order.isSelected);
		}
		return convertView;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggling the data rather than the checkbox, then calling notifyDataSetChanged, keeps
			// isSelected as the one source of the checked state.
			int position = (Integer) v.getTag();
			datas.get(position).isSelected = !datas.get(position).isSelected;
			notifyDataSetChanged();
		}
	};

	LoadImage loader = LoadImage.getInstance();
	
	View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			try {
				int position = 0;
				// A null tag or text that fails to parse lands in the catch block, which prints
				// the exception and ignores the tap.
				String str=(String) v.getTag();
				// a long tag is an image URL, a short one is the list position
				if(str.length()>10)
					position=getPosition(str);
				else
					position=Integer.parseInt(str);
				
				if (position != -1) {
					Intent intent = new Intent(context, LookOtherInfoAcitivity.class);
					// Passing the order through putExtra requires OrderInfo to be Serializable or
					// Parcelable.
					intent.putExtra("intentdata", datas.get(position));
					intent.putExtra("isFromMyRoad", true);
					intent.putExtra("needseeallinfo", true);
					intent.putExtra("needcontactit", true);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Scans orders from the start and returns the index of the first one whose other party's
	 * prefixed logo URL equals str. It returns -1 when nothing matches or the list is null or
	 * empty. Orders with no other party or no logo are skipped.
	 */
	private int getPosition(String str)
	{
		int position=-1;
		if(datas==null||datas.size()==0)
			return position;
		
		int size=datas.size();
		
		for(int i=0;i<size;i++){
			UserAcountInfo user;
			if (datas.get(i).passenger._id == UserAcountInfo.instance()._id
					|| (datas.get(i).passenger._id != null && datas.get(i).passenger._id.equals(UserAcountInfo.instance()._id)))
				user = datas.get(i).driver;
			else
				user = datas.get(i).passenger;
			
			if(user==null||user.logo==null)
				continue;
			
			if(str.equals(context.getResources().getString(R.string.IMAGE_FRINT)+ user.logo.url)){
				position=i;
				return position;
			}
		}
		
		return position;
	}
}
