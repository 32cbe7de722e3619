/*
 * Rates one order. initDatas takes the OrderInfo from the DATA extra, and send builds
 * QueryOrderParams with its id, the chosen score and an optional report text, then POSTs them to
 * the feedback URL. A progress indicator is shown during the request, and a non-null response
 * brings a success toast and closes the screen.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnolio.data.OrderInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.QueryOrderParams;
import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;

/**
 * 订单评价: 满意 3, 一般 2, 不满意 1, 举报时附上内容
 */
public class WayCommentActivity extends BaseActivity {

	private OrderInfo order;
	private RadioButton pleased_cb, shanks_cb, noPleasure_cb;
	private CheckBox report_cb;
	private EditText report_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.way_comment_layout);
		init();
	}

	@Override
	public void initDatas() {
		order = (OrderInfo) getIntent().getSerializableExtra(DATA);
	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText("评价");
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
		pleased_cb = (RadioButton) findViewById(R.id.pleased_cb);
		shanks_cb = (RadioButton) findViewById(R.id.shanks_cb);
		noPleasure_cb = (RadioButton) findViewById(R.id.noPleasure_cb);
		report_cb = (CheckBox) findViewById(R.id.report_cb);
		report_et = (EditText) findViewById(R.id.report_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.btnSend:
			send();
			break;
		}
	}

	private void send() {
		QueryOrderParams params = new QueryOrderParams();
		params.id = order.id;
		// Radios are checked in the order 满意, 一般, 不满意. For example, only shanks_cb checked gives
		// "2", and none checked gives null.
		params.score = pleased_cb.isChecked() ? "3" : shanks_cb.isChecked() ? "2" : noPleasure_cb.isChecked() ? "1" : null;
		// Without a score no request is made; the user is prompted and can choose again.
		if (params.score == null) {
			ShowMessage.showToast(this, "请选择评价");
			return;
		}
		// detail is set only when reporting is ticked; it is trimmed and may be an empty string.
		if (report_cb.isChecked())
			params.detail = report_et.getText().toString().trim();
		show();
		// The URL resource is a format template filled with the order id.
		Requestor.request(this, "POST", String.format(getString(R.string.ORDER_FEEDBACK_URL), params.id), params,
				null, new TypeToken<Responses<OrderInfo, QueryOrderParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						dismiss();
						// A null response counts as failure; the indicator is already dismissed
						// and the screen stays open for another try.
						if (responses != null) {
							ShowMessage.showToast(WayCommentActivity.this, "评价成功！");
							back();
						}
					}
				});
	}
}
