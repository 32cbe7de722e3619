/*
 * Lists the user's routes and lets a passenger route be switched to a driver route. Routes with
 * is_car_owner other than 0 only show a toast when tapped. A passenger route asks for
 * confirmation, then POSTs with the route id in the URL and the user id in the body. On a non-null
 * response, the entry is marked is_car_owner = 2 and the screen closes.
 */
package com.calnolio.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dorvalio.framework.tools.CommonUtil;
import com.google.gson.reflect.TypeToken;
import com.calnolio.adapter.WaysAdapter;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.RoadParams;

import java.util.List;

/**
 * 描述：反串路线
 */
public class SelectFanChuanActivity extends BaseActivity{
	
	Button btnBack;
	ListView lvOrderList;
	List<Way> roads;
	WaysAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_way_kechuan);
		init();
	}

	@Override
	public void initDatas() {
		// roads refers to the same list object as TaskMainActivity.mypinList, so the is_car_owner
		// change in fakeRoad is seen there too.
		roads = TaskMainActivity.mypinList;
	}

	@Override
	public void initViews() {
		lvOrderList = (ListView) findViewById(R.id.lvOrderList);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void setDatas() {
		// When the shared list is null, no adapter or click listener is set and the list stays
		// empty.
		if (roads != null) {
			adapter = new WaysAdapter(this, roads);
			lvOrderList.setAdapter(adapter);
			lvOrderList.setOnItemClickListener(itemclickListener);
		}
	}
	
	AdapterView.OnItemClickListener itemclickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (roads.get(position).is_car_owner != 0) {
					Toast("只有乘客身份的路线才能反串");
				}else {
					CommonUtil.showInfoDialog(SelectFanChuanActivity.this, "您确定要客串这条路线吗？", "提示", "确定", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fakeRoad(position,roads.get(position).id);
						}
					});
				}
		}
	};
	
	
	/**
	 * position is final because the posted Runnable updates that list entry after the response
	 * arrives.
	 */
	private void fakeRoad(final int position,int roadid){
		RoadParams params = new RoadParams();
		params.id = roadid;
		UserAcountInfo user = UserAcountInfo.instance();
		params.user_id = user._id;
		show();
		Requestor.request(this, "POST",
				String.format(getString(R.string.ROAD_FAKE_OWNER_URL),
						params.id), params, null,
				new TypeToken<Responses<Object, RoadParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						// dismiss runs for every response, but the success path runs only when
						// responses is non-null; a null response leaves the route unchanged and
						// the screen open.
						dismiss();
						if (responses != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast("客串成功");
									roads.get(position).is_car_owner = 2;
									finish();
								}
							});
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			finish();
			break;
		}
	}
}
