/*
 * Donation screen titled 公益捐款: it takes an amount and asks the user to confirm it through
 * ShowMessage's dialog. initViews finds the views, and setDatas sets their click listeners.
 */
package com.calnolio.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvalio.framework.toast.ShowMessage;

public class PayMoneyActivity extends BaseActivity {
	private   GridView prodcutType_gv;
	private EditText payMoney_et;
	private Button back_btn;
	private TextView pay_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_layout);
		init();
	}
	@Override
	public void initDatas() {
		
	}
	@Override
	public void initViews() {
		back_btn = (Button) findViewById(R.id.back_btn);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("公益捐款");
		payMoney_et = (EditText) findViewById(R.id.payMoney_et);
		prodcutType_gv = (GridView) findViewById(R.id.prodcutType_gv);
		pay_tv = (TextView) findViewById(R.id.pay_tv);
	}
	@Override
	public void setDatas() {
		back_btn.setOnClickListener(this);
		pay_tv.setOnClickListener(this);
	}
	public void onClick(View v){
		switch(v.getId()){
		case R.id.back_btn:
			back();
			break;
		case R.id.pay_tv:
			send();
			break;
		}
		// This class handles its own buttons before passing the click to the base class.
		super.onClick(v);
	}
	private void send() {
		// An empty amount only shows a toast; the amount gets no further check here before the
		// confirmation dialog.
		if (TextUtils.isEmpty(payMoney_et.getText())) {
			ShowMessage.showToast(this, "请输入捐款金额");
		}else {
			ShowMessage.showSureDialog(this, "确认", "确认捐款？", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}, null);
		}
	}
	
}
