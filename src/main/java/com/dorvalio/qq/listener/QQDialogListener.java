/*
 * Exchanges the authorization code that a sign-in page returns for tokens. onComplete builds the
 * token request from the app's key and secret plus the page's redirect_uri and code, and fetches
 * the reply on a new thread. It stores the access token, refresh token and expiry in the QQshare
 * singleton and hands the tokens to the listener. Both listener calls from onComplete run on that
 * worker thread, not on the caller's thread.
 */
package com.dorvalio.qq.listener;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.dorvalio.qq.QQshare;
import com.dorvalio.qq.Util;
import com.dorvalio.qq.interfac.QQResultListenerInterface;
import com.calnolio.view.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * 授权回调: trades the sign-in page's code for a token (off the UI thread), keeps it in QQshare
 * and reports it.
 */
public class QQDialogListener {

	private final String tokenUrl;

	private QQResultListenerInterface qqlistener;

	public QQDialogListener(Context context, QQResultListenerInterface qqlistener) {
		this.qqlistener = qqlistener;
		tokenUrl = context.getString(R.string.QQ_OAUTH_URL) + "/access_token";
	}

	public void onComplete(Bundle values) {
		final Bundle params = new Bundle();
		params.putString("client_id", QQshare.getAPI_KEY());
		params.putString("client_secret", QQshare.getSECRET_KEY());
		params.putString("redirect_uri", values.getString("redirect_uri"));
		params.putString("grant_type", "authorization_code");
		params.putString("code", values.getString("code"));
		new Thread() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(
							new URL(tokenUrl + "?" + Util.encodeUrl(params)).openStream(), "UTF-8"));
					String reply = in.readLine();
					in.close();
					// The reply is read as one form-encoded line, such as
					// access_token=a&expires_in=3600. Prefixing "?" turns it into a query string
					// so that Uri can pick out its fields. A reply without access_token goes to
					// onAuthError unchanged.
					Uri token = Uri.parse("?" + reply);
					if (token.getQueryParameter("access_token") == null) {
						qqlistener.onAuthError(reply);
						return;
					}
					QQshare qq = QQshare.getInstance();
					qq.setAccessToken(token.getQueryParameter("access_token"));
					qq.setRefreshToken(token.getQueryParameter("refresh_token"));
					// expires_in is in seconds, so 3600 gives now plus 3,600,000 ms. A missing or
					// non-numeric value throws, and the catch below reports it as an error.
					qq.setAccessExpires(System.currentTimeMillis()
							+ Long.parseLong(token.getQueryParameter("expires_in")) * 1000);
					Bundle result = new Bundle();
					result.putString("access_token", qq.getAccessToken());
					result.putString("refresh_token", qq.getRefreshToken());
					qqlistener.onAuthComplete(result);
				} catch (Exception e) {
					qqlistener.onAuthError(e.getMessage());
				}
			}
		}.start();
	}

	public void onError(String message) {
		qqlistener.onAuthError(message);
	}
}
