/*
 * Binds a list of Way records to way_item rows. Each row shows a name, avatar, distance, time,
 * start and end address text, a status icon, an identity icon and an optional recommend button.
 * getView reuses recycled rows through the ViewHolder kept in each row's tag. The four boolean
 * flags, set before the list is bound, choose the status icon and whether the button appears.
 * Clicking the button hands the row position to the handler given to setNeeShowBtn.
 */
package com.calnolio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalio.framework.tools.TimeUtil;
import com.calnolio.data.Way;
import com.calnolio.integerface.response.CarsResponse;
import com.calnolio.loadimage.LoadImage;
import com.calnolio.view.R;
import com.calnolio.view.TaskMainActivity;

import java.util.List;

public class WaysAdapter extends MyBaseAdapter<Way> {
	/**
	 * holder, road and sb are scratch fields overwritten on each getView call, so their values
	 * only mean something inside that call.
	 */
	ViewHolder holder;
	Way road;
	CarsResponse car;
	StringBuffer sb;
	/**
	 * Reads the row position from the button tag and sends it under intentdata with what set to
	 * TaskMainActivity.TUIJIAN. handleMessage is called directly, so the handler code runs at once
	 * on the click thread rather than being queued.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			
			Message msg = Message.obtain();
			msg.getData().putInt("intentdata", position);
			msg.what = TaskMainActivity.TUIJIAN;
			handler.handleMessage(msg);
		}
	} ;
	Handler handler;
	public WaysAdapter(Context context, List<Way> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates way_item and caches its child views in a ViewHolder set as the row
		// tag; a recycled row reads that holder back and skips the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.way_item, null);
			holder.imageWay = (ImageView) convertView.findViewById(R.id.imageWay);
			holder.tvWayDistan = (TextView) convertView.findViewById(R.id.tvWayDistan);
			holder.tvWayFromTime = (TextView) convertView.findViewById(R.id.tvWayFromTime);
			holder.tvWayLocal1 = (TextView) convertView.findViewById(R.id.tvWayLocal1);
			holder.tvWayLocal2 = (TextView) convertView.findViewById(R.id.tvWayLocal2);
			holder.tvWayLocal3 = (TextView) convertView.findViewById(R.id.tvWayLocal3);
			holder.tvWayName = (TextView) convertView.findViewById(R.id.tvWayName);
			holder.iv_task_item_img = (ImageView) convertView.findViewById(R.id.iv_task_item_img);
			holder.iv_task_item_identity = (ImageView) convertView.findViewById(R.id.iv_task_item_identity);
			holder.btnTuijian = (Button) convertView.findViewById(R.id.btnTuijian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(datas != null) {
			road = datas.get(position);
			//填充数据
			holder.tvWayName.setText("");
			if(road.user != null) {
				
				if(road.user.nickname != null) {
					holder.tvWayName.setText(road.user.nickname);
				} else {
					if(road.user.name != null) {
						holder.tvWayName.setText(road.user.name);
					}
				}
			}
			if(road.user != null && road.user.logo != null && road.user.logo.url != null) {
				
				String url = context.getString(R.string.IMAGE_FRINT)+road.user.logo.url;
				Log.e("EditMyInfoActivity", "url:"+url);
				// The tag records which URL this image view is now bound to. Without a logo, both
				// tag and image are cleared so a recycled row does not keep the previous avatar.
				holder.imageWay.setTag(url);
				loader.addTask(url, holder.imageWay);
				loader.doTask();
			} else {
				holder.imageWay.setTag(null);
				holder.imageWay.setImageDrawable(null);
			}
			if(road.distance != null) {
				holder.tvWayDistan.setText(road.distance);
			} else {
				holder.tvWayDistan.setText("");
			}
			if(road.created_at != null) {
				holder.tvWayFromTime.setText(TimeUtil.getFormatTime2(road.created_at));
			}
			// Address parts are joined with no separator and null parts are skipped. The end
			// address uses city, area and addr only, with no province.
			sb = new StringBuffer();
			if(road.start_province != null) {
				sb.append(road.start_province);
			}
			if(road.start_city != null) {
				sb.append(road.start_city);
			}
			if(road.start_area != null) {
				sb.append(road.start_area);
			}
			if(road.start_addr != null) {
				sb.append(road.start_addr);
			}
			holder.tvWayLocal1.setText(sb.toString());
			sb = new StringBuffer();
			if(road.end_city != null) {
				sb.append(road.end_city);
			}
			if(road.end_area != null) {
				sb.append(road.end_area);
			}
			if(road.end_addr != null) {
				sb.append(road.end_addr);
			}
			holder.tvWayLocal2.setText(sb.toString());
			
			// Every T and every Z becomes a space, so a timestamp written with those markers reads
			// as date and time separated by a space, with a trailing space.
			if(road.created_at != null) {
				String str = road.created_at;
				if(str.indexOf("T") != -1) {
					str = str.replace("T", " ");
				}
				if(str.indexOf("Z") != -1) {
					str = str.replace("Z", " ");
				}
				holder.tvWayLocal3.setText(str);
			}
			
			// With needShowOrder, the icon follows the myOrderStatus text. Otherwise order_status
			// 0 hides it, 1 shows the new icon, and 2 shows first when go_or_stop is go and ok in
			// all other cases.
			if(needShow) {
				//发布的同行中显示预定、拒绝 订单
				if(needShowOrder) {
					if(road.myOrderStatus != null) {
						if(road.myOrderStatus.equals("订单进行中")) {
							holder.iv_task_item_img.setVisibility(View.VISIBLE);
							holder.iv_task_item_img.setImageResource(R.drawable.task_icon_first);
						} else if(road.myOrderStatus.equals("同意申请")) {
							holder.iv_task_item_img.setVisibility(View.VISIBLE);
							holder.iv_task_item_img.setImageResource(R.drawable.task_icon_ok);
						} else {
							holder.iv_task_item_img.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					//显示同行几个显示的地方(搭载或者是顺风车)
					if(road.order_status == 0) {
						//拒绝
						holder.iv_task_item_img.setVisibility(View.INVISIBLE);
					} else if(road.order_status == 1) {
						//立即同行
						holder.iv_task_item_img.setVisibility(View.VISIBLE);
						holder.iv_task_item_img.setImageResource(R.drawable.task_icon_new);
					} else if(road.order_status == 2) {
						holder.iv_task_item_img.setVisibility(View.VISIBLE);
						if(road.go_or_stop != null && road.go_or_stop.equals("go")) {
							//继续同行
							holder.iv_task_item_img.setImageResource(R.drawable.task_icon_first);
						} else {
							//完成同行
							holder.iv_task_item_img.setImageResource(R.drawable.task_icon_ok);
						}
					}
				}
				
			} else {
				holder.iv_task_item_img.setVisibility(View.INVISIBLE);
			}
			// needOk only swaps the image to ok after the branches above, leaving visibility as
			// they set it.
			if(needOk) {
				//结束同行
				holder.iv_task_item_img.setImageResource(R.drawable.task_icon_ok);
			}
			//显示用户性别
			if(road.is_car_owner == 0) {
				//搭载
				if(road.user != null && road.user.sex) {
					//男
					holder.iv_task_item_identity.setImageResource(R.drawable.man_icon);
				} else {
					//女
					holder.iv_task_item_identity.setImageResource(R.drawable.woman_icon);
				}
			} else if(road.is_car_owner == 1) {
				//顺风车
				holder.iv_task_item_identity.setImageResource(R.drawable.jiasy_icon);
			} else {
				// Any is_car_owner other than 0 or 1 lands here. 0 picks man_icon only when a user
				// exists with sex true, otherwise woman_icon; 1 picks jiasy_icon.
				holder.iv_task_item_identity.setImageResource(R.drawable.kechuan_icon);
			}
			
			//显示推荐按钮
			if(neesShowBtn) {
				// The position tag tells the shared clickListener which row was clicked. When the
				// flag is off the button is GONE and takes no space.
				holder.btnTuijian.setVisibility(View.VISIBLE);
				holder.btnTuijian.setTag(position);
				holder.btnTuijian.setOnClickListener(clickListener);
			} else {
				holder.btnTuijian.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}
	//根据不同条件进行标识
	boolean needShow = false, needOk = false, neesShowBtn = false, needShowOrder = false;
	/**
	 * These setters only store flags that getView reads while binding, so rows already shown
	 * change only when bound again.
	 */
	public void setNeedShow(boolean needShow) {
		this.needShow = needShow;
	}
	public void setNeedOk(boolean needOk) {
		this.needOk = needOk;
	}
	public void setNeedORder(boolean needShowOrder) {
		this.needShowOrder = needShowOrder;
	}
	//显示推荐按钮，点击时通过handler回传位置
	public void setNeeShowBtn(Handler handler) {
		// Nothing sets neesShowBtn back to false, so once enabled the button stays on for this
		// adapter.
		this.neesShowBtn = true;
		this.handler = handler;
	}
	static class ViewHolder {
		
		ImageView imageWay;
		TextView tvWayName;
		TextView tvWayFromTime;
		TextView tvWayLocal1;
		TextView tvWayLocal2;
		TextView tvWayLocal3;
		TextView tvWayDistan;
		ImageView iv_task_item_img;
		ImageView iv_task_item_identity;
		Button btnTuijian;
	}
	LoadImage loader = LoadImage.getInstance();
}
