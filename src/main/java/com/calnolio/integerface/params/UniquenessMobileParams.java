/*
 * Sends a mobile number for a uniqueness check; toString returns the number as is, or null when it
 * is unset.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/**
 * 手机号码唯一性
 * 
 */
public class UniquenessMobileParams extends BaseBundleParams {

	public String mobile;

	@Override
	public Bundle toBundle() {
		if (mobile != null)
			bundle.putString("mobile", mobile);
		return bundle;
	}

	@Override
	public String toString() {
		return mobile;
	}
}
