/*
 * Lists the pending orders of a route passed in the "intentdata" extra and lets the user go on to
 * OrderListNextActivity. When the route has a non-zero id, its details are fetched. Only orders
 * whose status is "apply" are added to oders and shown in the list. The next button forwards the
 * route, the fetched one if the request succeeded, together with the checkbox's set-full flag, and
 * closes this screen.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.calnolio.adapter.OrderListAdapter;
import com.calnolio.data.OrderInfo;
import com.calnolio.data.Way;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.RoadParams;

import java.util.ArrayList;
import java.util.List;

public class RouteOrdersActivity extends BaseActivity {
	ListView lvOrderList;
	OrderListAdapter adapter;
	/**
	 * Orders with status "apply"; filled by roadDetailInfo and shown through the adapter.
	 */
	List<OrderInfo> oders;
	Button btnNext;
	Button btnBack;
	Way road;
	CheckBox checkSetFull;
	boolean setFull=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.way_orderlist);
		init();
	}

	@Override
	public void initViews() {
		lvOrderList = (ListView) findViewById(R.id.lvOrderList);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnBack = (Button) findViewById(R.id.btnBack);
		checkSetFull=(CheckBox)findViewById(R.id.checkSetFull);

		btnNext.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		oders = new ArrayList<OrderInfo>();
		getIntentData();
		
		adapter = new OrderListAdapter(this, oders);
	}
	private void getIntentData() {
		try {
			road = (Way) getIntent().getSerializableExtra(
					"intentdata");
			// A missing extra leaves road null and this check throws; the catch prints the
			// exception and no request is sent.
			if (road.id != 0) {
				roadDetailInfo(road.id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 路线的详细信息 */
	private void roadDetailInfo(Integer id) {
		show();
		RoadParams params = new RoadParams();
		params.id = id;
		// The id is formatted into the URL and also sent in params.
		Requestor.request(this, "GET",
				String.format(getString(R.string.ROADS_DETAIL_URL), params.id),
				params, null, new TypeToken<Responses<Way, RoadParams>>() {
				}, new Requestor.OnRequestFinishListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onFinish(final Responses responses) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								dismiss();
								if (responses != null) {
									Responses<Way, RoadParams> response = (Responses<Way, RoadParams>) responses;
									// The fetched route replaces the one from the intent and is
									// what jumpToNextView passes on.
									road = response.getData();
									// With no orders, setLvdata is not called and the list gets no
									// adapter.
									if(road.orders!=null&&road.orders.size()>0){
										int l=road.orders.size();
										for(int i=0;i<l;i++){
											if(road.orders.get(i).status.equals("apply")){
												oders.add(road.orders.get(i));
											}
										}
										setLvdata();
									}
									System.out.println("==> raod:");
								}
							}
						});
					}
				});
	}
	

	@Override
	public void setDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnNext:
			jumpToNextView();
			break;

		default:
			break;
		}
	}

	private void jumpToNextView() {
		// The checkbox is read at click time, not when it changes.
		setFull=checkSetFull.isChecked();
		Intent i = new Intent(this, OrderListNextActivity.class);
		i.putExtra("intentdata", road);
		i.putExtra(OrderListNextActivity.SET_FULL, setFull);
		finishAnim = false;
		startActivity(i);
		finish();
	}

	private void setLvdata() {
		// A new adapter over the same oders list is attached each time this runs.
		adapter = new OrderListAdapter(this, oders);
		lvOrderList.setAdapter(adapter);
	}

}
