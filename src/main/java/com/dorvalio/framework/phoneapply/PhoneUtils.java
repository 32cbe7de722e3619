/*
 * Checks phone numbers and email addresses against fixed patterns and rejects null before
 * matching.
 */
package com.dorvalio.framework.phoneapply;

import java.util.regex.Pattern;

/**
 * 号码与邮箱格式校验
 */
public class PhoneUtils {

	/** 手机号: 1开头的11位数字 **/
	public static boolean isPhoneNumberValid(String number) {
		// The second digit must be 3 to 9, so a number starting with 12 fails.
		return number != null && Pattern.matches("^1[3-9]\\d{9}$", number);
	}

	public static boolean isEmailAdrress(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}
}
