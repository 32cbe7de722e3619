/*
 * Stand-in for the Sina Weibo SDK's status requests: update posts the status to StatusServer
 * off the UI thread, as a network call would, and hands its answer to the listener.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI extends WeiboAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(final String content, final String lat, final String lon, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(StatusServer.update(accessToken, content, lat, lon));
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}
}
