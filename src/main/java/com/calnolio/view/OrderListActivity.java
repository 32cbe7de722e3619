/*
 * Loads the user's orders from ORDER_LIST_URL and lists only those whose status is 同意申请 or 订单进行中,
 * showing each one's driver route through WaysAdapter. roads and realOrders are filled in step, so
 * one list position indexes both. Tapping a row sends the matching order to LanchOrderActitity and
 * closes this screen.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.calnolio.adapter.WaysAdapter;
import com.calnolio.data.OrderInfo;
import com.calnolio.data.Way;
import com.calnolio.integerface.CollectionResponses;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.params.QueryOrderParams;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
	
	ListView lvOrderList;
	Button btnBack;
	WaysAdapter adapter;
	
	List<OrderInfo> orders;
	List<Way> roads;
	// 与列表中显示的行程一一对应的订单
	List<OrderInfo>	realOrders;
	
	private String tag = "order";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		init();
		orderList();
	}
	
	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void initDatas() {
		
		roads = new ArrayList<Way>();
		realOrders = new ArrayList<OrderInfo>();
	}
	
	@Override
	public void initViews() {
		lvOrderList = (ListView) findViewById(R.id.lvOrderList);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void setDatas() {
		super.setDatas();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 订单列表
	 * */
	private void orderList() {
		show();
		QueryOrderParams instance = new QueryOrderParams();
		Requestor.collectionRequest(this, "GET", getString(R.string.ORDER_LIST_URL), instance,
				null, new TypeToken<CollectionResponses<OrderInfo, QueryOrderParams>>(){}, 
						new Requestor.OnRequestFinishListener1() {
							
					@Override
					public void onFinish(final CollectionResponses responses) {
						dismiss();
						// The reply is handled in two nested handler posts, so the lists and the
						// adapter are touched only when the inner runnable runs.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if (responses != null) {
									orders = responses.getData();
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											showRoads(orders);
										}
									});
									
								}else{
									print("=====> orderlistactivity :  返回数据为空");
								}
							}
						});
					}
		});
	}

	/**
	 * 显示数据
	 * */
	private void showRoads(List<OrderInfo> datas){
		if (datas != null) {
			final int length = datas.size();
			if (length != 0) {
				for (int i = 0; i < length; i++) {
					print("====>orderlistacitivity :  datas.get(i).status_name : "+datas.get(i).status_name);
					boolean agreed = datas.get(i).status_name.equals("同意申请");
					// The bitwise | evaluates both status checks on every order. Example: statuses
					// other, 同意申请, 订单进行中 keep orders 1 and 2, so roads and realOrders each hold
					// two entries.
					if ((agreed)|(datas.get(i).status_name.equals("订单进行中"))) {
						Way road = datas.get(i).driver_road;
						// The route comes from the order and is tagged with the order's status for
						// the adapter, while the order itself goes to realOrders at the same
						// index.
						road.myOrderStatus = datas.get(i).status_name;
						roads.add(road);
						realOrders.add(datas.get(i));
					}
					
				}
				// The adapter is built even when no order passes the filter, which gives an empty
				// list; a null or empty response sets no adapter at all.
				adapter = new WaysAdapter(this, roads);
				adapter.setNeedShow(true);
				adapter.setNeedORder(true);
				lvOrderList.setAdapter(adapter);
				lvOrderList.setOnItemClickListener(itemClickListener);
			}
		}
		
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(OrderListActivity.this, LanchOrderActitity.class);
			// position comes from the adapter over roads, which matches realOrders index for
			// index; the order is passed under the key held in tag.
			intent.putExtra(tag, realOrders.get(position));
			intent.putExtra(LanchOrderActitity.IS_ORDER, true);
			startActivity(intent);
			finishAnim = false;
			finish();
		}

	};
}
