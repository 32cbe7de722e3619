/*
 * Collects a passenger's real name, email and ID card number, updates the user's profile on the
 * server, and then publishes the route handed over by the previous screen. The route (a Way)
 * arrives as the "intentdata" serializable extra in initDatas. The Finish button runs checkEts,
 * which fills the shared params object, and then updateUserInfo sends a PUT. Only a non-null
 * response from that request leads to saving the profile locally and calling publishRoad. A
 * non-null publish response shows a toast, closes this screen and broadcasts a jump request.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvalio.framework.phoneapply.PhoneUtils;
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

public class PublishNextPassenger extends BaseActivity{

	EditText etRealName;
	EditText etEmail;
	EditText etCardNumber;
	Button btnFinish;
	
	/**
	 * Reused on every tap: each validation pass overwrites the fields it reaches, and
	 * updateUserInfo adds the account id just before sending.
	 */
	UpdateUserParams params = new UpdateUserParams();
	
	/**
	 * Route to publish; it stays null if the extra is absent or has the wrong type, and then only
	 * the profile is updated.
	 */
	Way raod;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_next_pass);
		init();
	}
	
	@Override
	public void initViews() {
		etRealName = (EditText) findViewById(R.id.etRealName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etCardNumber = (EditText) findViewById(R.id.etCardNumber);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		getIntentDatas();
	}

	private void getIntentDatas() {
		try{
			// A missing extra gives null, while a value of another type throws ClassCastException,
			// which is caught so the screen still opens with raod null.
			raod = (Way) getIntent().getSerializableExtra("intentdata");
		}catch (Exception e){
			e.printStackTrace();
		}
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
	 * 检查信息完整性
	 * @return
	 */
	private boolean checkEts() {
		// Fields are checked in order, and each value is copied into params as soon as it passes,
		// so a later failure still leaves the earlier values set. The single | evaluates both
		// sides, and it is the empty-string test that rejects a blank field.
		if(etRealName.getText().toString()==null | etRealName.getText().toString().equals("")){
			Toast("姓名不能为空");
			return false;
		}
		params.name=etRealName.getText().toString();
		
		if(etEmail.getText().toString()==null | etEmail.getText().toString().equals("")){
			Toast("邮箱不能为空");
			return false;
		}else if(!PhoneUtils.isEmailAdrress(etEmail.getText().toString())){
			Toast("邮箱格式有误");
			return false;
		}
		params.email=etEmail.getText().toString();
		if(etCardNumber.getText().toString()==null | etCardNumber.getText().toString().equals("")){
			Toast("身份证号不能为空");
			return false;
		}
		params.id_card=etCardNumber.getText().toString();
		return true;
	}

	/**
	 * 更新乘客资料
	 */
	private void updateUserInfo() {
		show();
		// The account id from the singleton goes both into the request body and, through
		// String.format, into the update URL template.
		params.id=(UserAcountInfo.instance()._id);
		Requestor.request(this, "PUT", 
				String.format(getString(R.string.UPDATE_USER_INFO_URL), params.id), params, null,
			 new TypeToken<Responses<UserAcountInfo, UpdateUserParams>>() {},
			 new Requestor.OnRequestFinishListener() {
				@Override
				public void onFinish(Responses responses) {
					// Dismissed first, so the progress goes away whether or not a response came back;
					// publishRoad shows it again.
					dismiss();
					if (responses != null) {
						UserAcountInfo userInfo = (UserAcountInfo) responses.getData();
						//将id_card保存在userInfo中
						userInfo.id_card=etCardNumber.getText().toString();
						// The ID number typed on this screen is written into the returned profile
						// before that profile is saved locally.
						GloableData.saveUserOtherInfo(PublishNextPassenger.this, userInfo);
						// The road is published only after the profile update returns a response.
						if(raod != null){
							publishRoad(raod);
						}else{
							// With no route to publish, the progress is dismissed again and the
							// screen stays open after the profile update.
							dismiss();
						}
					}
				}
			});
	}
	
	private void publishRoad(Way road){
		AddRoadParams<Way> params = new AddRoadParams<Way>();
		
		show();
		params.road = road;
		Requestor.request(PublishNextPassenger.this, getString(R.string.ADD_ROAD_URL), params, 
				new TypeToken<Responses<AddRoadResponse,ErrorInfo>>(){}, 
				new Requestor.OnRequestFinishListener() {
			@Override
			public void onFinish(Responses responses) {
				dismiss();
				if (responses != null) {
					// The toast, finish and broadcast are posted to the activity's handler rather
					// than run directly inside the request callback.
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
		// The broadcast carries this action and a POSITION extra of 3; whatever receiver handles
		// that action decides what the number means.
		intent.setAction("com.calnolio.service.JumpReceivicer");
		intent.putExtra("POSITION", 3);
		sendBroadcast(intent);
	}

}
