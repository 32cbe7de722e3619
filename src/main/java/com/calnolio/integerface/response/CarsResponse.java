/*
 * Public-field holder pairing a user and a Way with a named map point; its boxed coordinates may
 * be null.
 */
package com.calnolio.integerface.response;

import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;

public class CarsResponse {

	public UserAcountInfo user;

	public String remark;

	public Way road;

	public int position;

	public String name;

	public Double lat;

	public Double lng;


}
