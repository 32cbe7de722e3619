/*
 * Shows the agreement text, built from an HTML string resource, and when the confirm text is
 * tapped returns RESULT_OK to its caller; RegisterActivity treats that result as the terms having
 * been read and ticks its agreement box. Views are looked up in initDatas and used in initViews,
 * so initDatas has to run first.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RegisterProtocolActivity extends BaseActivity {
	private Button back_btn;
	private TextView title_tv;
	private TextView content_tv;
	private TextView commit_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_protocol_layout);
		init();
	}

	@Override
	public void initViews() {
		// Needs back_btn and commit_tv already assigned in initDatas, or these calls fail on null.
		back_btn.setOnClickListener(this);
		commit_tv.setOnClickListener(this);

		title_tv.setText(R.string.protocal_title);
		// The content string is parsed as HTML, so markup in the resource is rendered as styled
		// text.
		content_tv.setText(Html.fromHtml(getString(R.string.protocal_content)));

	}

	@Override
	public void initDatas() {
		back_btn = (Button) findViewById(R.id.back_btn);
		((TextView) findViewById(R.id.title_tv)).setText("顺风车须知");
		commit_tv = (TextView) findViewById(R.id.commit_tv);
		// Two titles are filled: the bar title found by title_tv and this body heading found by
		// title.
		title_tv = (TextView) findViewById(R.id.title);
		content_tv = (TextView) findViewById(R.id.content_tv);
	}

	@Override
	public void setDatas() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.commit_tv:
			sure();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	private void sure() {
		Intent data = new Intent();
		// No extras are attached; the caller checks only the result code.
		setResult(RESULT_OK, data);
		finish();
	}
}
