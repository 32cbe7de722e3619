/*
 * Login parameters copied into the bundle when non-null; user is never put into the bundle and
 * appears only in toString.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/***
 * 登入请求参数类
 * 
 */
public class LoginParams extends BaseBundleParams {

	public String login; 
	public String password; 
	public String device_id;
	public String user;

	public void print() {
		System.out.println(toString());
	}

	@Override
	public Bundle toBundle() {
		if (login != null)
			bundle.putString("login", login);
		if (password != null)
			bundle.putString("password", password);
		if (device_id != null)
			bundle.putString("device_id", device_id);
		return bundle;
	}

	@Override
	public String toString() {
		// Joins the fields with spaces and shows the password as ******; login "a" with a password
		// and user "u" gives "a ****** u".
		StringBuffer str = new StringBuffer();
		if (login != null)
			str.append(login);
		if (password != null) {
			str.append(" ");
			// 密码不输出明文
			str.append("******");
		}
		if (device_id != null) {
			str.append(" ");
			str.append(device_id);
		}
		if (user != null) {
			str.append(" ");
			str.append(user);
		}
		return str.toString();
	}
};
