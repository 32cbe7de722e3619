/*
 * Shows the string extra stored under DATA in a full-screen WebView as plain text, so any markup
 * in it is displayed rather than rendered.
 */
package com.share.qq;

import android.os.Bundle;
import android.webkit.WebView;

import com.calnolio.view.BaseActivity;

/*
 * 分享到腾讯微博: shows the share text ("intentdata") after sign-in
 */
public class WebviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra(DATA), "text/plain", "utf-8", null);
	}
}
