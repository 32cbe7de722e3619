/*
 * Shows the other party of each order in the list: their avatar, display name and a sex label.
 * getView recycles rows through a ViewHolder kept in the row's tag. It picks driver or passenger
 * by comparing with the logged-in account, then loads the avatar through the shared LoadImage
 * instance.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolio.data.OrderInfo;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.loadimage.LoadImage;
import com.calnolio.view.R;

import java.util.List;

public class ContactAdapter extends MyBaseAdapter<OrderInfo> 
{
	OrderInfo order;
	ViewHolder holder;
	UserAcountInfo user;

	public ContactAdapter(Context context, List<OrderInfo> datas)
	{
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.contact_list_item, null);
			holder.tvSex = (TextView) convertView.findViewById(R.id.tvSex);
			holder.tvUsername = (TextView) convertView
					.findViewById(R.id.tvUsername);
			holder.imageContact = (ImageView) convertView
					.findViewById(R.id.imageContact);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (datas != null) {
			order = datas.get(position);
			// Shows the driver when the current user is the passenger, and the passenger
			// otherwise.
			if (order.passenger._id == UserAcountInfo.instance()._id
					|| (order.passenger._id != null && order.passenger._id.equals(UserAcountInfo.instance()._id)))
				user = order.driver;
			else
				user = order.passenger;
			// An order with no other party yet (no driver) has nobody to show.
			if (user == null)
				return convertView;
			
			// The avatar is fetched only when a logo URL exists. The view's tag and the loader
			// task get the same IMAGE_FRINT-prefixed URL string.
			if (user.logo != null&&user.logo.url!=null) 
			{
				holder.imageContact.setTag(context.getString(R.string.IMAGE_FRINT)+ user.logo.url);
				LoadImage.getInstance().addTask(context.getString(R.string.IMAGE_FRINT)
						+ user.logo.url, holder.imageContact);
				LoadImage.getInstance().doTask();
			}

			// Nickname wins over name. When both are null the name text is left alone, so a
			// recycled row keeps its previous name.
			if (user.nickname != null)
				holder.tvUsername.setText(user.nickname);
			else if (user.name != null)
				holder.tvUsername.setText(user.name);
			
			// One of two fixed labels is chosen from the boolean sex field.
			if (user.sex)
				holder.tvSex.setText("男");
			else
				holder.tvSex.setText("女");
			
		}
		return convertView;
	}

	static class ViewHolder 
	{
		TextView tvUsername;
		TextView tvSex;
		ImageView imageContact;
	}
}
