/*
 * Holds the signed-in account's profile as one shared object reached through instance();
 * setUserInfo can swap that object and exit clears it field by field. toString builds a log line
 * in which the password is masked.
 */
package com.calnolio.entity;

import com.calnolio.data.MyObj;

import java.io.Serializable;

/**
 * 用户帐号登入信息
 * 
 */
public class UserAcountInfo implements Serializable {
	public String oauth_username;
	public String username; 
	public Integer _id;
	public String nickname;
	public String mobile;
	public boolean sex;
	public String name;
	public String email;
	public String uid;
	public String tp;
	public String access_token;
	public String access_token_secret;
	public String provider;
	/* LOGO div */
	public LogoImg logo;

	public String description;
	public String address;
	
	public String user_type;
	public String created_at;
	public String id_card;
	public int delivery_type;
	public boolean insured ;
	public String car_num;
	public String car_brand;
	public String car_series;
	public String car_color;
	public LogoImg car_logo;
	public String device_id;
	public String session_id;
	public String password;
	public String updated_at;
	public String last_message_at;
	public String car_type;
	public String car_insurance;
	public String driving_years;
	public String create_type;
	
	private UserAcountInfo() {
	}

	/**
	 * Created lazily by instance() and replaced by setUserInfo. A reference kept from earlier may
	 * therefore point at an object that instance() no longer returns.
	 */
	private static UserAcountInfo instance;

	public static UserAcountInfo instance() {// 单例模式
		if (instance == null) {
			instance = new UserAcountInfo();
		}
		return instance;
	}

	/**
	 * Resets only part of the profile. Fields such as the oauth ones, the tokens, user_type,
	 * car_type and the timestamps keep their values, and sex goes back to true.
	 */
	public void exit() {
		if (instance != null) {
			instance._id = null;
			instance.username = null;
			instance.nickname = null;
			instance.logo = null;
			instance.sex = true;
			instance.name = null;
			instance.mobile = null;
			instance.password = null;
			instance.device_id = null;
			instance.session_id = null;
			instance.email = null;
			instance.id_card = null;
			instance.description = null;
			instance.address = null;
			instance.delivery_type = 0;
			instance.insured = false;
			instance.car_num = null;
			instance.car_brand = null;
			instance.car_series = null;
			instance.car_color = null;
			instance.car_logo = null;
		}
	}
	
	/**
	 * A null argument is ignored, so the current instance stays in place.
	 */
	public void setUserInfo(UserAcountInfo info){
		if(info!=null){
			instance = info;
		}
	}

	/**
	 * These are inner, non-static classes, so creating one needs an enclosing UserAcountInfo.
	 */
	public class LogoImg extends MyObj {
		public String url;
		public Mini mini;
		public Normal normal;
	}

	public class Mini extends MyObj {
		public String url;
	}

	public class Normal extends MyObj {
		public String url;
	}

	public void print() {
		System.out.println(toString());
	}
	
	@Override
	public String toString() {
		// Joins mobile, the masked password, device_id, nickname and email with commas and skips
		// nulls; with only nickname "Tom" set, the result is ",Tom".
		StringBuffer str = new StringBuffer();
		if (mobile != null)
			str.append(mobile);
		if (password != null) {
			str.append(",");
			// 密码不输出明文
			str.append("******");
		}
		if (device_id != null) {
			str.append(",");
			str.append(device_id);
		}
		if (nickname != null) {
			str.append(",");
			str.append(nickname);
		}
		if (email != null) {
			str.append(",");
			str.append(email);
		}
		return str.toString();
	}
}
