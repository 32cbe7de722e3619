/*
 * Serializable holder of a user's login and driver profile fields, all strings that start empty
 * rather than null.
 */
package com.calnolio.data;

import java.io.Serializable;

public class UserSqlite implements Serializable {
	public String userName = "";
	public String passWord = "";
	// 身份证
	public String indeynityCartCode = "";
	// 姓名
	public String realName = "";
	public String email = "";
	public String carNumber = "";
	// 驾龄
	public String driverYears = "";
	// 车辆类型
	public String carType = "";
	// 保险
	public String insure = "";
}
