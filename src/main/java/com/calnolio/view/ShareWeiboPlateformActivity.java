/*
 * Lets the user share the share_content string resource via Sina microblog, Tencent microblog or
 * SMS. The microblog choices pass this activity and its handler to ShareUtil, which reports back
 * through handler messages: 3 and 5 open ShareSinaActivity or WebviewActivity with the text, 4 and
 * 6 show the authorization-error toast. SMS creates an SmsService and sends the text through the
 * system. onActivityResult forwards results to ShareUtil's static SSO handler when one exists.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalio.framework.phoneapply.SmsService;
import com.share.ShareUtil;
import com.share.qq.WebviewActivity;
import com.share.sina.ShareSinaActivity;

/**
 * 微博平台选择
 * 
 */
public class ShareWeiboPlateformActivity extends BaseActivity{
	private Button back_btn;
	private View sinaWeibo_layout;
	private View tencentWeibo_layout;
	private View sms_layout;
	private String shareContent;
	/**
	 * A Handler made with no arguments binds to the creating thread's Looper, here the main
	 * thread, so toasts and activity starts in handleMessage run on the UI thread whichever thread
	 * ShareUtil posts from.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Passes the share text and the target activity class to intent(); shareContent is
				// set in setDatas.
				intent(shareContent,ShareSinaActivity.class);
				break;
			case 4:
				Toast.makeText(ShareWeiboPlateformActivity.this, R.string.authorException, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				intent(shareContent,WebviewActivity.class);
				break;
			case 6:
				Toast.makeText(ShareWeiboPlateformActivity.this, R.string.authorException, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Unlisted codes reach only the default branch and the base handler.
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_weibo_platform_layout);
		init();
	}

	@Override
	public void initDatas() {	}

	@Override
	public void initViews() {
		back_btn = (Button) findViewById(R.id.back_btn);
		((TextView)findViewById(R.id.title_tv)).setText("微博分享");
		sinaWeibo_layout = findViewById(R.id.sinaWeibo_layout);
		tencentWeibo_layout = findViewById(R.id.tencentWeibo_layout);
		sms_layout = findViewById(R.id.sms_layout);
	}

	@Override
	public void setDatas() {
		back_btn.setOnClickListener(this);
		sinaWeibo_layout.setOnClickListener(this);
		tencentWeibo_layout.setOnClickListener(this);
		sms_layout.setOnClickListener(this);
		// Loaded after the listeners are set; the SMS branch and handler cases 3 and 5 read this
		// field.
		shareContent = getString(R.string.share_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.sinaWeibo_layout:
			sinaWeibo();
			break;
		case R.id.tencentWeibo_layout:
			tencentWeibo();
			break;
		case R.id.sms_layout:
			smsWeibo();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 新浪微博分享
	 */
	private void sinaWeibo() {
		ShareUtil.sinaShare(this,handler);
	}
	
	/**
	 * 腾讯微博分享
	 */
	private void tencentWeibo() {
		ShareUtil.shareTencent(this, handler);
	}
	
	/**
	 * 短信分享
	 */
	private void smsWeibo() {
		// A new SmsService is built on every tap and holds this activity as its context.
		SmsService smsService = new SmsService(this);
		smsService.sendSmsOnSystem("", shareContent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the SSO handler only when ShareUtil holds one; otherwise only the base
		// class handles them.
		if (ShareUtil.mSsoHandler != null) { 
			ShareUtil.mSsoHandler.authorizeCallBack(requestCode, resultCode, data); 
		}
	}
}
