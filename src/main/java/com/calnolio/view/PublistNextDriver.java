/*
 * Collects a driver's profile (name, email, ID card, plate, address, car type, insurance, driving
 * years), saves it to the server and then publishes the route passed in from the previous screen.
 * setDatas prefills each field from the UserAcountInfo singleton where the stored value is
 * non-null. On Finish, checkEts requires the name, email, ID card and plate, and copies the
 * optional fields only when they are non-empty. updateUserInfo sends a PUT, and on a non-null
 * response a posted runnable saves the profile locally and shows a toast. If a route came in,
 * publishRoad then adds it, and a non-null reply closes the screen and broadcasts a jump request.
 * Unlike the passenger screen, the email format is not checked here.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;
import com.calnolio.data.GloableData;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.ErrorInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.AddRoadParams;
import com.calnolio.integerface.params.UpdateUserParams;
import com.calnolio.integerface.response.AddRoadResponse;

/**
 * 司机维护资料
 */
public class PublistNextDriver extends BaseActivity{

	EditText etBusNumber;
	EditText etRealName;
	EditText etEmail;
	EditText etCardNumber;
	EditText etBusSendAdd;
	EditText etCarType;
	EditText etDriveYear;
	EditText etInsure;
	
	Button btnFinish;
	
	/**
	 * Route from the "intentdata" extra; when it is null, only the profile update happens and the
	 * screen stays open.
	 */
	Way raod;
	
