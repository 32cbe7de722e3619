/*
 * Screen for paying toward an order. It receives an OrderInfo from the launching intent and
 * records a payee code when one of eight layouts is tapped. It can then open a payment URL with an
 * ACTION_VIEW intent, or skip ahead to WayCommentActivity. The alipay path shows an AlixPay
 * payment, and when that succeeds, payOrder sends the order id, payee and typed amount by PUT
 * through Requestor.
 */
package com.calnolio.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alipay.android.AlixPay;
import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;
import com.calnolio.adapter.ApplyAdapter;
import com.calnolio.data.ApplyItem;
import com.calnolio.data.OrderInfo;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.QueryOrderParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ApplyActivity extends BaseActivity {

	private static final String[] jjArrays = new String[] { "默认基金池", "微益中国", "希望工程", "免费午餐", "爱心衣橱", "宏基金", "微博打拐",
			"崔永元基金" };
	private EditText etApply;
	private View jjc_layout;
	private View wyzg_layout;
	private View mfwc_layout;
	private View axyc_layout;
	private View fjj_layout;
	private View wbdg_layout;
	private View cyyjj_layout;
	private View xwgc_layout;
	private Button btnJuanKuan;
	private Button btnBack;
	private Button btnJump;
	private ApplyAdapter adapter;
	private List<ApplyItem> apps;
	/**
	 * Set from the intent extra under DATA. It stays null if the extra is absent or of another
	 * type, because getIntentData swallows the cast error.
	 */
	private OrderInfo order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply);
		init();
	}

	@Override
	public void initViews() {
		etApply = (EditText) findViewById(R.id.etApply);
		jjc_layout = findViewById(R.id.jjc_layout);
		wyzg_layout = findViewById(R.id.wyzg_layout);
		mfwc_layout = findViewById(R.id.mfwc_layout);
		axyc_layout = findViewById(R.id.axyc_layout);
		fjj_layout = findViewById(R.id.fjj_layout);
		wbdg_layout = findViewById(R.id.wbdg_layout);
		cyyjj_layout = findViewById(R.id.cyyjj_layout);
		xwgc_layout = findViewById(R.id.xwgc_layout);
		btnJuanKuan = (Button) findViewById(R.id.btnJuanKuan);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnJump = (Button) findViewById(R.id.btnJump);
		btnBack.setOnClickListener(this);
		btnJump.setOnClickListener(this);
		jjc_layout.setOnClickListener(this);
		wyzg_layout.setOnClickListener(this);
		mfwc_layout.setOnClickListener(this);
		axyc_layout.setOnClickListener(this);
		fjj_layout.setOnClickListener(this);
		wbdg_layout.setOnClickListener(this);
		cyyjj_layout.setOnClickListener(this);
		xwgc_layout.setOnClickListener(this);
		btnJuanKuan.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		// initDatas runs before initViews (see BaseActivity.init), so params exists before any
		// payee click writes to it.
		getIntentData();
		params = new QueryOrderParams();
	}

	private void getIntentData() {
		try {
			Intent intent = getIntent();
			order = (OrderInfo) intent.getSerializableExtra(DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDatas() {
		adapter = new ApplyAdapter(this, apps);
	}

	private QueryOrderParams params;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnJump:
			Intent jumpIntent = new Intent(this, WayCommentActivity.class);
			jumpIntent.putExtra(DATA, order);
			startActivity(jumpIntent);
			// finishAnim is cleared before finish so the back transition does not replace the
			// forward animation that startActivity just set.
			finishAnim = false;
			finish();
			break;
		// Each layout sets a payee code string, and the codes do not follow layout order:
		// xwgc_layout gives "2" while mfwc_layout gives "3". A later tap overwrites an earlier
		// one.
		case R.id.jjc_layout:
			params.payee = "0";
			break;
		case R.id.wyzg_layout:
			params.payee = "1";
			break;
		case R.id.mfwc_layout:
			params.payee = "3";
			break;
		case R.id.axyc_layout:
			params.payee = "4";
			break;
		case R.id.fjj_layout:
			params.payee = "5";
			break;
		case R.id.wbdg_layout:
			params.payee = "6";
			break;
		case R.id.cyyjj_layout:
			params.payee = "7";
			break;
		case R.id.xwgc_layout:
			params.payee = "2";
			break;
		case R.id.btnJuanKuan:
			btnJuanKuan();
			break;
		}
	}

	/**
	 * Opens the payment page as an http URL carrying order_id and user_id query values; order must
	 * be non-null here, or order.id throws.
	 */
	private void btnJuanKuan() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.carpool.example/mobile/pay?order_id=");
		sb.append(String.valueOf(order.id));
		sb.append("&user_id=");
		sb.append(UserAcountInfo.instance()._id);
		Uri content_url = Uri.parse(sb.toString());
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * Starts an AlixPay payment with a fixed subject and the given body, total and trade number;
	 * only onSuccess goes on to payOrder.
	 */
	private void alipay(String body, String total, String out_trade_no) {
		AlixPay alixPay = new AlixPay(this, "顺风车捐款", body, total, null,
				out_trade_no, "ALIPAY_PARTNER_ID", "ALIPAY_PARTNER_ID",
				new AlixPay.AlipayListener() {

					@Override
					public void onSuccess() {
						ShowMessage.showToast(ApplyActivity.this, "支付成功！");
						payOrder();
					}

					@Override
					public void onfail() {
						ShowMessage.showToast(ApplyActivity.this, "支付失败！");
					}
				});
		alixPay.pay();
	}

	/**
	 * Builds a 15-character trade number from a ten-digit MMddHHmmss timestamp and the first five
	 * characters of a random int. For example, a random value of -12345678 contributes "-1234".
	 * The random part must be at least five characters long for substring to succeed.
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String strKey = format.format(date);
		Random r = new Random();
		return (strKey + r.nextInt()).substring(0, 15);
	}

	private void payOrder() {
		params.id = order.id;
		// The amount comes from the typed text; empty or non-numeric input makes Double.valueOf
		// throw NumberFormatException before any request is sent.
		params.amount = Double.valueOf(etApply.getText().toString().trim());
		// ORDER_PAY_URL is a format string that takes the order id. The toast is posted through
		// handler so it runs on the main thread, and it shows only for a non-null response.
		Requestor
				.request(
						this,
						"PUT",
						String.format(getString(R.string.ORDER_PAY_URL),
								params.id), params, null,
						new TypeToken<Responses<OrderInfo, QueryOrderParams>>() {
						}, new Requestor.OnRequestFinishListener() {

							@Override
							public void onFinish(
									final Responses responses) {
								handler.post(new Runnable() {
									public void run() {
										if (responses != null) {
											ShowMessage
													.showToast(
															ApplyActivity.this,
															"支付日志发送成功！");
										}
									}
								});
							}
						});
	}

}
