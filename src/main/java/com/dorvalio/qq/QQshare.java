/*
 * Holds one shared instance that runs an OAuth authorization in a web dialog and reports tokens
 * through a QQResultListenerInterface. init stores the app keys in static fields, and later
 * authorization requests send the API key as client_id. If the inherited session data already
 * holds a usable access token, authorization skips the dialog and hands back the stored tokens.
 */
package com.dorvalio.qq;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.dorvalio.qq.activity.QQDialogWebview;
import com.dorvalio.qq.interfac.QQResultListenerInterface;
import com.dorvalio.qq.listener.QQDialogListener;
import com.calnolio.view.R;

public class QQshare extends BaseShare {

	private static QQshare instance;

	private static String API_KEY = "";

	private static String SECRET_KEY = "";

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls still get one
	 * object.
	 */
	public synchronized static QQshare getInstance() {
		if (instance == null) {
			instance = new QQshare();
		}
		return instance;
	}
	
	public void init(String apikey, String secretkey, String callbackurl) {
		// A null argument keeps the previous key, so init can update one key at a time.
		if (apikey != null)
			API_KEY = apikey;
		if (secretkey != null)
			SECRET_KEY = secretkey;
	}
	
	
	public void authorization(Context context, String[] permissions,
			QQResultListenerInterface qqlistener) {
		if (isSessionValid()) {
			Bundle parameters = new Bundle();
			parameters.putString("access_token", getAccessToken());
			parameters.putString("refresh_token", getRefreshToken());
			qqlistener.onAuthComplete(parameters);
		} else {
			// Falls back to the authorization-code flow with a fixed callback URL.
			authorization(context, permissions, qqlistener,
					"http://www.callback.example", "code");
		}

	}

	public void authorization(Context context, String[] permissions,
			QQResultListenerInterface qqlistener, String redirectUrl,
			String responseType) {
		CookieSyncManager.createInstance(context);

		Bundle params = new Bundle();
		params.putString("client_id", API_KEY);
		params.putString("response_type", responseType);

		params.putString("redirect_uri", redirectUrl);

		// The query string built from client_id, response_type and redirect_uri is appended to the
		// OAuth base URL resource plus /authorize.
		String url = context.getString(R.string.QQ_OAUTH_URL) + "/authorize" + "?" + Util.encodeUrl(params);

		// Without INTERNET permission an alert is shown and no dialog opens.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			Util.showAlert(context, "没有权限", "应用需要访问互联网的权限");
		} else {
			new QQDialogWebview(context, url,
					new QQDialogListener(context, qqlistener)).show();
		}
	}

	public boolean isSessionValid() {
		// An expiry of 0 counts as never expiring; otherwise the token is valid only before that
		// millisecond time.
		return (getAccessToken() != null)
				&& ((getAccessExpires() == 0) || (System.currentTimeMillis() < getAccessExpires()));
	}

	public static String getAPI_KEY() {
		return API_KEY;
	}

	public static String getSECRET_KEY() {
		return SECRET_KEY;
	}
}
