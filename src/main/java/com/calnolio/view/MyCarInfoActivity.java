/*
 * Edits the signed-in user's car details: number, type, insurance, colour and driving years.
 * setDatas fills the fields from UserAcountInfo.instance(), turning stored codes into labels, and
 * sets a completeness bar. A colour dialog and a spinner let the user change the coded values.
 * Saving maps the labels back to codes and sends a PUT with UpdateUserParams. On success the
 * returned car fields are copied into the shared account instance before the screen closes.
 */
package com.calnolio.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvalio.framework.customview.MyEditText;
import com.dorvalio.framework.customview.MyProgressBar;
import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;
import com.calnolio.adapter.SafeAdapter;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.UpdateUserParams;

import java.util.ArrayList;

public class MyCarInfoActivity extends BaseActivity{
	private static final String TAG = "MyCarInfoActivity";
	
	/**
	 * Clicks on carTimeLayout and safeLayout reach only the super.onClick call; this class's
	 * switch has no case for them.
	 */
	private RelativeLayout carTimeLayout;
	private RelativeLayout safeLayout;
	
	private Button backBtn;
	private Button saveBtn;
	
	private MyProgressBar myProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycarinfo);
		init();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		carTimeLayout = (RelativeLayout) findViewById(R.id.mycarinfo_cartimelayout);
		myCarTime = (Spinner) findViewById(R.id.mycarinfo_time);
		safeLayout = (RelativeLayout) findViewById(R.id.mycarinfo_safelayout);
		backBtn = (Button) findViewById(R.id.mycarinfo_backBtn);
		saveBtn = (Button) findViewById(R.id.mycarinfo_savebtn);
		myProgress = (MyProgressBar) findViewById(R.id.mycarinfo_progress);
		carNum = (MyEditText) findViewById(R.id.mycarinfo_carnum);
		carType = (MyEditText) findViewById(R.id.mycarinfo_carbrand);
		carInsurance = (MyEditText) findViewById(R.id.mycarinfo_carinsurance);
		carColor = (TextView) findViewById(R.id.mycarinfo_carcolor);
		colorLayout = (RelativeLayout) findViewById(R.id.mycarinfo_colorlayout);
		
		carTimeLayout.setOnClickListener(this);
		safeLayout.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		colorLayout.setOnClickListener(this);
		carColor.setOnClickListener(this);
		
		// times and userInfo are created here and read in setDatas and in the save path, so
		// initViews must run before setDatas.
		times = new ArrayList<String>();
		
		userInfo = UserAcountInfo.instance();
	}
	
	@Override
	public void initDatas() {
		super.initDatas();
	}
	
	@Override
	public void setDatas() {
		super.setDatas();
		//开车时间
		for (int i = 1; i <= 7; i++ ){
			if(i >= 7){
				times.add(i - 1 + "年以上");
			}else
			times.add(i + "年");
		}
		myCarTime.setAdapter(new SafeAdapter(this, times));
		
		String num = userInfo.car_num;
		String type = userInfo.car_type;
		String insurance = userInfo.car_insurance;
		String color = carColorLabel();
		// colorStr starts as the stored colour's label, so saving without picking a colour sends
		// the stored code back; an unknown code yields "" and is then saved as "7".
		colorStr = color;
		
		carNum.setText(num);
		carType.setText(type);
		carInsurance.setText(insurance);
		carColor.setText(color);
		
		// Selects the entry whose label matches drivingYearLabel() for the stored years.
		for (int index = 0; index < times.size(); index++) {
			String desc = times.get(index);
			// Labels are unique, so at most one index matches; with no match the spinner keeps its
			// first item selected.
			if(desc != null && desc.equals(drivingYearLabel())){
				myCarTime.setSelection(index);
			}
		}
		// Progress starts at 20 and adds 20 for each non-empty field among number, type, insurance
		// and colour, giving 20 to 100; for example, number and colour set give 60.
		int p = 20;
		if(num != null && !"".equals(num)){
			p += 20;
		}
		if(type != null && !"".equals(type)){
			p += 20;
		}
		if(insurance != null && !"".equals(insurance)){
			p += 20;
		}
		if(color != null && !"".equals(color)){
			p += 20;
		}
		myProgress.setProgress(p);
	}
	
	/**
	 * Maps the stored year code to a spinner label: "1" to "6" become "N年" and "999" becomes
	 * "6年以上". Null, empty or any other code falls back to "1年".
	 */
	private String drivingYearLabel(){
		String year = userInfo.driving_years;
		String showYear = "1年";
		if(year != null && !"".equals(year)){
			if (year.equals("1")) {
				showYear = "1年";			
			} else if (year.equals("2")) {
				showYear = "2年";			
			}else if (year.equals("3")) {
				showYear = "3年";			
			}else if (year.equals("4")) {
				showYear = "4年";			
			}else if (year.equals("5")) {
				showYear = "5年";			
			}else if (year.equals("6")) {
				showYear = "6年";			
			}else if (year.equals("999")) {
				showYear = "6年以上";			
			}
		}
		return showYear;
	}
	
	/**
	 * Maps the stored colour code to a label. Null, empty or an unlisted code gives "", which
	 * leaves the colour text blank and adds nothing to progress.
	 */
	private String carColorLabel(){
		String carColor = "";
		
		String color = userInfo.car_color;
		
		if(color != null && !"".equals(color)){
			if(color.equals("7")){
				carColor = "红色";
			}else if (color.equals("10")) {
				carColor = "蓝色";
			}else if (color.equals("13")) {
				carColor = "白色";
			}else if (color.equals("15")) {
				carColor = "黑色";
			}else if (color.equals("20")) {
				carColor = "香槟色";
			}else if (color.equals("-1")) {
				carColor = "其他";
			}
		}

		return carColor;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mycarinfo_backBtn:
			back();
			break;
		case R.id.mycarinfo_savebtn:
			uploadCarInfo();
			break;
		case R.id.mycarinfo_carcolor:
		case R.id.mycarinfo_colorlayout:
			chooseCarColor();
			break;
		}
	}
	
	/**
	 * Reverse of drivingYearLabel: "N年" becomes "N" and "6年以上" becomes "999", with "1" as the
	 * default. Every pass reads the selected entry, so only the selection matters.
	 */
	private String getDrivingYears(){
		int index = myCarTime.getSelectedItemPosition();
		String year = "1";
		for(int i = 0; i < times.size(); i++){
			String label = times.get(index);
			if(label.equals("1年")){
				year = "1";
			}else if (label.equals("2年")) {
				year = "2";
			}else if (label.equals("3年")) {
				year = "3";
			}else if (label.equals("4年")) {
				year = "4";
			}else if (label.equals("5年")) {
				year = "5";
			}else if (label.equals("6年")) {
				year = "6";
			}else if (label.equals("6年以上")) {
				year = "999";
			}
		}
		return year;
	}
	
	/**
	 * Reverse of carColorLabel, defaulting to "7". colorStr starts as the stored colour's label and
	 * changes through the dialog.
	 */
	private String getCarColor(){
		String carColor = "7";
		
		if(colorStr.equals("红色")){
			carColor = "7";
		}else if (colorStr.equals("蓝色")) {
			carColor = "10";
		}else if (colorStr.equals("白色")) {
			carColor = "13";
		}else if (colorStr.equals("黑色")) {
			carColor = "15";
		}else if (colorStr.equals("香槟色")) {
			carColor = "20";
		}else if (colorStr.equals("其他")) {
			carColor = "-1";
		}
		return carColor;
	}
	
	private String colorStr = "红色";
	private void chooseCarColor(){
		// The item order must match the labels getCarColor checks. A pick only updates colorStr
		// and the shown text; nothing is sent until save.
		final String[] items = { "红色", "蓝色", "白色","黑色", "香槟色", "其他"};
		AlertDialog dlg = new AlertDialog.Builder(MyCarInfoActivity.this)
				.setTitle("选择颜色")
				.setItems(items,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int item) {
								switch (item) {
								case 0:
									colorStr = items[0];
									break;
								case 1:
									colorStr = items[1];
									break;
								case 2:
									colorStr = items[2];
									break;
								case 3:
									colorStr = items[3];
									break;
								case 4:
									colorStr = items[4];
									break;
								case 5:
									colorStr = items[5];
									break;
								default:
									break;
								}
								carColor.setText(colorStr);
							}
						}).create();
		dlg.show();
	}

	private void uploadCarInfo(){
		// Text fields are sent as typed, while colour and driving years are turned back into
		// codes; for example, "蓝色" becomes "10" and "6年以上" becomes "999".
		UpdateUserParams params = new UpdateUserParams();
		
		params.id = userInfo._id;
		params.car_num = carNum.getText().toString();
		params.car_type = carType.getText().toString();
		params.car_insurance = carInsurance.getText().toString();
		params.car_color = getCarColor();//颜色:这里做处理
		params.driving_years = getDrivingYears();//开车时间:这里做处理
		show();
		// The user id fills the format placeholder in UPDATE_USER_INFO_URL for a PUT request; the
		// response is typed as Responses carrying a UserAcountInfo.
		Requestor.request(MyCarInfoActivity.this, "PUT", String.format(getString(R.string.UPDATE_USER_INFO_URL), params.id), 
				params, null, new TypeToken<Responses<UserAcountInfo, UpdateUserParams>>() {}, new Requestor.OnRequestFinishListener() {
			@Override
			public void onFinish(final Responses responses) {
				Log.e(TAG, "responses:" + responses);
				// The progress view is dismissed first, and the view work that follows is posted
				// through handler.
				dismiss();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(responses != null){
							// A result of "0" shows a failure toast and leaves. Any other result
							// copies only the five car fields from the returned user into the
							// shared account instance, so later reads of
							// UserAcountInfo.instance(), as in setDatas, see them.
							if("0".equals(responses.getResult())){
								Log.e(TAG, "***************************************");
								ShowMessage.showToast(MyCarInfoActivity.this, "修改失败！");
								back();
								return;
							}else{
								UserAcountInfo info = (UserAcountInfo) responses.getData();
								Log.e(TAG, "修改后的userInfo:" + info);
								ShowMessage.showToast(MyCarInfoActivity.this, "修改成功！");
								
								UserAcountInfo.instance().car_type = info.car_type;
								UserAcountInfo.instance().car_num = info.car_num;
								UserAcountInfo.instance().car_color = info.car_color;
								UserAcountInfo.instance().car_insurance = info.car_insurance;
								UserAcountInfo.instance().driving_years = info.driving_years;
							}
						}
						// This line runs on success and on a null response, so the screen closes
						// in every outcome.
						back();
					}
				});
			}
		});
	}
	private Spinner myCarTime;
	private MyEditText carNum;
	private MyEditText carType;
	private MyEditText carInsurance;
	private TextView carColor;
	private RelativeLayout colorLayout;
	private ArrayList<String> times;
	private UserAcountInfo userInfo;
}
