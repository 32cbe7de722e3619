/*
 * Screen for binding Sina and Tencent microblog accounts, with one checkbox each and a back
 * button. The activity registers itself as the click listener for all three views, and onClick
 * sends each click to a handler chosen by view id before passing it on to the base class.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 微博绑定
 * 
 */
public class SettingBindsWeiboActivity extends BaseActivity{
	private Button back_btn;
	private CheckBox sinaWeibo_cb;
	private CheckBox tencentWeibo_cb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before any findViewById call, such as those in initViews, or
		// the lookups return null.
		setContentView(R.layout.setting_binds_weibo_layout);
		init();
	}

	@Override
	public void initDatas() {	}

	@Override
	public void initViews() {
		back_btn = (Button) findViewById(R.id.back_btn);
		((TextView)findViewById(R.id.title_tv)).setText("微博绑定");
		sinaWeibo_cb = (CheckBox) findViewById(R.id.sinaWeibo_cb);
		tencentWeibo_cb = (CheckBox) findViewById(R.id.tencentWeibo_cb);
	}

	@Override
	public void setDatas() {
		back_btn.setOnClickListener(this);
		sinaWeibo_cb.setOnClickListener(this);
		tencentWeibo_cb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.sinaWeibo_cb:
			sinaWeibo();
			break;
		case R.id.tencentWeibo_cb:
			tencentWeibo();
			break;
		default:
			break;
		}
		// Runs after the switch for every click, including the back button.
		super.onClick(v);
	}

	/**
	 * 新浪微博绑定
	 */
	private void sinaWeibo() {
	}

	/**
	 * 腾讯微博绑定
	 */
	private void tencentWeibo() {
	}
}
