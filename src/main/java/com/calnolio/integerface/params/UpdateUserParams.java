/*
 * Profile update parameters; toBundle sends each non-null field under its own key, always adds
 * delivery_type and insured, and toString builds a comma-separated summary.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/***
 * 修改用户请求参数类
 * 
 */
public class UpdateUserParams  extends BaseBundleParams {
	/**
	 * Boxed, so a null id is left out of the bundle.
	 */
	public Integer id;
	public String name;
	public String email; 
	public String id_card; 
	public String description; 
	public String nickname;
	public String address;

	public String car_num;
	public String car_brand;
	public String car_series;

	/**
	 * Sent as a plain string, whereas UserAcountInfo holds logos as LogoImg objects.
	 */
	public String logo;
	/**
	 * Primitives, so both are always put into the bundle, as 0 when never set.
	 */
	public int delivery_type;
	public int insured;
	/*车辆图片，图片链接地址*/
	public String car_logo;
	
	public String car_type;           //车辆类型
	public String car_insurance;      //车险公司
	public String driving_years;      //驾龄
	public String car_color;
	
	@Override 
	public Bundle toBundle() {
		// String fields are skipped only when null, so an empty string is still sent.
		if (id != null)
			bundle.putInt("id", id);
		if (name != null)
			bundle.putString("name", name);
		if (nickname != null)
			bundle.putString("nickname", nickname);
		if (email != null)
			bundle.putString("email", email);
		if (id_card != null)
			bundle.putString("id_card", id_card);
		if (description != null)
			bundle.putString("description", description);
		if (logo != null)
			bundle.putString("logo", logo);
		if (address != null)
			bundle.putString("address", address);
		bundle.putInt("delivery_type", delivery_type);
		bundle.putInt("insured", insured);
		if (car_num != null)
			bundle.putString("car_num", car_num);
		if (car_brand != null)
			bundle.putString("car_brand", car_brand);
		if (car_series != null)
			bundle.putString("car_series", car_series);
		if (car_color != null)
			bundle.putString("car_color", car_color);
		if (car_logo != null)
			bundle.putString("car_logo", car_logo);
		if(car_type!=null)
			bundle.putString("car_type", car_type);
		if(car_insurance!=null)
			bundle.putString("car_insurance", car_insurance);
		if(driving_years!=null)
			bundle.putString("driving_years", driving_years);
		return bundle;
	}
	
	@Override
	public String toString() { 
		// id and name are appended with no separator between them. email, id_card, description,
		// nickname, address, car_num, car_brand and car_series each follow a comma, and logo and
		// the later car fields are left out. For example, id 4, name "Li" and email "e" give
		// "4Li,e".
		StringBuffer str = new StringBuffer();
		if (id != null)
			str.append(id);
		if (name != null)
			str.append(name);
		if (email != null) {
			str.append(",");
			str.append(email);
		}
		if (id_card != null) {
			str.append(",");
			str.append(id_card);
		}
		if (description != null) {
			str.append(",");
			str.append(description);
		}
		if (nickname != null) {
			str.append(",");
			str.append(nickname);
		}
		if (address != null) {
			str.append(",");
			str.append(address);
		}
		if (car_num != null) {
			str.append(",");
			str.append(car_num);
		}
		if (car_brand != null) {
			str.append(",");
			str.append(car_brand);
		}
		if (car_series != null) {
			str.append(",");
			str.append(car_series);
		}
		return str.toString();
	}
};
