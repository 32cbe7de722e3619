/*
 * Fills one task_system_notification_item_layout row per OrderLog with who acted, the operation
 * text and the formatted creation time.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolio.data.OrderLog;
import com.calnolio.view.R;
import com.dorvalio.framework.tools.TimeUtil;

import java.util.List;

/**
 * 小秘书: 订单操作记录(谁, 做了什么, 什么时候)
 */
public class SecretaryAdapter extends MyBaseAdapter<OrderLog> {

	public SecretaryAdapter(Context context, List<OrderLog> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.task_system_notification_item_layout, null);
		}
		OrderLog log = datas.get(position);
		// Source stays empty when there is no operator; otherwise the nickname is shown, and the
		// plain name only when the nickname is null. A null created_at likewise shows an empty
		// time instead of being formatted.
		String source = "";
		if (log.operator != null)
			source = log.operator.nickname != null ? log.operator.nickname : log.operator.name;
		((TextView) convertView.findViewById(R.id.source_tv)).setText(source);
		((TextView) convertView.findViewById(R.id.content_tv)).setText(log.operation);
		((TextView) convertView.findViewById(R.id.time_tv))
				.setText(log.created_at == null ? "" : TimeUtil.getFormatTime2(log.created_at));
		return convertView;
	}
}
