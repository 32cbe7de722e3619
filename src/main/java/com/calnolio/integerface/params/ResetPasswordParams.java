/*
 * Password change parameters; each non-null password field goes into the bundle under its own
 * name.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/**
 * 重置密码
 * 
 */
public class ResetPasswordParams  extends BaseBundleParams {

	public String password;
	public String current_password;
	public String password_confirmation;

	@Override
	public Bundle toBundle() {
		if (current_password != null)
			bundle.putString("current_password", current_password);
		if (password != null)
			bundle.putString("password", password);
		if (password_confirmation != null)
			bundle.putString("password_confirmation", password_confirmation);
		return bundle;
	}

	@Override
	public String toString() {
		// Each present password is shown as ******, with a comma before each one, so two set
		// fields give ",******,******".
		StringBuffer str = new StringBuffer();
		if (password != null) {
			str.append(",");
			// 密码不输出明文
			str.append("******");
		}
		if (password_confirmation != null) {
			str.append(",");
			str.append("******");
		}
		if (current_password != null) {
			str.append(",");
			str.append("******");
		}
		return str.toString();
	}
}
