/*
 * Shows a screen for phoning or texting a contact that arrives as a serialized UserAcountInfo in
 * the starting Intent. initDatas stores that contact in userInfo. initViews hooks the back button
 * and the phone and SMS rows to onClick. call() and sms() both stop with the same toast when the
 * contact or its mobile is null; otherwise they hand the number to the system as a tel: or smsto:
 * intent.
 */
package com.calnolio.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calnolio.entity.UserAcountInfo;

public class ContactOtherActivity extends BaseActivity {

	Button btnBack;
	RelativeLayout tvPhone, tvSms;
	UserAcountInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before init() because initViews looks its views up by id in this
		// layout.
		setContentView(R.layout.contact_other);

		init();
	}

	@Override
	public void initDatas() {
		getIntentData();
	}

	/** 获取页面传值 */
	private void getIntentData() {
		try {
			// A missing extra or a failed cast leaves userInfo null, which call() and sms() report
			// with a toast instead of crashing.
			userInfo = (UserAcountInfo) getIntent().getSerializableExtra(
					"intentdata");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initViews() {

		btnBack = (Button) findViewById(R.id.btnBack);

		tvPhone = (RelativeLayout) findViewById(R.id.tvPhone);
		tvSms = (RelativeLayout) findViewById(R.id.tvSms);

		btnBack.setOnClickListener(this);
		tvPhone.setOnClickListener(this);
		tvSms.setOnClickListener(this);
	}

	@Override
	public void setDatas() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.tvPhone:
			call();
			break;
		case R.id.tvSms:
			sms();
			break;
		}
	}

	private void call() {

		// A null contact and a null mobile give the same message, but an empty mobile string
		// passes and yields the bare URI "tel:".
		if (userInfo == null)
			Toast("联系人信息不全");
		else if (userInfo.mobile == null)
			Toast("联系人信息不全");
		else {
			String num = userInfo.mobile;
			Intent intent = new Intent();
			// ACTION_CALL places the call directly rather than opening the dialer.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + num));
			startActivity(intent);
		}
	}

	private void sms() {

		if (userInfo == null)
			Toast("联系人信息不全");
		else if (userInfo.mobile == null)
			Toast("联系人信息不全");
		else {
			String num = userInfo.mobile;
			Intent intent = new Intent();
			// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, e.g.
			// mobile "123" gives "smsto:123".
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("smsto:" + num));
			startActivity(intent);
		}
	}
}
