/*
 * Logs the user in with a phone number and password. initDatas finds the views and sets the title
 * and right button text. initViews then attaches click listeners to fields that initDatas filled,
 * so it has to run after it. A login tap first checks the input through errorDate and then posts
 * the credentials to LOGIN_URL. On a non-null response the returned user and session are stored in
 * the UserAcountInfo singleton and saved through GloableData, and the screen closes.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalio.framework.phoneapply.PhoneUtils;
import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;
import com.calnolio.data.GloableData;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.LoginParams;
import com.calnolio.integerface.response.RegisterResponse;

public class LoginActivity extends BaseActivity {
	private Button back_btn;
	private Button findPwd_btn;
	private TextView login_tv;
	private TextView register_tv;
	private EditText name_et;
	private EditText pwd_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_layout);
		init();
	}

	@Override
	public void initViews() {
		back_btn.setOnClickListener(this);
		findPwd_btn.setOnClickListener(this);
		login_tv.setOnClickListener(this);
		register_tv.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		back_btn = (Button) findViewById(R.id.back_btn);
		((TextView) findViewById(R.id.title_tv)).setText("用户登录");
		findPwd_btn = (Button) findViewById(R.id.right_btn);
		findPwd_btn.setText("找密码");
		name_et =(EditText) findViewById(R.id.name_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		login_tv = (TextView) findViewById(R.id.login_tv);
		register_tv = (TextView) findViewById(R.id.register_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.right_btn:
			jump(FindPasswordActivity.class);
			break;
		case R.id.login_tv:
			login();
			break;
		// Register replaces this screen: it is opened and login is finished, whereas after
		// find-password this screen stays open.
		case R.id.register_tv:
			jump(RegisterActivity.class);
			LoginActivity.this.finish();
			break;
		default:
			break;
		}
		// The base class also gets every click after the cases above.
		super.onClick(v);
	}

	@Override
	public void setDatas() {

	}

	private void login() {
		// errorDate returns true for bad input, having already shown the reason.
		if (!errorDate()) {
			show();
			LoginParams params = new LoginParams();
			// Both fields are trimmed before sending.
			params.login = name_et.getText().toString().trim();
			params.password = pwd_et.getText().toString().trim();
			Requestor.request(this, "POST", getString(R.string.LOGIN_URL),
					params, null,
					new TypeToken<Responses<RegisterResponse, LoginParams>>() {
					}, new Requestor.OnRequestFinishListener() {

						@Override
						public void onFinish(final Responses responses) {
							dismiss();
							handler.post(new Runnable() {
								@Override
								public void run() {
									// A null response does nothing here, and the user stays on the
									// screen to retry.
									if (responses != null) {
										ShowMessage.showToast(LoginActivity.this,
												"登录成功！");
										RegisterResponse responseTemp = (RegisterResponse) responses
												.getData();
										UserAcountInfo.instance().setUserInfo(
												responseTemp.user);
										// The username is stored untrimmed, while the password is
										// stored trimmed, the same value that was sent.
										UserAcountInfo.instance().username = name_et
												.getText().toString();

										UserAcountInfo.instance().session_id = responseTemp.session_id;
										UserAcountInfo.instance().password = pwd_et
												.getText().toString().trim();
										// Persists the singleton only after all its fields are
										// set.
										GloableData.saveUserInfo(LoginActivity.this);
										LoginActivity.this.finish();
									}
								}
							});
						}
					});
		}
	}

	private boolean errorDate() {
		// Starts as an error and is cleared only when both checks pass.
		boolean bError = true;
		// Password length is counted before trimming, so 6 to 16 characters including spaces pass;
		// e.g. 5 characters shows the toast.
		if (!PhoneUtils.isPhoneNumberValid(name_et.getText().toString())) {
			ShowMessage.showToast(this, "请输入手机号！");
		} else if (TextUtils.isEmpty(pwd_et.getText())
				|| pwd_et.getText().toString().length() < 6
				|| pwd_et.getText().toString().length() > 16) {
			ShowMessage.showToast(this, "请输入6-16位密码！");
		} else {
			bError = false;
		}
		return bError;
	}
}
