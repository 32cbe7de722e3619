/*
 * Stand-in for the Sina Weibo SDK's access token (a sign-in service that cannot be had here):
 * the token text and the time it runs out.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String token;
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/** expiresIn: seconds from now, as the sign-in result gives it. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
