/*
 * Shows the static help screen; it only sets the title 帮助中心 and lets the back button close the
 * screen.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 帮助中心
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		init();
	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText("帮助中心");
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn)
			back();
	}
}
