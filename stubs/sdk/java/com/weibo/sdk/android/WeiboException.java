/*
 * Stand-in for the Sina Weibo SDK's error of a sign-in or status request.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
