/*
 * Stand-in for the Alipay payment wrapper (billing that cannot be had here): pay answers unpaid
 * (onfail) on the main thread. Only a test's own call to setPaid makes it answer paid.
 */
package com.alipay.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AlixPay {
	private static boolean paid;
	private AlipayListener listener;

	public interface AlipayListener {
		void onSuccess();

		void onfail();
	}

	public AlixPay(Activity activity, String subject, String body, String totalFee, String notifyUrl,
			String outTradeNo, String partner, String seller, AlipayListener listener) {
		this.listener = listener;
	}

	/** For tests only; nothing in the app calls it. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void pay() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.onSuccess();
				} else {
					listener.onfail();
				}
			}
		});
	}
}
