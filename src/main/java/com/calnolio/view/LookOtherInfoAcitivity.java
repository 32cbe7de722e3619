/*
 * Shows another user's profile, chosen from the launching Intent. getIntentData picks the user
 * from either an OrderInfo or a Way, depending on the IS_FROM_MYROAD extra, and reads two flags.
 * setDatas then fills the name, nickname and avatar. It shows the detail section only when
 * needSeeAll is set and the contact button only when needContact is set. Tapping contact passes
 * the same user on to ContactOtherActivity.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolio.data.OrderInfo;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.loadimage.LoadImage;

public class LookOtherInfoAcitivity extends BaseActivity
{
	Button btnBack;
	Button btnContact;
	Button btnWoman;
	Button btnMan;
	TextView tvUserName;
	TextView tvNickName;
	ImageView imageUser;
	LinearLayout layoutBottom;
	TextView tvSex;
	TextView tvEmail;
	TextView tvCarNumber;
	TextView tvDriverYear;
	UserAcountInfo user;
	Way way;
	OrderInfo order;
	/**
	 * Both flags come from the launching Intent and default to false, so the bottom detail section
	 * and the contact button stay hidden unless the caller asks for them.
	 */
	boolean needSeeAll = false;
	boolean needContact = false;

	/**
	 * These are the extra keys a caller uses to launch this screen; the profile source itself
	 * always travels under "intentdata".
	 */
	public static final String NEED_SELLALL_INFO = "needseeallinfo";
	public static final String NEED_CONTACT_IT = "needcontactit";
	public static final String IS_FROM_MYROAD = "isFromMyRoad";
	boolean isFromMyRoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_user_info);
		init();
	}

	@Override
	public void initDatas()
	{
		getIntentData();
	}

	private void getIntentData()
	{
		try
		{
			// IS_FROM_MYROAD decides how "intentdata" is read: true means an OrderInfo and false
			// means a Way. A type mismatch throws, is caught below, and leaves user null.
			isFromMyRoad = getIntent().getBooleanExtra(IS_FROM_MYROAD, false);
			if (isFromMyRoad)
			{
				order = (OrderInfo) getIntent().getSerializableExtra("intentdata");
				needSeeAll = getIntent().getBooleanExtra(NEED_SELLALL_INFO, false);//需要全部信息
				needContact = getIntent().getBooleanExtra(NEED_CONTACT_IT, false);//需要联系它
				// Shows the other party: when the signed-in user is the order's driver the
				// passenger is shown, otherwise the driver.
				if (order.driver._id.equals(UserAcountInfo.instance()._id))
				{
					user = order.passenger;
				} else
				{
					user = order.driver;
				}
			} else
			{
				way = (Way) getIntent().getSerializableExtra("intentdata");
				needSeeAll = getIntent().getBooleanExtra(NEED_SELLALL_INFO, false);//需要全部信息
				needContact = getIntent().getBooleanExtra(NEED_CONTACT_IT, false);//需要联系它
				user = way.user;
			}

		} catch (Exception e)
		{
			// Any failure here leaves user null, which makes setDatas return without filling any
			// view.
			e.printStackTrace();
		}
	}

	@Override
	public void initViews()
	{
		btnContact = (Button) findViewById(R.id.btnContact);
		btnBack = (Button) findViewById(R.id.btnBack);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		imageUser = (ImageView) findViewById(R.id.imageUser);
		layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvCarNumber = (TextView) findViewById(R.id.tvCarNumber);
		tvDriverYear = (TextView) findViewById(R.id.tvDriverYear);
		btnContact.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void setDatas()
	{
		if (user == null)
			return;
		// The name falls back in order: username, then a masked label for accounts whose
		// create_type is "mobile", then name; if none applies, the view keeps its layout text.
		if (user.username != null)
		{
			tvUserName.setText(user.username);
		} else if (user.create_type.equals("mobile"))
		{
			tvUserName.setText("手机用户*****");
		} else if (user.name != null)
		{
			tvUserName.setText(user.name);
		}
		if (user.nickname != null)
		{
			tvNickName.setText("昵称:" + user.nickname);
		}
		if (needSeeAll)
		{
			layoutBottom.setVisibility(View.VISIBLE);
			if (user.email != null)
			{
				tvEmail.setText(user.email);
			}
			if (user.car_num != null)
			{
				tvCarNumber.setText(user.car_num);
			}
			// sex true shows 男 (male) and false shows 女 (female); it is only shown in the full
			// view.
			if (user.sex)
			{
				tvSex.setText("男");
			} else
			{
				tvSex.setText("女");
			}
			if (user.driving_years != null)
			{
				tvDriverYear.setText(user.driving_years);
			}
		} else
		{
			layoutBottom.setVisibility(View.GONE);
		}

		if (user != null && user.logo != null && user.logo.url != null)
		{
			// The image URL is the IMAGE_FRINT string resource followed by the relative logo path;
			// the same full URL is set as the view's tag before the load is queued and run.
			String httpUrl = getString(R.string.IMAGE_FRINT);
			imageUser.setTag(httpUrl + user.logo.url);
			LoadImage.getInstance().addTask(httpUrl + user.logo.url, imageUser);
			LoadImage.getInstance().doTask();
		}
		if (needContact)
		{
			btnContact.setVisibility(View.VISIBLE);
			btnContact.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnContact:
			Intent intent = new Intent(this, ContactOtherActivity.class);
			// The shown user is handed on under the same "intentdata" key this screen reads.
			intent.putExtra("intentdata", user);
			startActivity(intent);
			break;
		}
	}
}
