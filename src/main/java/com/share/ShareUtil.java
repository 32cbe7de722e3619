package com.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dorvalio.qq.QQshare;
import com.dorvalio.qq.interfac.QQResultListenerInterface;
import com.share.sina.SinaListener;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * 微博授权: reports to the handler with 3 (Sina signed in), 4 (Sina failed), 5 (Tencent signed
 * in) or 6 (Tencent failed).
 */
public class ShareUtil {

	/**
	 * The Sina sign-in in progress; the activity passes its results on to it.
	 */
	public static SsoHandler mSsoHandler;

	public static void sinaShare(Activity activity, Handler handler) {
		mSsoHandler = new SsoHandler();
		mSsoHandler.authorize(new SinaListener(handler, activity));
	}

	public static void shareTencent(Activity activity, final Handler handler) {
		QQshare.getInstance().authorization(activity, null, new QQResultListenerInterface() {

			@Override
			public void onAuthComplete(Bundle values) {
				handler.obtainMessage(5, values).sendToTarget();
			}

			@Override
			public void onAuthError(String message) {
				handler.obtainMessage(6, message).sendToTarget();
			}
		});
	}
}
