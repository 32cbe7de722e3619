/*
 * Contact screen with call and SMS rows, but unlike the intent-driven variant, both rows use a
 * fixed number that setDatas stores in telephone. onClick finishes the activity on back and
 * otherwise builds a tel: or smsto: intent from that field, pre-filling the message body for SMS.
 */
package com.calnolio.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class ContectOtherActivity extends BaseActivity {

	private Button backBtn;
	private RelativeLayout callLayout, smsLayout;
	private String telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contectother);

		init();
	}

	@Override
	public void initViews() {
		super.initViews();
		callLayout = (RelativeLayout) findViewById(R.id.contectother_call);
		smsLayout = (RelativeLayout) findViewById(R.id.contectother_sms);
		backBtn = (Button) findViewById(R.id.contectother_back_btn);
		
		callLayout.setOnClickListener(this);
		smsLayout.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public void setDatas() {
		super.setDatas();
		// Both intents in onClick read this value, so it has to be assigned before the rows can be
		// tapped.
		telephone = "1111111111";
	}

	public void onClick(View v) {
		// The base class sees every click before the screen-specific cases run.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.contectother_back_btn:
			finish();
			break;
		case R.id.contectother_call:

			Intent ca = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ telephone));
			startActivity(ca);
			break;
		case R.id.contectother_sms:
			Intent sm = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+ telephone));
			// "sms_body" pre-fills the message text with "hello" in messaging apps that read this
			// extra.
			sm.putExtra("sms_body", "hello");
			startActivity(sm);
			break;
		}
	}
}
