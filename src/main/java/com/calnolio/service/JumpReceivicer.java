/*
 * Forwards the int extra "POSITION" of each received broadcast to the RequestListener kept in a
 * static field, so every receiver instance shares one listener.
 */
package com.calnolio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JumpReceivicer extends BroadcastReceiver {
	public static final String TAG = "JumpReceivicer";
	static RequestListener listeener;

	@Override
	public void onReceive(Context context, Intent intent) {
		int positioin = intent.getExtras().getInt("POSITION");
		if (listeener != null) {
			listeener.onFinish(positioin);
		}
	}

	public void setListene(RequestListener listener) {
		listeener = listener;
	}

}
