/*
 * Opens the system SMS editor addressed to number, with body prefilled through the sms_body extra;
 * the user sends it from there.
 */
package com.dorvalio.framework.phoneapply;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 短信: 打开系统短信编辑界面
 */
public class SmsService {

	private Context context;

	public SmsService(Context context) {
		this.context = context;
	}

	public void sendSmsOnSystem(String number, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}
}
