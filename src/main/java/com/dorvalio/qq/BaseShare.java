/*
 * Holds one authorisation, the access token, the refresh token and the expiry time, each read and
 * written through plain getters and setters with no checks.
 */
package com.dorvalio.qq;

/**
 * 授权信息: token, refresh token and the time the token runs out (0: never).
 */
public class BaseShare {

	private String accessToken;

	private String refreshToken;

	private long accessExpires;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}
}
