/*
 * Hosts five tabs as child activities inside one content layout, switched by radio buttons or by a
 * JumpReceivicer. initJumpDatas builds the tab list, and both click handling and the receiver's
 * listener look tabs up by 0-based list position. Jump checks login for the last three tabs, swaps
 * the child window into layoutContent and records the 1-based index, which onResume uses to
 * re-check the matching button. A double press of back within a short window exits the process.
 */
package com.calnolio.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.calnolio.data.GloableData;
import com.calnolio.data.JumpBean;
import com.calnolio.service.JumpReceivicer;
import com.calnolio.service.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActivityGroup implements View.OnClickListener
{

	/**
	 * Holds the 1-based index of the last tab actually shown. onResume re-checks the matching
	 * button, so a tab refused for lack of login does not stay checked after returning.
	 */
	int checkedPosiiton = 1;
	RadioButton rbtnHomepage;
	RadioButton rbtnSquare;
	RadioButton rbtnPublish;
	RadioButton rbtnInformation;
	RadioButton rbtnYourSelf;
	LinearLayout layoutContent;
	List<JumpBean> jumps;
	JumpReceivicer receiver;
	private long exitTime;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		init();
		// Opens the home page tab first; this relies on init having built jumps.
		Jump(jumps.get(0));
	}

	private void init()
	{
		initDatas();
		initView();
		setDatas();
	}

	private void initView()
	{
		rbtnHomepage = (RadioButton) findViewById(R.id.rbtnHomepage);
		rbtnSquare = (RadioButton) findViewById(R.id.rbtnSquare);
		rbtnPublish = (RadioButton) findViewById(R.id.rbtnPublish);
		rbtnInformation = (RadioButton) findViewById(R.id.rbtnInformation);
		rbtnYourSelf = (RadioButton) findViewById(R.id.rbtnYourSelf);
		layoutContent = (LinearLayout) findViewById(R.id.layoutContent);

		rbtnHomepage.setOnClickListener(this);
		rbtnSquare.setOnClickListener(this);
		rbtnPublish.setOnClickListener(this);
		rbtnInformation.setOnClickListener(this);
		rbtnYourSelf.setOnClickListener(this);
	}

	private void initDatas()
	{
		initJumpDatas();
		receiver = new JumpReceivicer();

	}

	/**
	 * Builds the five tabs in list order, so each list position equals index minus 1; onClick and
	 * the listener depend on this when calling jumps.get.
	 */
	private void initJumpDatas()
	{
		jumps = new ArrayList<JumpBean>();
		JumpBean jump = new JumpBean();
		jump.jumpClass = HomePageActivity.class;
		jump.tag = "HomePageActivity";
		jump.index = 1;
		jumps.add(jump);

		JumpBean jump1 = new JumpBean();
		jump1.jumpClass = SquereActivity.class;
		jump1.tag = "SquereActivity";
		jump1.index = 2;
		jumps.add(jump1);

		JumpBean jump2 = new JumpBean();
		jump2.jumpClass = PublishActivity.class;
		jump2.tag = "PublishActivity";
		jump2.index = 3;
		jumps.add(jump2);

		JumpBean jump3 = new JumpBean();
		jump3.jumpClass = TaskMainActivity.class;
		jump3.tag = "InfomationActivity";
		jump3.index = 4;
		jumps.add(jump3);

		JumpBean jump4 = new JumpBean();
		jump4.jumpClass = MySelfActivity.class;
		jump4.tag = "MySelfActivity";
		jump4.index = 5;
		jumps.add(jump4);
	}

	private void setDatas()
	{
		// Hands the listener to the receiver so outside requests can switch tabs by 0-based
		// position.
		receiver.setListene(listener);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setcheckPosition(checkedPosiiton);
	}

	RequestListener listener = new RequestListener()
	{

		@Override
		public void onFinish(int position)
		{
			// Only positions 0 to 4 are valid list slots; any other value is ignored. Position 3
			// is the information tab, whose button is checked here because no click did it.
			if ((position > 4) | (position < 0))
			{
				return;
			} else
			{
				if (position == 3)//前往咨询界面
				{
					rbtnInformation.setChecked(true);
				}
				Jump(jumps.get(position));
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rbtnHomepage:
			Jump(jumps.get(0));
			break;
		case R.id.rbtnSquare:
			Jump(jumps.get(1));
			break;
		case R.id.rbtnPublish:
			Jump(jumps.get(2));
			break;
		case R.id.rbtnInformation:
			Jump(jumps.get(3));
			break;
		case R.id.rbtnYourSelf:
			Jump(jumps.get(4));
			break;
		}
	}

	private void Jump(JumpBean jump)
	{
		// The publish, information and my-self tabs (index 3, 4, 5) need a login. Without one the
		// user is sent to LoginActivity and the current content and checkedPosiiton stay as they
		// were.
		boolean require = (jump.index == 3) | (jump.index == 4) | (jump.index == 5);
		if (require && !GloableData.checkHasLogin())
		{
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			jumpActivity(LoginActivity.class);
		} else
		{
			// Old content is removed before the child activity's window is added, so layoutContent
			// holds one tab's view at a time; the tag names the child inside the local activity
			// manager.
			layoutContent.removeAllViews();
			checkedPosiiton = jump.index;
			Intent intent = new Intent(this, jump.jumpClass);
			layoutContent.addView(
					getLocalActivityManager().startActivity(jump.tag,
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	private void jumpActivity(Class jumpClass)
	{
		Intent intent = new Intent(this, jumpClass);
		startActivity(intent);
	}

	private void setcheckPosition(int position)
	{
		switch (position)
		{
		case 1:
			rbtnHomepage.setChecked(true);
			break;
		case 2:
			rbtnSquare.setChecked(true);
			break;
		case 3:
			rbtnPublish.setChecked(true);
			break;
		case 4:
			rbtnInformation.setChecked(true);
			break;
		case 5:
			rbtnYourSelf.setChecked(true);
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The first back press, or one more than 2000 ms after the last recorded press, shows a
		// toast and records the time. A later press between 300 and 2000 ms after it exits. For
		// example, presses at 0 and 1000 ms exit, while a second event at 100 ms does nothing and
		// does not reset the timer. The key action is not checked, so a press's down and up events
		// both arrive here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(this, getResources().getString(R.string.againexit), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else
			{
				if ((System.currentTimeMillis() - exitTime) > 300 && (System.currentTimeMillis() - exitTime) < 3000)
				{
					System.exit(0);
				}
			}
			// Returning true consumes every back event, so the default back action never runs
			// here.
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
}
