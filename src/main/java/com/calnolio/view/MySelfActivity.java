/*
 * Shows the signed-in user's phone number, nickname and avatar from the shared UserAcountInfo
 * instance, and sends taps on its rows to the route, honour, info and car screens. initViews finds
 * the views and makes this activity their click listener. setDatas fills them through
 * initUserInfo, which queues the avatar URL on the LoadImage singleton and runs the task at once.
 * The account button opens a dialog whose logout choice clears the account state, signs out
 * through GloableData and returns to MainActivity.
 */
package com.calnolio.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolio.data.GloableData;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.loadimage.LoadImage;

public class MySelfActivity extends BaseActivity {
	
	private static final String TAG = "MySelfActivity";
	LoadImage loader;

	private Button accountOperaionBtn;
	private RelativeLayout	myCarInfoLayout;
	private RelativeLayout mySelfInfoLayout;
	private RelativeLayout	myHonourLayout;
	private RelativeLayout	myRouteLayout;
	private LinearLayout myinfoLayout;  //整个编辑用户信息栏
	
	private TextView	tvTelephone;
	private TextView	tvUserNick;
	
	private ImageView  headimg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_self);
	}
	
	@Override
	public void initViews() {
		accountOperaionBtn = (Button) findViewById(R.id.my_self_accountOper);
		accountOperaionBtn.setOnClickListener(this);
		myinfoLayout = (LinearLayout) findViewById(R.id.my_self_editinfolayout);
		myCarInfoLayout = (RelativeLayout) findViewById(R.id.my_self_mycarinfo);
		mySelfInfoLayout = (RelativeLayout) findViewById(R.id.my_self_myinfo);
		myHonourLayout = (RelativeLayout) findViewById(R.id.my_self_myhonour);
		myRouteLayout = (RelativeLayout) findViewById(R.id.my_self_myroute);
		tvTelephone = (TextView) findViewById(R.id.my_self_telphone);
		tvUserNick = (TextView) findViewById(R.id.my_self_nick);
		headimg = (ImageView) findViewById(R.id.my_self_headimg);
		myinfoLayout.setOnClickListener(this);
		myCarInfoLayout.setOnClickListener(this);
		mySelfInfoLayout.setOnClickListener(this);
		myHonourLayout.setOnClickListener(this);
		myRouteLayout.setOnClickListener(this);
		// Kept in a field so initUserInfo can queue avatar downloads on the same shared loader.
		loader = LoadImage.getInstance();
	}

	@Override
	public void initDatas() {
		
	}
	
	@Override
	public void setDatas() {
		// toString runs on the shared instance here, so this line needs UserAcountInfo.instance()
		// to be non-null.
		Log.e(TAG, "UserAcountInfo.instance():" + UserAcountInfo.instance().toString());
		initUserInfo(UserAcountInfo.instance());
	}
	/**
	 * 显示数据
	 * */
	private void initUserInfo(UserAcountInfo userInfo) {
		if (userInfo!=null) {
			tvTelephone.setText(userInfo.mobile);
			tvUserNick.setText(userInfo.nickname);
			// The avatar is requested only when both the logo object and its url are present;
			// otherwise the image view keeps what it already shows.
			if(UserAcountInfo.instance().logo != null && UserAcountInfo.instance().logo.url !=null){
				// The full address is the IMAGE_FRINT string resource followed by the logo's url,
				// and the view's tag holds the same string that goes to the loader.
				String httpUrl = getString(R.string.IMAGE_FRINT);
				headimg.setTag(httpUrl+UserAcountInfo.instance().logo.url);
				loader.addTask(httpUrl+UserAcountInfo.instance().logo.url, headimg);
				loader.doTask();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// init runs from onResume rather than onCreate, so it repeats every time this screen comes
		// back to the foreground.
		init();
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click first; clicks on the edit-info strip registered in
		// initViews have no case below and get only that handling.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.my_self_myroute: //我的行程
			jump(MyRouteActivity2.class);
			break;
		case R.id.my_self_myhonour: //我的荣誉
			jump(MyHonourActivity.class);
			break;
		case R.id.my_self_myinfo: //我的信息
			jump(EditMyInfoActivity.class);
			break;
		case R.id.my_self_mycarinfo: //我的车辆信息
				jump(MyCarInfoActivity.class);
			break;
		case R.id.my_self_accountOper: //账户操作
			chooseOperation();
			break;
		default:
			break;
		}
	}
	private void chooseOperation() {
		// The dialog's item index picks the action: 0 changes the password, 1 logs out, and 2 only
		// closes the dialog.
		CharSequence[] items = { "修改密码" , "注销当前用户", "取消 " }; 
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("账号操作")
			.setItems(items, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int item) {
	                	switch (item) {
						case 0://修改密码
							jump(AlertMyPassActivity.class);
							break;
						case 1: //注销当前用户
							// Local account data is cleared before GloableData signs out, and
							// MainActivity is opened before back() leaves this screen.
							UserAcountInfo.instance().exit();
							GloableData.loginOut(MySelfActivity.this);
							jump(MainActivity.class);
							back();
							break;
						case 2: //取消
							
							break;
						}
			       }
	        	}).create();
	        dlg.show();
	}
}
