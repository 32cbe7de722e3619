/*
 * Shows a driver's profile read-only and offers a contact button. onCreate runs init, then
 * lookUserInfo sends a GET request for the driver taken from the intent extras, and that request's
 * callback has an empty body. setDatas fills the phone, name, email and car fields, marks the sex
 * button and loads the head image from userInfo when it is set. When userInfo is null it leaves
 * the layout as is.
 */
package com.calnolio.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvalio.framework.customview.MyEditText;
import com.google.gson.reflect.TypeToken;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.BaseBundleParams;
import com.calnolio.integerface.params.RoadParams;
import com.calnolio.loadimage.ImageGetForHttp;

/**
 * 查看我的已经报名，并且已经接受了司机的司机资料
 */
public class LookInfoAcceptActivity extends BaseActivity {

	private MyEditText etTelephone;
	private MyEditText etNickName;
	private MyEditText etEmail;
	private Button maleBtn;
	private Button femaleBtn;
	private EditText carNum;
	private EditText carStyle;
	private EditText carBaoXian;
	private EditText carJiaLing;
	private Button backBtn;
	private Button contectBtn;
	private Bitmap bitMap;
	private UserAcountInfo userInfo;
	private ImageView headimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookinfo);
		init();
		// Runs after init, so the views already exist when the request goes out.
		lookUserInfo();
	}

	@Override
	public void initViews() {
		super.initViews();
		headimg = (ImageView) this.findViewById(R.id.lookinfo_headimg);
		etTelephone = (MyEditText) this.findViewById(R.id.lookinfo_telphone);
		etNickName = (MyEditText) this.findViewById(R.id.lookinfo_nickname);
		etEmail = (MyEditText) this.findViewById(R.id.lookinfo_mailbox);
		maleBtn = (Button) this.findViewById(R.id.lookinfo_male);
		femaleBtn = (Button) this.findViewById(R.id.lookinfo_female);
		carNum = (EditText) this.findViewById(R.id.lookinfo_carnum);
		carStyle = (EditText) this.findViewById(R.id.lookinfo_carstyle);
		carBaoXian = (EditText) this.findViewById(R.id.lookinfo_baoxian);
		carJiaLing = (EditText) this.findViewById(R.id.lookinfo_jialing);
		backBtn = (Button) this.findViewById(R.id.lookinfo_back_btn);
		contectBtn = (Button) this.findViewById(R.id.lookinfo_contact);

		contectBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public void setDatas() {
		super.setDatas();
		// With no user, every field keeps its layout value.
		if (userInfo == null)
			return;
		etTelephone.setText(userInfo.mobile);
		etNickName.setText(userInfo.name);
		etEmail.setText(userInfo.email);
		carNum.setText(userInfo.car_num);
		carStyle.setText(userInfo.car_series);
		carBaoXian.setText(userInfo.car_insurance);
		carJiaLing.setText(userInfo.driving_years);
		// Only one of the two buttons is highlighted: male when sex is true, female otherwise.
		if (userInfo.sex) {
			maleBtn.setBackgroundResource(R.drawable.left_btn_pressed);
		} else {
			femaleBtn.setBackgroundResource(R.drawable.right_btn_pressed);
		}
		// The image URL is IMAGE_FRINT followed by logo.url; a null bitmap leaves the layout
		// image.
		if (userInfo.logo != null) {
			bitMap = ImageGetForHttp.getBitMap(getString(R.string.IMAGE_FRINT)
					+ userInfo.logo.url);
			if (bitMap != null) {
				headimg.setImageBitmap(bitMap);
			}
		}
	}

	/**
	 * 查询用户信息: the driver passed as "intentdata"; without one there is nobody to ask for.
	 */
	private void lookUserInfo() {
		UserAcountInfo driver = (UserAcountInfo) getIntent().getSerializableExtra(DATA);
		if (driver == null)
			return;
		// The request sends no body parameters: toBundle returns null and the id travels only in
		// the URL.
		BaseBundleParams params = new BaseBundleParams() {

			@Override
			public Bundle toBundle() {
				return null;
			}
		};
		// The driver's _id is formatted into LOOK_USERINFO_URL.
		Requestor.request(this, "GET",
				String.format(getString(R.string.LOOK_USERINFO_URL), driver._id),
				params, null, new TypeToken<Responses<Object, RoadParams>>() {
				}, new Requestor.OnRequestFinishListener() {

					@Override
					public void onFinish(Responses response) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		// The base class sees each click before the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.lookinfo_back_btn:
			back();
			break;
		case R.id.lookinfo_contact:
			// Opens ContectOtherActivity with no extras and keeps this screen open.
			Intent contect = new Intent(this, ContectOtherActivity.class);
			startActivity(contect);
			break;
		}
	}
}
