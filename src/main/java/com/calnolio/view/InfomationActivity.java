/*
 * Shows the information layout; all three setup hooks are empty, so init() adds nothing beyond
 * BaseActivity's behaviour.
 */
package com.calnolio.view;

import android.os.Bundle;

/**
 * 消息盒子
 * 
 */
public class InfomationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		init();
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initDatas() {

	}

	@Override
	public void setDatas() {

	}
}
