/*
 * Settings menu whose rows each open another screen. Most rows go through the base class's jump.
 * The tell-friends row passes the share text and the sharing screen to intent. The official Weibo
 * row opens a web page with ACTION_VIEW, and the rating row opens the app's store listing by
 * package name. After the switch, every click is also passed to BaseActivity.onClick.
 */
package com.calnolio.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 描述：软件设置
 */
public class SettingActivity extends BaseActivity{

	private Button back_btn;
	/**
	 * Each row is looked up as a plain View in initViews, so any layout type can serve as the
	 * clickable row.
	 */
	private View messageSettings_layout,//消息设置
				 bindWeibo_layout,//绑定微博
				 telFriends_layout,//告诉朋友
				 protocol_layout,//注册协议
				 feedBack_layout,//意见反馈
				 help_layout,//帮助中心
				 official_layout,//官方微博
				 score_layout,//评分鼓励
				 about_layout;//关于
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		init();
	}
	
	@Override
	public void initDatas() {
		
	}
	
	@Override
	public void initViews() {
		back_btn = (Button) findViewById(R.id.back_btn);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("软件设置");
		messageSettings_layout = findViewById(R.id.messageSettings_layout);
		bindWeibo_layout = findViewById(R.id.bindWeibo_layout);
		telFriends_layout = findViewById(R.id.telFriends_layout);
		protocol_layout = findViewById(R.id.protocol_layout);
		feedBack_layout = findViewById(R.id.feedBack_layout);
		help_layout = findViewById(R.id.help_layout);
		official_layout = findViewById(R.id.official_layout);
		score_layout = findViewById(R.id.score_layout);
		about_layout = findViewById(R.id.about_layout);
	}

	@Override
	public void setDatas() {
		// Listeners are attached here rather than in initViews, so every row must already have
		// been found by then.
		back_btn.setOnClickListener(this);
		messageSettings_layout.setOnClickListener(this);
		bindWeibo_layout.setOnClickListener(this);
		telFriends_layout.setOnClickListener(this);
		protocol_layout.setOnClickListener(this);
		feedBack_layout.setOnClickListener(this);
		help_layout.setOnClickListener(this);
		official_layout.setOnClickListener(this);
		score_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			back();
			break;
		case R.id.messageSettings_layout://消息设置
			jump(SettingMessageActivity.class);
			break;
		case R.id.bindWeibo_layout://绑定微博
			jump(SettingBindsWeiboActivity.class);
			break;
		case R.id.telFriends_layout://告诉朋友
			// The share text from resources is handed together with the target activity to the
			// base class's intent helper.
			intent(getString(R.string.shareContent), ShareWeiboPlateformActivity.class);
			break;
		case R.id.protocol_layout://注册协议
			jump(RegisterProtocolActivity.class);
			break;
		case R.id.feedBack_layout://意见反馈
			jump(FeedBackActivity.class);
			break;
		case R.id.help_layout://帮助中心
			jump(HelpActivity.class);
			break;
		case R.id.official_layout://官方微博
			 // ACTION_VIEW with an http URI goes to whichever app handles web links; if none
			 // exists, startActivity throws ActivityNotFoundException.
			 Intent intent = new Intent();  
			 intent.setAction("android.intent.action.VIEW");    
			 Uri content_url = Uri.parse("http://weibo.com/example_account?topnav=1&wvr=5&topsug=1");   
			 intent.setData(content_url);  
			 startActivity(intent);
			break;
		case R.id.score_layout://给我们评分
			 // The app's page in the store that the system chooses, like the official Weibo row.
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			break;
		case R.id.about_layout://关于
			jump(AboutShunfenActivity.class);
			break;
		}
		// Runs for every click after the switch, including ids no case handles and the back
		// button.
		super.onClick(v);
	}
}
