/*
 * Collects route search criteria (start and arrival address, trip kind, which side to search,
 * start time and weekday buckets) into one RoadSearchParams and hands it to SearchResultActivity.
 * Clicks in onClick either set a field of params directly or open another screen. The address and
 * weekday screens answer through onActivityResult, which fills the text fields or the bucket
 * label, and the time picker answers through listener, which writes hour and minute into params.
 * params and the lists are created in initDatas, and every handler here assumes they exist.
 */
package com.calnolio.view;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.calnolio.data.CityResult;
import com.calnolio.data.GloableData;
import com.calnolio.integerface.params.RoadSearchParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 * 
 */
public class SearchAcitivity extends BaseActivity {
	Button btnCancel, btnSearch, btnExchange, btnFix1, btnFix2;
	EditText etStartLocal, etArriveLoacl;
	/**
	 * timeBuckets holds the indexes picked on the weekday screen, and requestTimeBucks collects
	 * the matching position values looked up in GloableData.times.
	 */
	List<Integer> timeBuckets, requestTimeBucks;
	RadioGroup rgPublish;
	RadioButton rbtnLongdistan, rbtnSammCity, rbtnSeaDriver, rbtnSeaPass,
			rbtnSeaAll, rbtnWork, rbtnLinshi;
	LinearLayout layoutStartTime, layoutTimeBucket;
	TextView tvStartTime, tvTimeBucket;
	TimePickerDialog dgTime;
	Time time;
	private Gson gson;
	private RoadSearchParams params;
	public static final int REQUEST_TIMES = 10000;
	CityResult result;
	/**
	 * Chooses which address field gets the next address result: true means the start field and
	 * false the arrival field. fix sets it before the picker opens.
	 */
	boolean isFixOne = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		init();
	}

	@Override
	public void initViews() {
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnExchange = (Button) findViewById(R.id.btnExchange);
		btnFix1 = (Button) findViewById(R.id.btnFix1);
		btnFix2 = (Button) findViewById(R.id.btnFix2);

		rgPublish = (RadioGroup) findViewById(R.id.rgPublish);

		etStartLocal = (EditText) findViewById(R.id.etStartLocal);
		etArriveLoacl = (EditText) findViewById(R.id.etArriveLoacl);

		rbtnLongdistan = (RadioButton) findViewById(R.id.rbtnLongdistan);
		rbtnSammCity = (RadioButton) findViewById(R.id.rbtnSammCity);

		rbtnSeaDriver = (RadioButton) findViewById(R.id.rbtnSeaDriver);
		rbtnSeaPass = (RadioButton) findViewById(R.id.rbtnSeaPass);
		rbtnSeaAll = (RadioButton) findViewById(R.id.rbtnSeaAll);

		rbtnWork = (RadioButton) findViewById(R.id.rbtnWork);
		rbtnLinshi = (RadioButton) findViewById(R.id.rbtnLinshi);

		layoutStartTime = (LinearLayout) findViewById(R.id.layoutStartTime);
		layoutTimeBucket = (LinearLayout) findViewById(R.id.layoutTimeBucket);

		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvTimeBucket = (TextView) findViewById(R.id.tvTimeBucket);

		etStartLocal.setOnClickListener(this);
		etArriveLoacl.setOnClickListener(this);

		btnCancel.setOnClickListener(this);
		btnSearch.setOnClickListener(this);

		btnExchange.setOnClickListener(this);
		btnFix1.setOnClickListener(this);
		btnFix2.setOnClickListener(this);
		rbtnLongdistan.setOnClickListener(this);
		rbtnSammCity.setOnClickListener(this);
		rbtnSeaDriver.setOnClickListener(this);
		rbtnSeaPass.setOnClickListener(this);
		rbtnSeaAll.setOnClickListener(this);

		rbtnWork.setOnClickListener(this);
		rbtnLinshi.setOnClickListener(this);
		layoutStartTime.setOnClickListener(this);
		layoutTimeBucket.setOnClickListener(this);

		// Hidden at start; a click on rbtnSammCity shows it and a click on rbtnLongdistan hides it
		// again.
		rgPublish.setVisibility(View.GONE);
	}

	@Override
	public void initDatas() {
		gson = new Gson();
		params = new RoadSearchParams();
		// Defaults before any radio click: by_kind 0 and by_at_kind 0, the same values that
		// rbtnSammCity and rbtnWork set.
		params.by_kind = 0;
		params.by_at_kind = 0;
		time = new Time();
		timeBuckets = new ArrayList<Integer>();
		requestTimeBucks = new ArrayList<Integer>();
		// Captures the current clock time, which seeds both the start time label and the picker's
		// first position.
		time.setToNow();
	}

	@Override
	public void setDatas() {
		// Minutes are not zero-padded, so at 9:05 the label reads "9 : 5". This label does not set
		// params.by_at_hour or by_at_minute; only the picker listener does.
		tvStartTime.setText(String.valueOf(time.hour)
				+ " : " + String.valueOf(time.minute));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFix1:
			fix(true);
			break;
		case R.id.btnFix2:
			fix(false);
			break;
		case R.id.rbtnWork:
			params.by_at_kind = 0;
			break;
		case R.id.rbtnLinshi:
			params.by_at_kind = 1;
			break;
		case R.id.layoutStartTime:
			showDialog(1);
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnSearch:
			requestSearchData();
			break;
		case R.id.rbtnLongdistan:
			rgPublish.setVisibility(View.GONE);
			params.by_kind = 1;
			break;
		case R.id.rbtnSammCity:
			rgPublish.setVisibility(View.VISIBLE);
			params.by_kind = 0;
			break;
		case R.id.rbtnSeaDriver:
			// find_kind picks which side to search; rbtnSeaAll sets it to null, which leaves it
			// unset.
			params.find_kind = "find_car";
			break;
		case R.id.rbtnSeaPass:
			params.find_kind = "find_passenger";
			break;
		case R.id.rbtnSeaAll:
			params.find_kind = null;
			break;
		case R.id.layoutTimeBucket:
			jumpToSelectTime();
			break;
		default:
			break;
		}
	}

	private void jumpToSelectTime() {
		Intent intent = new Intent(this, SelectTimeBacket.class);
		startActivityForResult(intent, SelectTimeBacket.REQUEST_TIMEBUCKET);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		print("searchactivity  result code : " + resultCode);

		// Each result type sits in its own try block, so an exception in one, such as from a null
		// data Intent, does not skip the other check or the call to super.
		try {
			if (requestCode == SelectTimeBacket.REQUEST_TIMEBUCKET) {
				timeBuckets = data
						.getIntegerArrayListExtra("intentdata");
				updateTimeBucketView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (requestCode == SelecPointActivity.REQEUST_POINT) {
				if (data.getStringExtra("intentdata") != null) {
					String address = data
							.getStringExtra("intentdata");
					if (address != null) {
						// fix stored isFixOne before the picker opened, so the address goes to the
						// field whose button was pressed.
						if (isFixOne) {
							etStartLocal.setText(address);
						} else {
							etArriveLoacl.setText(address);
						}
					}
				}
			}
		} catch (Exception e) {
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateTimeBucketView() {
		if (timeBuckets == null | timeBuckets.size() == 0) {
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("星期");
			// Builds the label from each chosen index. Titles A and B give "星期A. B. ", and the
			// substring then drops the last two characters, leaving "星期A. B".
			for (int i = 0, length = timeBuckets.size(); i < length; i++) {
				sb.append(GloableData.times.get(timeBuckets.get(i)).title)
						.append(". ");
				requestTimeBucks.add(GloableData.times.get(timeBuckets.get(i)).position);
			}
			String temp = sb.toString();
			temp = temp.substring(0, temp.length() - 2);
			tvTimeBucket.setText(temp);
			// Gson writes the raw index list, so picks 1 and 3 become the JSON text [1,3].
			params.by_at_array = gson.toJson(timeBuckets);
		}

	}

	/** 定位 */
	private void fix(boolean isFix) {
		// Must be stored before the picker opens, because onActivityResult reads it to choose the
		// target field.
		isFixOne = isFix;
		Intent intent = new Intent(this, SelecPointActivity.class);
		startActivityForResult(intent, SelecPointActivity.REQEUST_POINT);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// Built only on first request, starting at the hour and minute captured in initDatas
			// and using the 24-hour mode.
			if (dgTime == null) {
				dgTime = new TimePickerDialog(this, listener, time.hour,
						time.minute, true);
			}
			return dgTime;
		}
		return super.onCreateDialog(id);
	}

	TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			tvStartTime.setText(String.valueOf(hourOfDay)
					+ " : " + String.valueOf(minute));
			// Hour and minute go into params as strings, so 14 and 30 become "14" and "30".
			params.by_at_hour = String.valueOf(hourOfDay);
			params.by_at_minute = String.valueOf(minute);
		}
	};

	private void requestSearchData() {
		// Paging is reset on every search: page 0 with 15 results per page.
		params.page = 0;
		params.per_page = 15;
		if (etStartLocal.getText().toString() == null
				| etStartLocal.getText().toString().equals("")) {
			Toast("起始位置不能为空");
		} else if (etArriveLoacl.getText().toString() == null
				| etArriveLoacl.getText().toString().equals("")) {
			Toast("到达位置不能为空");
		} else {
			// Both fields passed the empty checks, so the typed text becomes from and to before
			// params is handed to SearchResultActivity.
			params.from = etStartLocal.getText().toString();
			params.to = etArriveLoacl.getText().toString();
			intent(params, SearchResultActivity.class);
		}
	}
}
