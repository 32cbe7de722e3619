/*
 * Runs the screen where a user composes a route (a Way with addresses, times, seats and a role)
 * and sends it to the add-road endpoint. onCreate builds one shared Way with defaults from the
 * current time, binds the views and routes every tap through onClick, which updates mode flags and
 * the matching Way fields or opens a picker. Time and date dialogs and the city, map-point and
 * time-bucket screens write their results back into that same Way through listeners and
 * onActivityResult, using flags set just before each picker opens to know which end is being
 * filled. On publish, checkEts validates the form and completes the Way, then the stored user
 * profile decides between sending it with publishRoad and opening a screen that collects missing
 * profile details with the Way attached.
 */
package com.calnolio.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.MapActivity;
import com.dorvalio.framework.tools.Utils;
import com.google.gson.reflect.TypeToken;
import com.calnolio.data.CityResult;
import com.calnolio.data.GloableData;
import com.calnolio.data.MyObj;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.ErrorInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.AddRoadParams;
import com.calnolio.integerface.params.RoadParams;
import com.calnolio.integerface.response.AddRoadResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the click listener so a single onClick handles every tappable view registered in
 * initViews.
 */
public class PublishActivity extends MapActivity implements View.OnClickListener {

	EditText etStartLocal, etArriveLoacl, etBackMans;
	TextView etTimebuks, etStartTime, etBackTime, etStartDis, etArriveDis,
			tvBackDate, tvStartDate;

	/**
	 * These mode flags mirror the radio choices and drive validation and row visibility; the
	 * defaults correspond to passenger, one-way, same city and the work choice.
	 */
	public boolean isPassenger = true, isRoundBack = false, isSameCity = true,
			isWordWay = true;
	LinearLayout layoutStartTime, layoutBackTime, layoutTimeBuks,
			layoutStartDate, layoutBackDate, layoutStartDis, layoutArriveDis;
	RadioButton rbtnSameCity, rbtnLongDistan, rbtnPassenger, rbtnDriver,
			rbtnSingleWay, rbtnRoundWay, rbtnWork, rbtnLinshi;

	Button btnExchange, btnFix1, btnFix2, btnPhblishFinish;

	/**
	 * Snapshot taken when the screen is created; it seeds the default hour and minute and the
	 * initial values shown by the time and date dialogs.
	 */
	Time time;
	/**
	 * Texts for the departure and return time labels; setDatas copies them onto the views.
	 */
	public String startTime, backTime;

	/**
	 * Extra key for whatever is handed to the next screen; results from the picker screens are
	 * read back with the same literal key string.
	 */
	public static final String DATA = "intentdata";

	/**
	 * The single Way being built: every picker, radio button and checkEts writes into it, and it
	 * is what gets sent or passed on.
	 */
	Way road;
	/**
	 * timeBuckets holds the indexes returned by the time-bucket screen, while requestTimeBucks
	 * holds the positions looked up from them in GloableData.times, and only the second list is
	 * sent.
	 */
	List<Integer> timeBuckets, requestTimeBucks;

	RadioGroup rgPublish;

	Way requestParams;
	/**
	 * Set when a start or arrival area is chosen; checkEts refuses to continue while either is
	 * null.
	 */
	CityResult startResult, arraiveResult;

	/**
	 * These remember which target the pending time dialog, date dialog or city screen should fill,
	 * because the shared callbacks only receive the chosen value.
	 */
	boolean isStartTime = true, isStartDate = true, isStartLocal = true;
	/**
	 * Created on the UI thread in initDatas, so runnables posted to it from request callbacks run
	 * on that thread.
	 */
	Handler handler;
	TextView tvPeopleNum, tvStartLocals;
	public Dialog dgLoading;
	/**
	 * Chooses which address box receives the point picked on the map screen.
	 */
	boolean isFixOne = true;

