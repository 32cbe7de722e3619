/*
 * Lets the user tick weekdays in a seven-row list, with two shortcut rows: the first ticks the
 * first five entries, and the second ticks all seven. Entries come from GloableData.times, or a
 * default list titled 一 to 日 when that is empty. Tapping a single row toggles it and hides both
 * shortcut marks. Confirm returns the indices of ticked entries as an Integer list under
 * "intentdata". Back and the back key return an empty list; both use result code
 * REQUEST_TIMEBUCKET.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calnolio.adapter.TimeBucketsAdapter;
import com.calnolio.data.GloableData;
import com.calnolio.data.TimeBucket;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择星期
 */
public class SelectTimeBacket extends BaseActivity{

	public static final int REQUEST_TIMEBUCKET = 10001;
	
	Button btnBack,btnSure;
	RelativeLayout layoutReTime1,layoutReTime2;
	
	ListView lvTimeBuckets;
	ImageView imageDui1,imageDui2;
	TimeBucketsAdapter adapter;
	List<TimeBucket> times;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_time_bucket);
		init();
	}
	
	@Override
	public void initViews() {
		lvTimeBuckets = (ListView) findViewById(R.id.lvTimeBuckets);
		layoutReTime2 = (RelativeLayout) findViewById(R.id.layoutReTime2);
		layoutReTime1 = (RelativeLayout) findViewById(R.id.layoutReTime1);
		imageDui1 = (ImageView) findViewById(R.id.imageDui1);
		imageDui2 = (ImageView) findViewById(R.id.imageDui2);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSure = (Button) findViewById(R.id.btnSure);
		layoutReTime1.setOnClickListener(this);
		layoutReTime2.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		initWeekDatas();
		adapter = new TimeBucketsAdapter(this, times);
	}

	/**
	 * times aliases GloableData.times. If that list exists but is empty, the defaults are appended
	 * to the shared list itself. If it is null, a new local list is built and GloableData.times
	 * stays null.
	 */
	private void initWeekDatas(){
		times = GloableData.times;
		if (GloableData.times == null || GloableData.times.size() <= 0) {
			if (times == null) {
				times = new ArrayList<TimeBucket>();
			}
			TimeBucket time = new TimeBucket();
			time.position = 0;
			time.title = "一";
			times.add(time);
			TimeBucket time1 = new TimeBucket();
			time1.position = 1;
			time1.title = "二";
			times.add(time1);
			TimeBucket time2 = new TimeBucket();
			time2.position = 2;
			time2.title = "三";
			times.add(time2);
			TimeBucket time3 = new TimeBucket();
			time3.position = 3;
			time3.title = "四";
			times.add(time3);
			TimeBucket time4 = new TimeBucket();
			time4.position = 4;
			time4.title = "五";
			times.add(time4);
			TimeBucket time5 = new TimeBucket();
			time5.position = 5;
			time5.title = "六";
			times.add(time5);
			TimeBucket time6 = new TimeBucket();
			time6.position = 6;
			time6.title = "日";
			times.add(time6);
		}
	}
	
	@Override
	public void setDatas() {
		lvTimeBuckets.setAdapter(adapter);
		lvTimeBuckets.setOnItemClickListener(timeItemClickListener);
		// Every opening starts with the first five entries ticked, overriding any checked flags
		// left in the shared list.
		setWorkDatyOrAllData(5);
	}
	
	AdapterView.OnItemClickListener timeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Toggling an entry means the selection no longer matches either shortcut, so both
			// shortcut marks are hidden.
			times.get(position).checked = !times.get(position).checked;
			adapter.notifyDataSetChanged();
			setTopImageInvisable();
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			goBack(false);
			break;
		case R.id.btnSure:
			goBack(true);
			break;
		case R.id.layoutReTime1:
			imageDui1.setVisibility(View.VISIBLE);
			imageDui2.setVisibility(View.INVISIBLE);
			setWorkDatyOrAllData(5);
			break;
		case R.id.layoutReTime2:
			imageDui2.setVisibility(View.VISIBLE);
			imageDui1.setVisibility(View.INVISIBLE);
			setWorkDatyOrAllData(7);
			break;
		}
	}
	
	/**
	 * Checks entries whose index is below length and unchecks the rest. With seven entries, length
	 * 5 ticks indices 0-4 and clears 5-6, while 7 ticks all.
	 */
	private void setWorkDatyOrAllData(int length) {
		int size = times.size();
		for (int i = 0; i < size; i++) {
			if (i < length) {
				times.get(i).checked = true;
			}else {
				times.get(i).checked = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void setTopImageInvisable(){
		imageDui1.setVisibility(View.INVISIBLE);
		imageDui2.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A cancelled pick still sends a list, just an empty one, so the caller never gets a null
	 * extra.
	 */
	private void goBack(boolean isSure){
		Intent data = new Intent();
		ArrayList<Integer> value = new ArrayList<Integer>();
		if (isSure) {
			getSelectPosition(value);
		}
		data.putIntegerArrayListExtra("intentdata", value);
		setResult(REQUEST_TIMEBUCKET, data);
		finish();
	}
	
	/**
	 * Collects list indices rather than TimeBucket.position; in the default list the two agree
	 * because position is set to the index.
	 */
	private void getSelectPosition(ArrayList<Integer> value) {
		int length = times.size();
		for (int i = 0; i < length; i++) {
			if (times.get(i).checked) {
				value.add(i);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
