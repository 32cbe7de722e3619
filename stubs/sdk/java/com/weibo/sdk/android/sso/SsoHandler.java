/*
 * Stand-in for the Sina Weibo SDK's single sign-on (a sign-in service that cannot be had here):
 * authorize hands the listener a new token at once, so no sign-in result is ever awaited.
 */
package com.weibo.sdk.android.sso;

import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	/** One day, in seconds. */
	private static final long EXPIRES_IN = 24 * 3600;

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}

	/** The sign-in ends in authorize; there is no result of another activity to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