	TimePickerDialog dgTime;
	DatePickerDialog dgDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish);
		init();
	}

	/**
	 * The order matters: initDatas must run before setDatas, which reads startTime, and initViews
	 * before setDatas, which writes into the bound labels.
	 */
	private void init() {
		initDatas();
		initViews();
		setDatas();
	}

	/**
	 * Binds every view by id and registers this activity as their click listener; the loading
	 * dialog is also built here, so show and dismiss rely on this having run.
	 */
	public void initViews() {
		etStartLocal = (EditText) findViewById(R.id.etStartLocal);
		etArriveLoacl = (EditText) findViewById(R.id.etArriveLoacl);
		etTimebuks = (TextView) findViewById(R.id.etTimebuks);
		etBackMans = (EditText) findViewById(R.id.etBackMans);

		tvBackDate = (TextView) findViewById(R.id.tvBackDate);
		layoutBackDate = (LinearLayout) findViewById(R.id.layoutBackDate);

		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		layoutStartDate = (LinearLayout) findViewById(R.id.layoutStartDate);
		etStartTime = (TextView) findViewById(R.id.etStartTime);
		etBackTime = (TextView) findViewById(R.id.etBackTime);
		etPubRemark = (EditText) findViewById(R.id.etPubRemark);
		layoutStartTime = (LinearLayout) findViewById(R.id.layoutStartTime);
		layoutBackTime = (LinearLayout) findViewById(R.id.layoutBackTime);
		layoutTimeBuks = (LinearLayout) findViewById(R.id.layoutTimeBuks);

		rbtnSameCity = (RadioButton) findViewById(R.id.rbtnSameCity);
		rbtnLongDistan = (RadioButton) findViewById(R.id.rbtnLongDistan);
		rbtnPassenger = (RadioButton) findViewById(R.id.rbtnPassenger);
		rbtnDriver = (RadioButton) findViewById(R.id.rbtnDriver);
		rbtnSingleWay = (RadioButton) findViewById(R.id.rbtnSingleWay);
		rbtnRoundWay = (RadioButton) findViewById(R.id.rbtnRoundWay);
		btnExchange = (Button) findViewById(R.id.btnExchange);
		btnFix1 = (Button) findViewById(R.id.btnFix1);
		btnFix2 = (Button) findViewById(R.id.btnFix2);
		btnPhblishFinish = (Button) findViewById(R.id.btnPhblishFinish);

		layoutStartDis = (LinearLayout) findViewById(R.id.layoutStartDis);
		layoutArriveDis = (LinearLayout) findViewById(R.id.layoutArriveDis);
		etArriveDis = (TextView) findViewById(R.id.etArriveDis);
		etStartDis = (TextView) findViewById(R.id.etStartDis);
		rgPublish = (RadioGroup) findViewById(R.id.rgPublish);

		rbtnWork = (RadioButton) findViewById(R.id.rbtnWork);
		rbtnLinshi = (RadioButton) findViewById(R.id.rbtnLinshi);

		dgLoading = GloableData.getRequestDg(this);

		rbtnSameCity.setOnClickListener(this);
		rbtnLongDistan.setOnClickListener(this);
		rbtnPassenger.setOnClickListener(this);
		rbtnDriver.setOnClickListener(this);
		rbtnSingleWay.setOnClickListener(this);
		rbtnRoundWay.setOnClickListener(this);
		btnFix1.setOnClickListener(this);
		btnFix2.setOnClickListener(this);
		btnPhblishFinish.setOnClickListener(this);
		layoutStartTime.setOnClickListener(this);
		layoutBackTime.setOnClickListener(this);
		layoutTimeBuks.setOnClickListener(this);
		layoutStartDate.setOnClickListener(this);
		layoutBackDate.setOnClickListener(this);
		btnFix2.setOnClickListener(this);
		rbtnWork.setOnClickListener(this);
		rbtnLinshi.setOnClickListener(this);
		layoutStartDis.setOnClickListener(this);
		layoutArriveDis.setOnClickListener(this);

	}

	/**
	 * Fills the Way with defaults taken from the current time, so a route can be completed without
	 * opening any time picker.
	 */
	public void initDatas() {
		time = new Time();
		time.setToNow();
		road = new Way();

		timeBuckets = new ArrayList<Integer>();
		requestTimeBucks = new ArrayList<Integer>();

		// Minutes below ten are padded, so 9:05 becomes "9 : 05"; this first label has spaces
		// around the colon, unlike labels later written by the time listener.
		if (time.minute < 10) {
			startTime = String.valueOf(time.hour) + " : 0"
					+ String.valueOf(time.minute);
		} else {
			startTime = String.valueOf(time.hour) + " : "
					+ String.valueOf(time.minute);
		}

		backTime = "00:00";

		requestParams = new Way();

		handler = new Handler();

		// These defaults match the initial flags: by_kind 0 goes with isSameCity true, by_at_kind 0
		// with isWordWay true, and is_car_owner stays unset until a role is tapped.
		road.by_kind = 0;
		road.by_at_kind = 0;
		// The hour stays unpadded while the minute is padded, so 8:07 gives by_at_hour "8" and
		// by_at_minute "07", which checkEts joins as "8:07".
		road.by_at_hour = String.valueOf(time.hour);
		road.by_at_minute = (time.minute < 10 ? "0" : "") + time.minute;
		road.return_at_hour = String.valueOf(time.hour);
		road.return_at_minute = (time.minute < 10 ? "0" : "") + time.minute;

		Date d = new Date(System.currentTimeMillis());
		// Both timestamps start as the current moment; checkEts always replaces by_at, but
		// return_at only for a long-distance round trip with a return date picked.
		road.by_at = Utils.getFormatDate(d, "yyyy-MM-dd HH:mm:ss");
		road.return_at = Utils.getFormatDate(d, "yyyy-MM-dd HH:mm:ss");
		road.user_id = UserAcountInfo.instance()._id;
		// Default seat count, replaced by checkEts with the number typed by the user.
		road.seat_num = 3;
	}

	/**
	 * Overwrites the shared Way with a fixed set of sample addresses, times and remark, discarding
	 * whatever the user entered.
	 */
	private void initRoadData() {
		road.by_at = "2013-01-23T20:13:14";
		road.by_kind = 0;
		road.by_at_kind = 0;
		road.by_at_hour = "8";
		road.by_at_minute = "30";

		road.start_addr = "清华大学";
		road.start_area = "海淀区";
		road.start_city = "北京";
		road.start_province = "北京";
		road.end_addr = "中关村";
		road.end_area = "海淀区";
		road.end_city = "北京";
		road.end_province = "北京";
		road.is_car_owner = 0;
		road.is_return = true;
		road.remark = "天下无贼";
		road.return_at = "2013-01-24T20:13:14";
		road.return_at_hour = "17";
		road.return_at_minute = "30";
		road.seat_num = 3;
		road.steps = "";
	}

	/**
	 * Refreshes both time labels from the string fields; the time listener calls it after every
	 * pick.
	 */
	public void setDatas() {
		etStartTime.setText(startTime);
		etBackTime.setText(backTime);
	}

	@Override
	public void onClick(View v) {
		// Each radio case keeps a boolean flag and the matching road field in step. by_kind is
		// 0 for same city and 1 for long distance; by_at_kind is 0 for work and 1 for temporary;
		// is_car_owner is 0 for passenger and 1 for driver.
		switch (v.getId()) {
		case R.id.rbtnSameCity:// 同城
			road.by_kind = 0;
			isSameCity = true;
			updateWorkView();
			break;
		case R.id.rbtnLongDistan:// 长途
			isSameCity = false;
			road.by_kind = 1;
			updateWorkView();

			break;
		case R.id.rbtnPassenger:// 乘客
			road.is_car_owner = 0;
			setPassenger(true);
			// Picking a role replaces any remark already typed with that role's default text, and
			// the role flag decides which profile check publicInfo runs.
			etPubRemark.setText("期待能够搭乘同路的顺风车");
			break;
		case R.id.rbtnDriver:// 司机
			road.is_car_owner = 1;
			setPassenger(false);
			etPubRemark.setText("期待能够帮助需要顺风车的朋友");
			break;
		case R.id.rbtnSingleWay:// 单程
			// One-way leaves road.return_at as it was, and the return pickers below are refused
			// while isRoundBack is false.
			road.is_return = false;
			isRoundBack = false;
			break;
		case R.id.rbtnRoundWay:// 往返
			road.is_return = true;
			isRoundBack = true;
			break;
		case R.id.rbtnWork:// 上下班
			road.by_at_kind = 0;
			isWordWay = true;
			break;
		case R.id.rbtnLinshi:// 临时
			road.by_at_kind = 1;
			isWordWay = false;
			break;
		case R.id.layoutStartDis:
			jumpToSelectCity(true);
			break;
		case R.id.layoutArriveDis:
			jumpToSelectCity(false);
			break;
		case R.id.btnFix1:
			fix(true);
			break;
		case R.id.btnFix2:
			fix(false);
			break;
		case R.id.layoutTimeBuks:// 跳转时间片选择界面
			jumpToSelectTime();
			break;
		case R.id.layoutStartTime:// 出发时间启动timePickDialog
			showTimeDg(true);
			break;
		case R.id.layoutBackTime:// 返程时间picker dialog
			if (isRoundBack)
				showTimeDg(false);
			else
				Toast("单程不用选择返回时间");
			break;
		case R.id.layoutStartDate:// 出发的日期
			showDateDg(true);
			break;
		case R.id.layoutBackDate:// 返回的日期
			if (isRoundBack)
				showDateDg(false);
			else
				Toast("单程不用选择返程日期哦");
			break;
		case R.id.btnPhblishFinish:
			// Any exception from validating or sending is printed and swallowed; for example a
			// non-numeric seat count makes Integer.parseInt in checkEts throw, and no message is
			// shown.
			try {
				publicInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Records which address box to fill, then opens the map point screen; onActivityResult reads
	 * isFixOne to route the returned address.
	 */
	private void fix(boolean isOne) {
		isFixOne = isOne;
		Intent intent = new Intent(this, SelecPointActivity.class);
		startActivityForResult(intent, SelecPointActivity.REQEUST_POINT);
	}

	// 跳转选择出发地或者目的地界面
	private void jumpToSelectCity(boolean isStart) {
		// Records whether the start or arrival area is being chosen, which onActivityResult reads
		// when the city screen returns.
		isStartLocal = isStart;
		Intent intent = new Intent(this, SelectCityActivity.class);
		startActivityForResult(intent, SelectCityActivity.REQUEST_CODE);
	}

	/**
	 * Same-city mode shows the work/temporary choice and the time bucket row and hides both date
	 * rows; long distance does the reverse and gives the start time row a different background.
	 */
	private void updateWorkView() {
		rgPublish.setVisibility(isSameCity ? View.VISIBLE : View.GONE);
		layoutTimeBuks.setVisibility(isSameCity ? View.VISIBLE : View.GONE);
		if (!isSameCity) {
			layoutStartTime.setBackgroundResource(R.drawable.cell_1);
			layoutStartDate.setVisibility(View.VISIBLE);
			layoutBackDate.setVisibility(View.VISIBLE);
		} else {
			layoutStartTime.setBackgroundResource(R.drawable.cell_2);
			layoutStartDate.setVisibility(View.GONE);
			layoutBackDate.setVisibility(View.GONE);

		}
	}

	// 显示时间的dialog
	private void showTimeDg(boolean isStart) {
		// Activity.showDialog builds a dialog through onCreateDialog only the first time an id is
		// shown and reuses it afterwards, so the start or return choice has to be read when the
		// time is set, not when the dialog is built.
		isStartTime = isStart;
		showDialog(1);
	}

	// 选择日期的dialog
	private void showDateDg(boolean isStart) {
		isStartDate = isStart;
		// Clearing dgDate does not affect the dialog cached by showDialog for id 2;
		// startDateListener reads isStartDate when the date is set.
		dgDate = null;
		showDialog(2);
	}

	private void sameCity() {

	}

	private void nearByView() {

	}

	/**
	 * Starts another screen with no extras.
	 */
	public void jump(Class jump) {
		Intent intent = new Intent(this, jump);
		startActivity(intent);
	}

	/**
	 * Starts another screen carrying obj under DATA.
	 */
	public void jumpData(Class jump, MyObj obj) {
		Intent intent = new Intent(this, jump);
		intent.putExtra(DATA, obj);
		startActivity(intent);
	}

	/** 跳转到时间分片的选择界面 **/
	private void jumpTimeBucket() {
		jump(SelectTimeBacket.class);
	}

	/**
	 * Validation comes first because checkEts also completes the Way's addresses, seats and times;
	 * only then does the profile check choose between sending it now and opening the screen that
	 * collects missing details.
	 */
	private void publicInfo() {
		// 1判断相关数据的有效性
		{
			if (checkEts()) {
				if (isPassenger) {
					if (checkfPassengerInfo()) {
						// 发布
						publishRoad(road);
					} else {// 跳转乘客需要完善的信息
						JumpByDatas(PublishNextPassenger.class);
					}
				} else {
					if (checkDriverInfo()) {
						// 发布
						publishRoad(road);
					} else {
						// 跳转司机需要完善的信息
						JumpByDatas(PublistNextDriver.class);
					}
				}
			}
		}
	}

	/**
	 * Passes the completed Way under DATA so the next screen can carry on with it.
	 */
	private void JumpByDatas(Class jump) {
		Intent intent = new Intent(this, jump);
		intent.putExtra(DATA, road);
		startActivity(intent);
	}

	/** 发布的人是乘客吗 **/
	public void setPassenger(boolean isPassenger) {
		// Only records the role; the matching is_car_owner value is set in onClick.
		this.isPassenger = isPassenger;
	}

	/** 检测司机是否完善了相关信息 **/
	private boolean checkDriverInfo() {
		// A driver needs realName, indeynityCartCode, email and carNumber all non-null and
		// non-empty; the first one missing returns false.
		boolean result = true;
		if (GloableData.user.realName == null
				|| GloableData.user.realName.equals("")) {
			return false;
		}
		if (GloableData.user.indeynityCartCode == null
				|| GloableData.user.indeynityCartCode.equals("")) {
			return false;
		}
		if (GloableData.user.email == null || GloableData.user.email.equals("")) {
			return false;
		}
		if (GloableData.user.carNumber == null
				|| GloableData.user.carNumber.equals("")) {
			return false;
		}
		return result;
	}

	/** 检测乘客是否完善了相关信息 **/
	private boolean checkfPassengerInfo() {
		// A passenger needs realName, email and indeynityCartCode; carNumber is not checked here.
		boolean result = true;
		if (GloableData.user.realName == null || GloableData.user.email == null
				|| GloableData.user.email.equals("")
				|| GloableData.user.realName.equals("")) {
			return false;
		}
		if (GloableData.user.indeynityCartCode == null
				|| GloableData.user.indeynityCartCode.equals("")) {
			return false;
		}
		return result;
	}

	// 开始检测相关的base数据
	private boolean checkEts() {
		// Checks the form in a fixed order and shows a toast for the first problem only, returning
		// false. Fields that passed earlier are already written into road, so a failed attempt
		// leaves them updated; the next attempt writes them again.
		boolean result = false;
		if (startResult == null) {
			Toast("请选择起点区域");
		} else if (arraiveResult == null) {
			Toast("请选择终点区域");
		} else if ((etStartLocal.getText().toString() == null | etStartLocal
				.getText().toString().equals(""))) {
			Toast("请填写起始详细地址");
		} else {
			road.start_addr = etStartLocal.getText().toString();
			if ((etBackMans.getText().toString() == null | etBackMans.getText()
					.toString().equals(""))) {
				Toast("请填写乘坐人数");
			} else {
				// Integer.parseInt throws on text that is not a whole number, which ends
				// validation and is caught in onClick.
				road.seat_num = Integer.parseInt(etBackMans.getText()
						.toString());
				if ((etArriveLoacl.getText().toString() == null | etArriveLoacl
						.getText().toString().equals(""))) {
					Toast("请填写到达地址");
				} else {
					road.end_addr = etArriveLoacl.getText().toString();
					road.steps = "";
					// Time buckets are required for a same-city work route (rbtnWork), not for a
					// temporary one.
					if (isWordWay && isSameCity) {
						if (timeBuckets == null) {
							Toast("请选择时间段");
							return result;
						}
						if (timeBuckets.size() == 0) {
							Toast("请选择时间段");
							return result;
						}
						// The positions built by updateTimeBucketView are sent, not the raw
						// indexes checked above.
						road.by_at_array = requestTimeBucks;
					}
					if (etPubRemark.getText().toString() != null) {
						road.remark = etPubRemark.getText().toString();
					} else {
						road.remark = "";
					}
					// Long distance also requires a start date chosen in the date dialog.
					if (!isSameCity) {
						if (tvStartDate.getText().toString() == null
								| tvStartDate.getText().toString().equals("")) {
							Toast("请填写出发日期");
							return result;
						}
						// Example: start date 2013-01-05 with hour 8 and minute 07 gives
						// "2013-01-05 8:07"; the return time is built the same way, but only for a
						// round trip whose return date has been picked.
						road.by_at = startdate + " " + road.by_at_hour + ":"
								+ road.by_at_minute;
						if (isRoundBack && backDate != null)
							road.return_at = backDate + " " + road.return_at_hour + ":"
									+ road.return_at_minute;
					} else {
						// A same-city route leaves at the chosen time on the day it is published.
						road.by_at = Utils.getFormatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd")
								+ " " + road.by_at_hour + ":" + road.by_at_minute;
					}
					// Reached only when every check above passed.
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Dates chosen in the date dialog as yyyy-MM-dd strings; null until picked.
	 */
	String startdate, backDate;

	/**
	 * Serves both departure and return picks by branching on isStartTime at call time and padding
	 * minutes below ten: 7 and 5 give hour "7", minute "05" and label "7:05".
	 */
	TimePickerDialog.OnTimeSetListener startListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (isStartTime) {
				road.by_at_hour = String.valueOf(hourOfDay);
				if (minute < 10) {
					road.by_at_minute = "0" + String.valueOf(minute);
				} else {
					road.by_at_minute = String.valueOf(minute);
				}
				startTime = road.by_at_hour + ":" + road.by_at_minute;
			} else {
				road.return_at_hour = String.valueOf(hourOfDay);
				if (minute < 10) {
					road.return_at_minute = "0" + String.valueOf(minute);
				} else {
					road.return_at_minute = String.valueOf(minute);
				}
				backTime = road.return_at_hour + ":" + road.return_at_minute;
			}
			setDatas();
		}
	};
	/**
	 * Delegates to startListener, which already branches on isStartTime, so both time dialogs
	 * behave the same.
	 */
	TimePickerDialog.OnTimeSetListener backListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			startListener.onTimeSet(view, hourOfDay, minute);
		}
	};

	/**
	 * Handles both the start and return date by branching on isStartDate.
	 */
	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if (isStartDate) {
				SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");// 设置显示格式
				try {
					// DatePicker months are zero-based, hence the +1; parsing then formatting pads
					// the parts, so year 2013, month 0, day 5 becomes "2013-1-5" and then
					// "2013-01-05".
					startdate = df1.format(df1.parse(year + "-"
							+ (monthOfYear + 1) + "-" + dayOfMonth));
					tvStartDate.setText(startdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");// 设置显示格式
				try {
					backDate = df1.format(df1.parse(year + "-"
							+ (monthOfYear + 1) + "-" + dayOfMonth));
					tvBackDate.setText(backDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	};
	DatePickerDialog.OnDateSetListener backDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
		}
	};

	/**
	 * Tells the map activity base that this screen shows no route.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 is the time picker, opened in 24-hour mode, and id 2 the date picker; both start
		// from the moment saved in time, and other ids fall through to the default.
		switch (id) {
		case 1:
			if (isStartTime) {
				dgTime = new TimePickerDialog(this, startListener, time.hour,
						time.minute, true);
			} else {
				dgTime = new TimePickerDialog(this, backListener, time.hour,
						time.minute, true);
			}
			return dgTime;
		case 2:
			dgDate = new DatePickerDialog(this, startDateListener, time.year,
					time.month, time.monthDay);
			return dgDate;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * 发布Road信息
	 * 
	 * @param road
	 */
	private void publishRoad(Way road) {
		// Shows the loading dialog, sends the Way to the add-road URL and has the reply parsed as
		// Responses of AddRoadResponse and ErrorInfo through the TypeToken.
		AddRoadParams<Way> params = new AddRoadParams<Way>();
		show();
		params.road = road;
		Requestor.request(this, getString(R.string.ADD_ROAD_URL),
				params, new TypeToken<Responses<AddRoadResponse, ErrorInfo>>() {
				}, new Requestor.OnRequestFinishListener() {

					@Override
					public void onFinish(Responses result) {
						// The loading dialog closes whatever the outcome; a null result produces
						// no message at all.
						dismiss();
						if (result != null) {
							// The success toast and the broadcast go through handler so they run
							// on the thread that created it, the UI thread.
							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(PublishActivity.this,
											"恭喜您发布成功", Toast.LENGTH_SHORT)
											.show();
									jumpToTaskView();
								}
							});
							AddRoadResponse resut = (AddRoadResponse) result
									.getData();
						}
					}
				});
	}

	/**
	 * Builds a separate fixed sample Way for a passenger route, with time bucket positions 0 to 5
	 * and user id 12; the shared road is untouched.
	 */
	private Way getPassengeParams() {
		Way road = new Way();
		road.by_at = "2012-13-18 20:13:14";
		road.by_kind = 0;
		road.by_at_kind = 0;
		road.by_at_hour = "8";
		road.by_at_minute = "30";

		road.start_addr = "清华大学";
		road.start_area = "海淀区";
		road.start_city = "北京";
		road.start_province = "北京";
		road.end_addr = "中关村";
		road.end_area = "海淀区";
		road.end_city = "北京";
		road.end_province = "北京";
		road.is_car_owner = 0;
		road.is_return = true;
		road.remark = "天下无贼";
		road.return_at = "2012-13-19 20:13:14";
		road.return_at_hour = "17";
		road.return_at_minute = "30";
		road.seat_num = 3;
		road.steps = "";
		List<Integer> ats = new ArrayList<Integer>();
		ats.add(0);
		ats.add(1);
		ats.add(2);
		ats.add(3);
		ats.add(4);
		ats.add(5);
		road.by_at_array = ats;
		road.user_id = 12;

		return road;
	}

	/**
	 * Builds a separate fixed sample one-way Way with user id 12 and no return time.
	 */
	private Way getDriverParams() {

		RoadParams requestParams = new RoadParams();
		Way road = new Way();
		road.by_at = "2012-13-18T20:13:14";
		road.by_kind = 0;
		road.end_addr = "中关村";
		road.end_area = "海淀区";
		road.end_city = "北京";
		road.end_province = "北京";
		road.is_car_owner = 0;
		road.is_return = false;
		road.remark = "天下无贼";
		road.return_at = null;
		road.seat_num = 3;
		road.start_addr = "清华大学";
		road.start_area = "海淀区";
		road.start_city = "北京";
		road.start_province = "北京";
		road.user_id = 12;
		return road;
	}

	// 跳转时间选择界面
	private void jumpToSelectTime() {
		// Opens the time bucket screen; its result comes back in onActivityResult under
		// REQUEST_TIMEBUCKET.
		try {
			Intent intent = new Intent(this, SelectTimeBacket.class);
			startActivityForResult(intent, SelectTimeBacket.REQUEST_TIMEBUCKET);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three request codes are tested separately; a failing branch, such as a null Intent when
	 * a picker closes without a choice, is caught by the outer try and printed, and super is still
	 * called afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		print("PublishActivity  result code : " + resultCode);
		try {
			if (requestCode == SelectTimeBacket.REQUEST_TIMEBUCKET) {
				// Replaces the chosen indexes, then rebuilds both the label and the positions to
				// send.
				timeBuckets = data.getIntegerArrayListExtra("intentdata");
				updateTimeBucketView();
			}
			if (requestCode == SelectCityActivity.REQUEST_CODE) {
				if (data.getSerializableExtra("intentdata") != null) {
					// Joins province, city and district for display, using an empty string for any
					// null part, and copies the same parts into the start or end fields of the
					// Way.
					StringBuffer buffer = new StringBuffer();
					if (isStartLocal) {
						startResult = (CityResult) data
								.getSerializableExtra("intentdata");
						buffer.append(startResult.proName == null ? ""
								: startResult.proName);
						buffer.append(startResult.cityName == null ? ""
								: startResult.cityName);
						buffer.append(startResult.disName == null ? ""
								: startResult.disName);

						road.start_province = startResult.proName == null ? ""
								: startResult.proName;
						road.start_city = startResult.cityName == null ? ""
								: startResult.cityName;
						road.start_area = startResult.disName == null ? ""
								: startResult.disName;
						etStartDis.setText(buffer.toString());
						Toast.makeText(this, "选择区域完成.请填写详细地址",
								Toast.LENGTH_SHORT).show();

					} else {
						arraiveResult = (CityResult) data
								.getSerializableExtra("intentdata");
						buffer.append(arraiveResult.proName == null ? ""
								: arraiveResult.proName);
						buffer.append(arraiveResult.cityName == null ? ""
								: arraiveResult.cityName);
						buffer.append(arraiveResult.disName == null ? ""
								: arraiveResult.disName);
						road.end_city = arraiveResult.cityName == null ? ""
								: arraiveResult.cityName;
						road.end_area = arraiveResult.disName == null ? ""
								: arraiveResult.disName;
						road.end_province = arraiveResult.proName == null ? ""
								: arraiveResult.proName; // 设置省份信息
						etArriveDis.setText(buffer.toString());
						Toast.makeText(this, "选择区域完成.请填写详细地址",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			if (requestCode == SelecPointActivity.REQEUST_POINT) {
				try {
					// The address from the map screen is trimmed by dealAddr before filling the
					// box chosen in fix; any failure here is swallowed by the inner catch.
					String mark = data.getStringExtra("intentdata");
					if (mark != null && !"".equals(mark)) {
						if (isFixOne) {
							etStartLocal.setText(dealAddr(mark));
						} else {
							etArriveLoacl.setText(dealAddr(mark));
						}
					}
				} catch (Exception e) {

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 去掉地址中县或区及之前的部分
	private String dealAddr(String mark) {
		// The 县 check wins over 区 and only the first occurrence counts: "北京市海淀区中关村" becomes "中关村".
		// If the marker is the last character the result is empty, text without either marker is
		// kept whole, and null becomes empty.
		if (mark != null && !"".equals(mark)) {
			if (mark.contains("县")) {
				if (mark.indexOf("县") < mark.length() - 1)
					mark = mark.substring(mark.indexOf("县") + 1, mark.length());
				else {
					mark = "";
				}
			} else if (mark.contains("区")) {
				if (mark.indexOf("区") < mark.length() - 1)
					mark = mark.substring(mark.indexOf("区") + 1, mark.length());
				else {
					mark = "";
				}
			}
		} else {
			mark = "";
		}

		return mark;
	}

	private void updateTimeBucketView() {
		// A null or empty result returns early, leaving the previous label and positions in place.
		if (timeBuckets == null || timeBuckets.size() == 0)
			return;
		// Cleared first so that picking again does not add to the positions from an earlier pick.
		requestTimeBucks.clear();
		StringBuffer buffer = new StringBuffer();
		buffer.append("星期");
		// Each index selects an entry of GloableData.times; its title goes into the label and its
		// position into the list that is sent.
		for (int i = 0, length = timeBuckets.size(); i < length; i++) {
			buffer.append(
					GloableData.times.get(timeBuckets.get(i)).title)
					.append(". ");
			requestTimeBucks.add(GloableData.times.get(timeBuckets.get(i)).position);
		}
		String value = buffer.toString();
		// Drops the trailing separator: titles A and B build "星期A. B. " and then "星期A. B".
		value = value.substring(0, value.length() - 2);
		etTimebuks.setText(value);
	}

	EditText etPubRemark;

	/**
	 * Writes the message to standard output, skipping null.
	 */
	private void print(String v) {
		if (v != null)
			System.out.println(v);
	}

	/**
	 * Sends a fixed sample Way built here, without the loading dialog, and takes no action on the
	 * reply.
	 */
	private void addRoad() {
		AddRoadParams<Way> params = new AddRoadParams<Way>();
		Way road = new Way();
		road.by_at = "2013-01-23 20:13:14";
		road.by_kind = 0;
		road.by_at_kind = 0;
		road.by_at_hour = "8";
		road.by_at_minute = "30";

		road.start_addr = "清华大学";
		road.start_area = "海淀区";
		road.start_city = "北京";
		road.start_province = "北京";
		road.end_addr = "中关村";
		road.end_area = "海淀区";
		road.end_city = "北京";
		road.end_province = "北京";
		road.is_car_owner = 0;
		road.is_return = true;
		road.remark = "天下无贼";
		road.return_at = "2013-01-24 20:13:14";
		road.return_at_hour = "17";
		road.return_at_minute = "30";
		road.seat_num = 3;
		road.steps = "清华大学,中关村";
		List<Integer> ats = new ArrayList<Integer>();
		ats.add(0);
		ats.add(1);
		ats.add(2);
		ats.add(3);
		ats.add(4);
		ats.add(5);
		road.by_at_array = ats;
		road.user_id = 12;

		params.road = road;
		Requestor.request(this, getString(R.string.ADD_ROAD_URL),
				params, new TypeToken<Responses<AddRoadResponse, ErrorInfo>>() {
				}, new Requestor.OnRequestFinishListener() {

					@Override
					public void onFinish(Responses result) {
						if (result != null) {
							AddRoadResponse resut = (AddRoadResponse) result
									.getData();
						}
					}
				});
	}

	/**
	 * The guards let show and dismiss be called repeatedly, or before the dialog exists, without
	 * error.
	 */
	public void show() {
		if (dgLoading != null)
			if (!dgLoading.isShowing())
				dgLoading.show();
	}

	public void dismiss() {
		if (dgLoading != null)
			if (dgLoading.isShowing())
				dgLoading.dismiss();
	}

	/**
	 * Java keeps method names apart from type names, so this helper does not hide the Toast class
	 * it uses; null messages are ignored.
	 */
	private void Toast(String mark) {
		if (mark != null) {
			Toast.makeText(this, mark, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Signals completion with a broadcast on this action carrying POSITION 3, for a receiver
	 * registered on that action to act on.
	 */
	private void jumpToTaskView() {
		Intent intent = new Intent();
		intent.setAction("com.calnolio.service.JumpReceivicer");
		intent.putExtra("POSITION", 3);
		sendBroadcast(intent);
	}
}
