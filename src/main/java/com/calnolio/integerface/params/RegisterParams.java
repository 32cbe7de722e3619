/*
 * Registration parameters; toBundle sends only sex, mobile, password and verify_code, while
 * toString logs a wider set with the password masked.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/***
 * 注册请求参数类
 * 
 */
public class RegisterParams  extends BaseBundleParams {
	/**
	 * Always put into the bundle, so an unset value goes out as 0.
	 */
	public int sex; 
	public String mobile; 
	public String password; 
	public String verify_code;
	public String device_id; 
	public String session_id;

	public String user;
	public String name;
	public String email;
	public String id_card;

	public String car_brand;
	public String car_color;
	public String car_logo;

	public String car_num;
	public String car_series;
	public int delivery_type;
	public int insured;
	public String description;
	public String address;

	public void print() {
		System.out.println(toString());
	}

	@Override
	public Bundle toBundle() {
		// The profile and car fields, such as name, email, the car_ fields, delivery_type and
		// insured, are not copied into the bundle.
		bundle.putInt("sex", sex);
		if (mobile != null)
			bundle.putString("mobile", mobile);
		if (password != null)
			bundle.putString("password", password);
		if (verify_code != null)
			bundle.putString("verify_code", verify_code);
		return bundle;
	}

	@Override
	public String toString() {
		// Space-separated, in the order mobile, masked password, user, name, verify_code,
		// device_id, email, id_card; mobile "m" with verify_code "v" gives "m v".
		StringBuffer str = new StringBuffer();
		if (mobile != null)
			str.append(mobile);
		if (password != null) {
			str.append(" ");
			// 密码不输出明文
			str.append("******");
		}
		if (user != null) {
			str.append(" ");
			str.append(user);
		}
		if (name != null) {
			str.append(" ");
			str.append(name);
		}
		if (verify_code != null) {
			str.append(" ");
			str.append(verify_code);
		}
		if (device_id != null) {
			str.append(" ");
			str.append(device_id);
		}
		if (email != null) { 
			str.append(" ");
			str.append(email);
		}
		if (id_card != null) {
			str.append(" ");
			str.append(id_card);
		}
		return str.toString();
	}
};
