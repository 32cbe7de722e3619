/*
 * Shows the about screen: the title is 关于 plus the app name, the version label shows the installed
 * package's versionName, and the back button closes the screen.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于
 */
public class AboutShunfenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		init();
	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText("关于" + getString(R.string.app_name));
		findViewById(R.id.back_btn).setOnClickListener(this);
		// If the package lookup fails, the version label keeps its layout text.
		try {
			((TextView) findViewById(R.id.tvVersion)).setText("版本号："
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn)
			back();
	}
}
