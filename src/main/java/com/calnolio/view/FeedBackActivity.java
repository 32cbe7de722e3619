/*
 * Collects feedback and posts it as FeedbackParams to FEED_BACK_URL. initViews finds the views and
 * sets the title. setDatas labels the right button as send and attaches both click listeners.
 * send() requires the idea and contact fields, trims all three values and issues the POST request
 * without files. A non-null response shows a success toast and goes back.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.FeedbackParams;

public class FeedBackActivity extends BaseActivity {

	private Button back_btn;
	private Button right_btn;
	private EditText content_et,demand_et,contact_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_layout);
		init();
	}

	@Override
	public void initDatas() {
	}

	@Override
	public void initViews() {
		back_btn = (Button) findViewById(R.id.back_btn);
		right_btn = (Button) findViewById(R.id.right_btn);
		((TextView) findViewById(R.id.title_tv)).setText("意见和建议");
		content_et = (EditText) findViewById(R.id.content_et);
		demand_et = (EditText) findViewById(R.id.demand_et);
		contact_et = (EditText) findViewById(R.id.contact_et);

	}

	@Override
	public void setDatas() {
		back_btn.setOnClickListener(this);
		right_btn.setText("发送");
		right_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.right_btn:
			send();
			break;
		}
		// The screen's own handling runs before the base class sees the click.
		super.onClick(v);
	}

	private void send() {
		// TextUtils.isEmpty only checks length, so whitespace-only input passes here and is later
		// sent trimmed to "". The demand field is optional.
		if(TextUtils.isEmpty(content_et.getText())){
			ShowMessage.showToast(this, "您的宝贵意见不能为空！");
		}else if(TextUtils.isEmpty(contact_et.getText())){
			ShowMessage.showToast(this, "您的联系方式不能为空！");
		}else{
			FeedbackParams instance = new FeedbackParams();
			instance.contact = contact_et.getText().toString().trim();
			instance.idea = content_et.getText().toString().trim();
			instance.need = demand_et.getText().toString().trim();
			// The null map means no files are uploaded, and the response data type is left as
			// Object.
			Requestor.request(this, "POST", getString(R.string.FEED_BACK_URL),
					instance, null, new TypeToken<Responses<Object, FeedbackParams>>() {
					}, new Requestor.OnRequestFinishListener() {
						@Override
						public void onFinish(final Responses responses) {
							handler.post(new Runnable() {
								public void run() {
									// Any non-null response counts as success; a null one leaves
									// the form open with no message.
									if (responses != null) {
										ShowMessage.showToast(FeedBackActivity.this, "反馈成功！");
										back();
									}
								}
							});
						}
					});
		}
		
	}
}