	/**
	 * Shared across taps, so an optional field left blank on a later tap keeps whatever value an
	 * earlier tap stored in params.
	 */
	UpdateUserParams params = new UpdateUserParams();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_next_driver);
		init();
	}
	
	@Override
	public void initViews() {
		etBusNumber = (EditText) findViewById(R.id.etBusNumber);
		etRealName = (EditText) findViewById(R.id.etRealName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etDriveYear = (EditText) findViewById(R.id.etDriveYear);
		etCarType = (EditText) findViewById(R.id.etCarType);
		etInsure = (EditText) findViewById(R.id.etInsure);
		etCardNumber = (EditText) findViewById(R.id.etCardNumber);
		etBusSendAdd = (EditText) findViewById(R.id.etBusSendAdd);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		getIntentDatas();
	}
	
	@Override
	public void setDatas() {
		// Only non-null stored values are written, so fields with no stored value keep whatever
		// the layout gives them.
		UserAcountInfo userInfo = UserAcountInfo.instance();
		if(userInfo.name != null)
			etRealName.setText(userInfo.name);
		if(userInfo.id_card != null)
			etCardNumber.setText(userInfo.id_card);
		if(userInfo.email != null)
			etEmail.setText(userInfo.email);
		if(userInfo.car_num != null)
			etBusNumber.setText(userInfo.car_num);
		if(userInfo.address != null)
			etBusSendAdd.setText(userInfo.address);
		if(userInfo.car_type != null)
			etCarType.setText(userInfo.car_type);
		if(userInfo.car_insurance != null)
			etInsure.setText(userInfo.car_insurance);
		if(userInfo.driving_years != null)
			etDriveYear.setText(userInfo.driving_years);
	}
	
	private void getIntentDatas() {
		try{
			raod = (Way) getIntent().getSerializableExtra("intentdata");
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查信息完整性
	 * @return
	 */
	private boolean checkEts() {
		// Required fields are checked in this order, and each is copied into params as soon as it
		// passes, so a failure on the plate still leaves name, email and ID card set.
		if(etRealName.getText().toString()==null | etRealName.getText().toString().equals("")){
			Toast("姓名不能为空");
			return false;
		}
		params.name=etRealName.getText().toString();
		
		if(etEmail.getText().toString()==null | etEmail.getText().toString().equals("")){
			Toast("邮箱不能为空");
			return false;
		}
		params.email=etEmail.getText().toString();
		
		if(etCardNumber.getText().toString()==null | etCardNumber.getText().toString().equals("")){
			Toast("身份证号不能为空");
			return false;
		}
		params.id_card=etCardNumber.getText().toString();
		
		if(etBusNumber.getText().toString()==null | etBusNumber.getText().toString().equals("")){
			Toast("车牌号不能为空");
			return false;
		}
		params.car_num=etBusNumber.getText().toString();
		
		// car_brand takes the car type text unconditionally, even when empty; the later guarded
		// assignment only repeats the same value when it is non-empty.
		params.car_brand=etCarType.getText().toString();
		
		// Optional fields are assigned only when non-empty, so a blank entry does not overwrite a
		// value already held in params.
		if(etBusSendAdd.getText().toString() != null && !etBusSendAdd.getText().toString().equals("")){
			params.address=etBusSendAdd.getText().toString();
		}
		if(etCarType.getText().toString() != null && !etCarType.getText().toString().equals("")){
			params.car_type=etCarType.getText().toString();
		}
		if(etInsure.getText().toString() != null && !etInsure.getText().toString().equals("")){
			params.car_insurance=etInsure.getText().toString();
		}
		if(etDriveYear.getText().toString() != null && !etDriveYear.getText().toString().equals("")){
			params.driving_years = etDriveYear.getText().toString();
		}
		
		
		if(etCarType.getText().toString() != null && !etCarType.getText().toString().equals("")){
			params.car_brand=etCarType.getText().toString();
		}
		
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFinish:
			uploadRoad();
			break;

		default:
			break;
		}
	}
	
	private void uploadRoad() {
		if(checkEts()){
			updateUserInfo();
		}
	}

	/**
	 * 更新司机相关资料
	 */
	private void updateUserInfo() {
		show();
		// The id taken from the singleton is used both in the body and, through String.format, in
		// the update URL.
		params.id=(UserAcountInfo.instance()._id);
		Requestor.request(PublistNextDriver.this, "PUT", 
				String.format(getString(R.string.UPDATE_USER_INFO_URL), params.id), params, null,
			 new TypeToken<Responses<UserAcountInfo, UpdateUserParams>>() {},
			 new Requestor.OnRequestFinishListener() {
				@Override
				public void onFinish(final Responses responses) {
					// Dismissed first, so the progress goes away whether or not a response came back;
					// publishRoad shows it again.
					dismiss();
					if (responses != null) {
						// Reading the response, saving the profile and showing the toast are
						// posted to the handler, while the publish step below is started directly
						// from the callback.
						handler.post(new Runnable() {
							@Override
							public void run() {
								UserAcountInfo userInfo = (UserAcountInfo) responses.getData();
								//将id_card保存在userInfo中
								userInfo.id_card=etCardNumber.getText().toString();
								GloableData.saveUserOtherInfo(PublistNextDriver.this, userInfo);
								ShowMessage.showToast(PublistNextDriver.this, "修改成功");
							}
						});
						
						// Publishing starts as soon as a non-null response arrives, without
						// waiting for the posted save to run.
						if(raod != null){
							publishRoad(raod);
						}
					}
				}
			});
	}
	
	private void publishRoad(Way road){
		AddRoadParams<Way> params = new AddRoadParams<Way>();
		
		show();
		params.road = road;
		// This Requestor.request overload takes no HTTP method argument; the route is wrapped in
		// AddRoadParams as its road field.
		Requestor.request(PublistNextDriver.this, getString(R.string.ADD_ROAD_URL), params, 
				new TypeToken<Responses<AddRoadResponse,ErrorInfo>>(){}, 
				new Requestor.OnRequestFinishListener() {
			@Override
			public void onFinish(Responses responses) {
				dismiss();
				if (responses != null) {
					// Finishing the activity and sending the broadcast run together on the
					// handler, so the jump request goes out just as this screen closes.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast("恭喜您发布成功");
							finish();
							jumpToTaskView();
						}
					});
					AddRoadResponse response = (AddRoadResponse) responses.getData();
				}
			}
		});
	}
	
	private void jumpToTaskView() {
		Intent intent = new Intent();
		// Same action and POSITION value of 3 as the passenger flow, so both screens lead to the
		// same jump.
		intent.setAction("com.calnolio.service.JumpReceivicer");
		intent.putExtra("POSITION", 3);
		sendBroadcast(intent);
	}

}
