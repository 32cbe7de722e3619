/*
 * Lists the routes the user has collected, taken from the shared list GloableData.collWays.
 * Tapping a route opens MyRouteDetailActivity with the collection flag set. wayDatas points to the
 * same list object that GloableData.collWays held when initDatas ran. Because of this, refreshing
 * the adapter in onResume redraws whatever that list holds when the user returns from the detail
 * screen.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calnolio.adapter.WaysAdapter;
import com.calnolio.data.GloableData;
import com.calnolio.data.Way;

import java.util.ArrayList;
import java.util.List;

public class MyRouteActivity2 extends BaseActivity {
	private final static String TAG ="MyRouteActivity";
	public int page;
	public int per_page;
	private List<Way> wayDatas;
	private ListView listview;
	private Button myinfoBtn;
	private WaysAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myroute2);
		init();
		setListViewListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When setDatas found no routes, no adapter exists yet, so one is built over an empty list
		// to give notifyDataSetChanged below a target.
		if(adapter == null){
			if(wayDatas == null||wayDatas.size() == 0){
				wayDatas = new ArrayList<Way>();
			}
			adapter = new WaysAdapter(this, wayDatas);
		}
		adapter.notifyDataSetChanged();
		// The empty-list toast can show twice on first launch, once from setDatas and once here,
		// because both check the same list.
		if(wayDatas.size()<=0){
			Toast("无收藏路线");
		}
	}
	
	private void setListViewListener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes wayDatas directly because the adapter was built over this same
				// list.
				Way way = wayDatas.get(position);
				Intent intent = new Intent(MyRouteActivity2.this,MyRouteDetailActivity.class);
				// COLLECTION_POSITION is not put, so the detail screen reads its default of -1.
				intent.putExtra(MyRouteDetailActivity.HAS_COOLECTION, true);
				intent.putExtra("intentdata", way);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void initDatas() {
		wayDatas = GloableData.collWays;
		super.initDatas();
	}


	@Override
	public void initViews() {
		page = 0;
		per_page = 10;
		listview = (ListView)findViewById(R.id.myroute_listview);
		myinfoBtn = (Button)findViewById(R.id.myroute2_myinfo);
		myinfoBtn.setOnClickListener(this);
		
	}


	@Override
	public void setDatas() {
			if(wayDatas!=null&&wayDatas.size()>0){
				adapter = new WaysAdapter(this, wayDatas);
				listview.setAdapter(adapter);
			}else{
				Toast("无收藏路线");
			}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.myroute2_myinfo:
			finish();
			break;
		}
	}
	
	
	
}
