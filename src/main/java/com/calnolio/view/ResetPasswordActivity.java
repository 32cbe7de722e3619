/*
 * Password reset screen for the mobile number passed in the "intentdata" extra: the user enters
 * the SMS code and a new password twice, and the save button sends them with a PUT to the reset
 * URL. A 60-second countdown thread shares timerCount with runnables posted to handler and keeps
 * the resend label disabled until it ends. A resend request to the forgotten-password mobile check
 * restarts the countdown when it gets a non-null response. A successful reset shows a toast and
 * closes the screen.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.RegisterParams;
import com.calnolio.integerface.params.UniquenessMobileParams;
import com.calnolio.integerface.response.RegisterResponse;

public class ResetPasswordActivity extends BaseActivity {

	private EditText check_et,	pwd_et, pwdAgain_et;
	private TextView again_tv;
	private Button back_btn,next_btn;
	/**
	 * Seconds left on the countdown; the worker thread decrements it and onDestroy zeroes it to
	 * end that thread's loop.
	 */
	private int timerCount=60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_layout);
		init();
	}

	@Override
	public void initViews() {
		// These views are looked up in initDatas, so init() must have run initDatas before this
		// method.
		back_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		again_tv.setOnClickListener(this);
		again_tv.setEnabled(false);
		resetTimer();
	}
	/**
	 * Counts down from 60 with one decrement and one posted label update per second, so the label
	 * reads 59 down to 0; only after that does it show the resend text, and again_tv is enabled.
	 */
	public void resetTimer(){
		timerCount=60;
		again_tv.setEnabled(false);
		again_tv.setText(String.format(getString(R.string.checkAgain),timerCount));
		Thread t=new Thread(){
			@Override
			public void run() {
				while(timerCount>0){
					timerCount--;
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							again_tv.setText(String.format(getString(R.string.checkAgain),timerCount));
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
						again_tv.setText("重发验证码");
						again_tv.setEnabled(true);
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
		title.setText("找回密码");
		check_et = (EditText) findViewById(R.id.check_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		pwdAgain_et = (EditText) findViewById(R.id.pwdAgain_et);
		again_tv=(TextView) findViewById(R.id.again_tv);
		// The shared right-hand title button serves as save and is handled by the right_btn case
		// in onClick.
		next_btn=(Button) findViewById(R.id.right_btn);
		next_btn.setText("保存");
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
		case R.id.right_btn:
			resetRequest();
			break;
		case R.id.again_tv:
			checkingTelRequest();
			break;

		default:
			break;
		}
		super.onClick(v);
	}
	
	/**重新发送验证码*/
	private void checkingTelRequest(){
		// The number comes from the same extra that resetRequest sends, so both requests name one
		// mobile.
		String tel=getIntent().getStringExtra("intentdata");
		UniquenessMobileParams params=new UniquenessMobileParams();
		params.mobile=tel;
		Requestor.request(this, "POST", getString(R.string.FORGET_PWD_VALIDATE_MOBILE_URL), params, null, new TypeToken<Responses<RegisterResponse, UniquenessMobileParams>>(){}, new Requestor.OnRequestFinishListener() {
			@Override
			public void onFinish(final Responses responses) {
				handler.post(new Runnable() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						// Only a non-null response restarts the countdown; otherwise the label
						// stays as it is.
						if(responses!=null){
							ShowMessage.showToast(ResetPasswordActivity.this, "验证码将发送到您的手机上，请注意查收！");
							resetTimer();
						}
					}
				});
			}
		});
	}
	
	/**重置密码*/
	private void resetRequest(){
		if(!errorDate()){
			show();
			RegisterParams params=new RegisterParams();
			params.mobile=getIntent().getStringExtra("intentdata");
			params.password = pwd_et.getText().toString().trim();
			params.verify_code = check_et.getText().toString().trim();
			Requestor.request(this, "PUT", getString(R.string.RESET_PWD_URL), params, null,
					new TypeToken<Responses<RegisterResponse, RegisterParams>>() {
					}, new Requestor.OnRequestFinishListener() {
						@Override
						public void onFinish(final Responses responses) {
							handler.post(new Runnable() {
								@SuppressWarnings("unchecked")
								@Override
								public void run() {
									dismiss();
									// On a null responses the indicator is still dismissed, but
									// the screen stays open for another try.
									if(responses!=null){
										ShowMessage.showToast(ResetPasswordActivity.this, "重置密码成功！");
										finish();
									}
								}
							});
						}
					});
		}
	}

	/** 验证密码格式和是否一致 */
	private boolean errorDate() {
		// Returns true after a toast when input is rejected. It returns false only for a non-empty
		// code and a trimmed password of 6 to 16 characters that the trimmed repeat matches. For
		// example, a 17-character password shows the 6-16 toast.
		if (TextUtils.isEmpty(check_et.getText())) {
			ShowMessage.showToast(this, "请输入验证码！");
			return true;
		}
		if (!TextUtils.isEmpty(pwd_et.getText())&& pwd_et.getText().toString().trim().length() >= 6 && pwd_et.getText().toString().trim().length() <= 16) {
			if (pwdAgain_et.getText().toString().trim().equals(pwd_et.getText().toString().trim())) {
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
}
