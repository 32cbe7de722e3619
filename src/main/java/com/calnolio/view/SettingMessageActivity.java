/*
 * Message-notification settings screen whose two checkboxes mirror the stored string flags
 * "rideMessageSetting" and "newMessageSetting". setDatas reads each flag through Utils.fetchString
 * and checks the box when the value is missing or "1"; any other value unchecks it. Each checkbox
 * click flips its stored flag with Utils.storeString, so the flag changes at the same moment the
 * CheckBox toggles its own state.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvalio.framework.tools.Utils;

/**
 * 消息设置
 * 
 */
public class SettingMessageActivity extends BaseActivity{
	private Button back_btn;
	private CheckBox rideMessage_cb;
	private CheckBox newMessage_cb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_message_layout);
		init();
	}

	@Override
	public void initDatas() {	}

	@Override
	public void initViews() {
		back_btn = (Button) findViewById(R.id.back_btn);
		((TextView)findViewById(R.id.title_tv)).setText("消息设置");
		rideMessage_cb = (CheckBox) findViewById(R.id.rideMessage_cb);
		newMessage_cb = (CheckBox) findViewById(R.id.newMessage_cb);
	}

	@Override
	public void setDatas() {
		back_btn.setOnClickListener(this);
		rideMessage_cb.setOnClickListener(this);
		newMessage_cb.setOnClickListener(this);
		
		// A null result means the flag was never stored, so a fresh install shows both reminders
		// as enabled.
		String rideMessageSetting = Utils.fetchString(this, "rideMessageSetting");
		if(rideMessageSetting == null || "1".equals(rideMessageSetting)){
			rideMessage_cb.setChecked(true);
		}else {
			rideMessage_cb.setChecked(false);
		}
		
		String newMessageSetting = Utils.fetchString(this, "newMessageSetting");
		if(newMessageSetting == null || "1".equals(newMessageSetting)){
			newMessage_cb.setChecked(true);
		}else {
			newMessage_cb.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.rideMessage_cb:
			rideMessageSetting();
			break;
		case R.id.newMessage_cb:
			newMessageSetting();
			break;
		default:
			break;
		}
		// The base class still sees every click after the local handling.
		super.onClick(v);
	}

	/**
	 * 行程消息提醒设置
	 */
	private void rideMessageSetting() {
		// The new value comes from the stored flag, not from the checkbox: null or "1" writes "0",
		// and "0" or any other text writes "1".
		String rideMessageSetting = Utils.fetchString(this, "rideMessageSetting");
		if(rideMessageSetting == null || "1".equals(rideMessageSetting)){
			Utils.storeString(this, "rideMessageSetting","0");
		}else {
			Utils.storeString(this, "rideMessageSetting","1");
		}
	}

	/**
	 * 最新消息提醒设置
	 */
	private void newMessageSetting() {
		String newMessageSetting = Utils.fetchString(this, "newMessageSetting");
		// Same rule as the ride flag, for example "0" is stored back as "1".
		if(newMessageSetting == null || "1".equals(newMessageSetting)){
			Utils.storeString(this, "newMessageSetting","0");
		}else {
			Utils.storeString(this, "newMessageSetting","1");
		}
	}
}
