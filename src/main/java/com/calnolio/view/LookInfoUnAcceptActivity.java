/*
 * Shows a short read-only card for a driver: head image, sex, nickname and car number from
 * userInfo, with a back button that closes the screen. setDatas returns early when userInfo is
 * null, leaving the layout's defaults.
 */
package com.calnolio.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolio.entity.UserAcountInfo;
import com.calnolio.loadimage.ImageGetForHttp;

/**
 * 查看未接受接客司机的信息activity
 */
public class LookInfoUnAcceptActivity extends BaseActivity {
	private ImageView headImg;
	private TextView sex;
	private TextView nickname;
	private TextView carNum;
	private Bitmap bitMap;
	private Button backBtn;
	private UserAcountInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookunacceptinfo);
		init();
	}

	@Override
	public void initViews() {
		super.initViews();
		headImg = (ImageView) this.findViewById(R.id.lookunacceptinfo_img);
		sex = (TextView) this.findViewById(R.id.lookunacceptinfo_sex);
		nickname = (TextView) this.findViewById(R.id.lookunacceptinfo_nick);
		carNum = (TextView) this.findViewById(R.id.lookunacceptinfo_carnum);
		backBtn = (Button) this.findViewById(R.id.lookunacceptinfo_back_btn);
		backBtn.setOnClickListener(this);

	}

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public void setDatas() {
		super.setDatas();
		if (userInfo == null)
			return;
		// The image comes from IMAGE_FRINT plus logo.url; without a logo or a loaded bitmap the
		// layout image stays.
		if (userInfo.logo != null) {
			bitMap = ImageGetForHttp.getBitMap(getString(R.string.IMAGE_FRINT)
					+ userInfo.logo.url);
			if (bitMap != null) {
				headImg.setImageBitmap(bitMap);
			}
		}
		// sex true is shown as 男, false as 女.
		if (userInfo.sex) {
			sex.setText("男");
		} else {
			sex.setText("女");
		}
		nickname.setText(userInfo.name);
		carNum.setText(userInfo.car_num);

	}

	@Override
	public void onClick(View v) {
		// The base class sees each click before the back button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.lookunacceptinfo_back_btn:
			finish();
			break;
		}
	}
}
