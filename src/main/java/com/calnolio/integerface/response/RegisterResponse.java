/*
 * Public-field pair of a UserAcountInfo and a session_id string.
 */
package com.calnolio.integerface.response;

import com.calnolio.entity.UserAcountInfo;

public class RegisterResponse {

	public UserAcountInfo user;

	public String session_id;
}
