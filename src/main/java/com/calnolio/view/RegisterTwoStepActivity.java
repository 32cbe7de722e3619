/*
 * Second step of registration for the mobile number held in the UserAcountInfo singleton: the user
 * types the SMS code and a password twice, and commit sends them to the register URL. A countdown
 * thread keeps the resend control disabled for 60 seconds, sharing timerCount with UI updates
 * posted to handler. A resend goes through a confirm dialog and a mobile uniqueness request, and a
 * non-null response restarts the countdown. After a successful registration, the returned user and
 * session, the typed password and the mobile as username are stored in the singleton and saved
 * before the screen closes.
 */
package com.calnolio.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;
import com.calnolio.data.GloableData;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.RegisterParams;
import com.calnolio.integerface.params.UniquenessMobileParams;
import com.calnolio.integerface.response.RegisterResponse;

public class RegisterTwoStepActivity extends BaseActivity {

	private EditText pwd_et, pwdAgain_et, check_et;
	private TextView commit_tv, check_tv;
	private TextView tag_tv;
	private UserAcountInfo user;
	private Button back_btn;
	/**
	 * Seconds left before a resend is allowed; the countdown thread decrements it, the posted
	 * label updates read it and onDestroy zeroes it.
	 */
	private int timerCount=60;
	/**
	 * Mobile number copied in initViews and stored as the username after registration.
	 */
	private String userName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_twostep_layout);
		init();
	}

	@Override
	public void initViews() {
		// back_btn and the other views are looked up in initDatas, so init() must have run
		// initDatas before this method.
		back_btn.setOnClickListener(this);
		tag_tv.setText(String.format(getString(R.string.registerTwoTag),
				UserAcountInfo.instance().mobile));
		commit_tv.setOnClickListener(this);
		check_tv.setOnClickListener(this);
		check_tv.setEnabled(false);
		check_tv.setText(String.format(getString(R.string.checkAgain),timerCount));
		resetTimer();
		user=UserAcountInfo.instance();
		tag_tv.setText("验证码已经发送至手机："+user.mobile);
		userName=user.mobile;
	}
	
	/**
	 * Resets timerCount to 60 and starts a thread that decrements it once per second, posting a
	 * label update each time; the posted update reads timerCount when it runs, so the label shows
	 * 59, 58 ... 0, and after about 60 seconds the control shows the resend text and is enabled.
	 */
	public void resetTimer(){
		timerCount=60;
		check_tv.setEnabled(false);
		check_tv.setText(String.format(getString(R.string.checkAgain),timerCount));
		Thread t=new Thread(){
			@Override
			public void run() {
				// Setting timerCount to 0 from outside, as onDestroy does, ends this loop after
				// the current sleep.
				while(timerCount>0){
					timerCount--;
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							check_tv.setText(String.format(getString(R.string.checkAgain),timerCount));
						}
					});
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						check_tv.setText("重发验证码");
						check_tv.setEnabled(true);
					}
				});
				super.run();
			}
		};
		t.start();
	}

	@Override
	protected void onDestroy() {
		// Ends the countdown thread, so that it holds the screen no longer.
		timerCount = 0;
		super.onDestroy();
	}

	@Override
	public void initDatas() {
		back_btn = (Button) findViewById(R.id.back_btn);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("验证手机号");
		tag_tv = (TextView) findViewById(R.id.tag_tv);
		check_et = (EditText) findViewById(R.id.check_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		pwdAgain_et = (EditText) findViewById(R.id.pwdAgain_et);
		commit_tv = (TextView) findViewById(R.id.commit_tv);
		check_tv = (TextView) findViewById(R.id.check_tv);
	}

	@Override
	public void setDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.commit_tv:
			commit();
			break;
		case R.id.check_tv:
			checkAgain();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	/** 验证密码格式和是否一致 */
	private boolean errorDate() {
		// Returns true, after a toast, when input is rejected and false when it passes: the code
		// must be non-empty, the trimmed password must be 6 to 16 characters, and the trimmed
		// repeat must equal it. For example, "abcdef" typed twice returns false; "abcdef" and
		// "abcdeg" show the mismatch toast.
		if (TextUtils.isEmpty(check_et.getText().toString())) {
			ShowMessage.showToast(this, "请输入验证码！");
			return true;
		}
		// Length is measured on the trimmed password, as it is compared and sent. For example,
		// "abcde " has 5 characters and is refused.
		if (!TextUtils.isEmpty(pwd_et.getText())
				&& pwd_et.getText().toString().trim().length() >= 6
				&& pwd_et.getText().toString().trim().length() <= 16) {
			if (pwdAgain_et.getText().toString().trim()
					.equals(pwd_et.getText().toString().trim())) {
				return false;
			} else {
				ShowMessage.showToast(this, "密码输入不一致！");
				return true;
			}
		} else {
			ShowMessage.showToast(this, "请输入6-16位密码！");
			return true;
		}
	}

	/** 提交注册信息 */
	private void commit() {
		// Nothing is sent while errorDate rejects the input; show() puts up the progress indicator
		// that dismiss() removes in the callback.
		if (!errorDate()) {
			show();
			RegisterParams params = new RegisterParams();
			params.mobile = UserAcountInfo.instance().mobile;
			params.password = pwd_et.getText().toString().trim();
			// The boolean sex is sent as 1 for true and 0 for false.
			params.sex=UserAcountInfo.instance().sex?1:0;
			params.verify_code = check_et.getText().toString().trim();
			Requestor
					.request(
							this,
							"POST",
							getString(R.string.REGISTER_URL),
							params,
							null,
							new TypeToken<Responses<RegisterResponse, RegisterParams>>() {
							},
							new Requestor.OnRequestFinishListener() {

								@Override
								public void onFinish(
										final Responses responses) {
									handler.post(new Runnable() {

										@SuppressWarnings("unchecked")
										@Override
										public void run() {
											dismiss();
											// A null responses only dismisses the indicator and
											// leaves the screen open.
											if (responses != null) {
												ShowMessage.showToast(RegisterTwoStepActivity.this, "恭喜您注册成功！");

												Responses<RegisterResponse, RegisterParams> response = (Responses<RegisterResponse, RegisterParams>) responses;
												RegisterResponse register = response
														.getData();
												// The singleton is filled before
												// GloableData.saveUserInfo runs, so the saved data
												// includes the new session id, password and
												// username.
												UserAcountInfo.instance()
														.setUserInfo(register.user);
												UserAcountInfo
														.instance().session_id=register.session_id;
												UserAcountInfo
												.instance().password=pwd_et.getText()
												.toString().trim();
												UserAcountInfo
												.instance().username=userName;
												GloableData.saveUserInfo(RegisterTwoStepActivity.this);
												finish();
											}
										}
									});
								}
							});
		}
	}

	/** 再次验证 */
	private void checkAgain() {
		// Only the dialog's positive button leads to uniquenessMobile; the null second listener
		// leaves cancel with no action.
		ShowMessage
				.showSureDialog(
						this,
						"提示",
						"验证码将以短信的形式发送至此手机号。如需要更改号码，请点击取消。",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface paramDialogInterface,
									int paramInt) {
								uniquenessMobile();
							}
						}, null);

	}
	/**
	 * Posts the singleton's mobile to the uniqueness URL. A non-null response shows the SMS notice
	 * and restarts the countdown, and a null response only removes the indicator.
	 */
	private void uniquenessMobile(){
		UniquenessMobileParams params=new UniquenessMobileParams();
		params.mobile=UserAcountInfo.instance().mobile;
		show();
		Requestor.request(this, "POST", getString(R.string.USERS_UNIQUENESS_MOBILE), params,
				null, new TypeToken<Responses<Object, UniquenessMobileParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(final Responses responses) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								dismiss();
								if(responses!=null){
									ShowMessage.showToast(RegisterTwoStepActivity.this, "验证码将发送到您的手机上，请注意查收！");
									resetTimer();
								}
							}
						});
					}
				});
	}

}
