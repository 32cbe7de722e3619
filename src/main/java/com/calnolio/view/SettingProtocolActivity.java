/*
 * Screen for process and agreement text with a back button. setDatas wires the back button and
 * fills the content view; onClick handles only the back button before delegating to the base
 * class.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 流程和协议
 * 
 */
public class SettingProtocolActivity extends BaseActivity{
	private Button back_btn;
	private TextView content_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_protocol_layout);
		init();
	}

	@Override
	public void initDatas() {	}

	@Override
	public void initViews() {
		back_btn = (Button) findViewById(R.id.back_btn);
		((TextView)findViewById(R.id.title_tv)).setText("流程和协议");
		content_tv = (TextView) findViewById(R.id.content_tv);
	}

	@Override
	public void setDatas() {
		back_btn.setOnClickListener(this);
		// Overwrites whatever text the layout gave content_tv.
		content_tv.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		default:
			break;
		}
		// Ids other than back fall to default and reach only the base class.
		super.onClick(v);
	}
}
