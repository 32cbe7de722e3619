/*
 * First step of password recovery. The user enters a mobile number, which PhoneUtils checks
 * locally before it is posted to FORGET_PWD_VALIDATE_MOBILE_URL. A non-null response shows a toast
 * saying a verification code is on its way. The screen then opens ResetPasswordActivity with the
 * number and finishes itself. Views are looked up in initDatas but listeners are attached in
 * initViews, so the two hooks must run in that order.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalio.framework.phoneapply.PhoneUtils;
import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.UniquenessMobileParams;
import com.calnolio.integerface.response.RegisterResponse;

/**
 * 找回密码
 * 
 */
public class FindPasswordActivity extends BaseActivity {

	private Button back_btn;
	private Button next_btn;
	private EditText tel_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_layout);
		init();
	}

	@Override
	public void initViews() {
		// Both buttons are assigned in initDatas; if initViews ran first these calls would throw a
		// NullPointerException.
		back_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		back_btn = (Button) findViewById(R.id.back_btn);
		((TextView) findViewById(R.id.title_tv)).setText("找回密码");
		// The phone number is read from the view with id mail_et.
		tel_et = (EditText) findViewById(R.id.mail_et);
		next_btn = (Button) findViewById(R.id.right_btn);
		next_btn.setText("下一步");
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
			checkingTelRequest();
			break;
		}
		// The base class sees the click after the screen's own case has run.
		super.onClick(v);
	}

	/**
	 * 检查电话
	 */
	private void checkingTelRequest() {

		// Validation and the request both use the trimmed number.
		if (!(PhoneUtils.isPhoneNumberValid(tel_et.getText().toString().trim()))) {
			// An invalid number only shows this toast; no request is sent.
			ShowMessage.showToast(this, "请输入手机号！");
		} else {
			forgetPwdValidateMobile();
		}
	}

	/**
	 * 忘记密码验证手机号码
	 */
	private void forgetPwdValidateMobile() {

		// The progress shown here is dismissed in the callback before the result is posted.
		this.show();

		UniquenessMobileParams params = new UniquenessMobileParams();
		params.mobile = tel_et.getText().toString().trim();

		Requestor.request(FindPasswordActivity.this, "POST", getString(R.string.FORGET_PWD_VALIDATE_MOBILE_URL), params, null,
				new TypeToken<Responses<RegisterResponse, UniquenessMobileParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(final Responses responses) {
						FindPasswordActivity.this.dismiss();
						handler.post(new Runnable() {
							public void run() {
								// A null response leaves the user here with no message; any
								// non-null one moves on without checking the result code.
								if (responses != null) {

									ShowMessage.showToast(FindPasswordActivity.this,
											"验证码将发送到您的手机上，请注意查收！");
									// The number is re-read from the field when the response
									// arrives, so an edit made during the request is what gets
									// passed on.
									intent(tel_et.getText().toString().trim(), ResetPasswordActivity.class);
									// Finishing this screen means going back from the reset screen
									// skips it.
									finish();
								}
							}
						});
					}
				});
	}
}
