/*
 * Hosts the sign-in page in a JavaScript-enabled WebView inside a dialog and remembers the
 * redirect_uri query parameter of the starting url. When the page navigates to a url beginning
 * with it, the query parameters are collected and the dialog closes. The listener then gets
 * onComplete, or onError when an error parameter is present. Load errors and cancelling the dialog
 * also end in onError.
 */
package com.dorvalio.qq.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvalio.qq.listener.QQDialogListener;

/**
 * 授权页: shows the sign-in page and catches its redirect to redirect_uri, whose parameters go to
 * the listener.
 */
public class QQDialogWebview extends Dialog {

	private String url;

	private String redirectUrl;

	private QQDialogListener listener;

	public QQDialogWebview(Context context, String url, QQDialogListener listener) {
		super(context);
		this.url = url;
		this.listener = listener;
		redirectUrl = Uri.parse(url).getQueryParameter("redirect_uri");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onError("Auth cancel");
			}
		});
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(redirectUrl)) {
					return false;
				}
				Uri uri = Uri.parse(url);
				Bundle values = new Bundle();
				// Only the query string is read, so parameters after a # are not collected.
				for (String key : uri.getQueryParameterNames()) {
					values.putString(key, uri.getQueryParameter(key));
				}
				values.putString("redirect_uri", redirectUrl);
				// dismiss does not fire the cancel listener, so a finished sign-in is not also
				// reported as cancelled.
				dismiss();
				if (values.containsKey("error")) {
					listener.onError(values.getString("error"));
				} else {
					listener.onComplete(values);
				}
				// Returning true stops the WebView from loading the redirect target; any other url
				// loads normally.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				dismiss();
				listener.onError(description);
			}
		});
		setContentView(webView);
		webView.loadUrl(url);
	}
}
