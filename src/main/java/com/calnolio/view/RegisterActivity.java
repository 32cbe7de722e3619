/*
 * First registration step: it takes a phone number, a sex choice and agreement to the terms, asks
 * the server to check the number, and on a non-null response moves to RegisterTwoStepActivity.
 * Views are looked up in initDatas and wired in initViews, so initDatas must run first or the
 * fields are still null. Sex and mobile are written straight onto the shared UserAcountInfo
 * instance, which is handed to the next step. Tapping the terms text opens
 * RegisterProtocolActivity for a result, and confirming there ticks the agreement box.
 */
package com.calnolio.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvalio.framework.phoneapply.PhoneUtils;
import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.UniquenessMobileParams;

public class RegisterActivity extends BaseActivity {
	private Button back_btn;
	private EditText tel_et;
	private RadioGroup radioGroup1;
	private RadioButton radio0;
	private CheckBox readTreaty_cb;
	private TextView usingTraty_tv;
	private TextView next_tv;

	/**
	 * Starts true, and changes only through the checkbox listener or a confirmed result from the
	 * terms screen.
	 */
	private boolean isReaded;// 是否阅读协议
	private UserAcountInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		init();
	}

	@Override
	public void initViews() {
		back_btn.setOnClickListener(this);
		user = UserAcountInfo.instance();
		// The click runs before the group listener is attached, so sex is also set to true
		// explicitly on the next line.
		radio0.performClick();
		user.sex = true;
		// Agreement is assumed by default; unticking the box makes next refuse to continue.
		isReaded = true;
		readTreaty_cb.setChecked(isReaded);
		readTreaty_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isReaded = isChecked;
					}
				});
		usingTraty_tv.setOnClickListener(this);
		// radio0 maps to true and radio1 to false; any other id leaves sex unchanged.
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					user.sex = true;
					break;
				case R.id.radio1:
					user.sex = false;
					break;
				}
			}
		});
		next_tv.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		back_btn = (Button) findViewById(R.id.back_btn);
		((TextView) findViewById(R.id.title_tv)).setText("注册");
		((Button) findViewById(R.id.right_btn)).setVisibility(View.GONE);
		tel_et = (EditText) findViewById(R.id.tel_et);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		readTreaty_cb = (CheckBox) findViewById(R.id.readTreaty_cb);
		usingTraty_tv = (TextView) findViewById(R.id.usingTraty_tv);
		next_tv = (TextView) findViewById(R.id.next_tv);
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
		case R.id.next_tv:
			next();
			break;
		case R.id.usingTraty_tv:
			Intent intent = new Intent();
			intent.setClass(this, RegisterProtocolActivity.class);
			// Request code 0 is matched in onActivityResult to tick the agreement box.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK counts, so leaving the terms screen through its back button leaves the
		// checkbox as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				isReaded = true;
				readTreaty_cb.setChecked(isReaded);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void next() {
		// The number is trimmed before the check, so surrounding spaces do not fail an otherwise
		// valid number.
		if (!PhoneUtils.isPhoneNumberValid(tel_et.getText().toString().trim())) {
			ShowMessage.showToast(this, "请输入手机号！");
			return;
		}

		if (!isReaded) {
			ShowMessage.showToast(this, "请阅读《顺风车须知》！");
			return;
		}

		// Stored on the shared user so the next step gets the number, trimmed as it was checked.
		user.mobile = tel_et.getText().toString().trim();
		// The uniqueness request runs only if the user confirms this dialog; cancelling keeps the
		// user on this screen to edit the number.
		ShowMessage.showSureDialog(this, "提示",
				"验证码将以短信的形式发送至此手机号。如需要更改号码，请点击取消。",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						uniquenessMobile();
					}
				}, null);

	}

	private void uniquenessMobile() {
		UniquenessMobileParams params = new UniquenessMobileParams();
		params.mobile = tel_et.getText().toString().trim();
		show();
		// The number is read from the field again here, so an edit made after the dialog opened
		// would be the one sent.
		Requestor.request(RegisterActivity.this, "POST",
				getString(R.string.USERS_UNIQUENESS_MOBILE), params, null,
				new TypeToken<Responses<Object, UniquenessMobileParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(final Responses responses) {
						dismiss();
						handler.post(new Runnable() {
							public void run() {
								// A null response only dismisses the progress, leaving the user on
								// this screen.
								if (responses != null) {
									ShowMessage.showToast(RegisterActivity.this,
											"验证码将发送到您的手机上，请注意查收！");
									// The shared user, carrying the mobile and sex, goes to
									// RegisterTwoStepActivity through the base class's intent
									// helper, and this screen then closes.
									intent(user, RegisterTwoStepActivity.class);
									finish();
								}
							}
						});
					}
				});
	}

}
