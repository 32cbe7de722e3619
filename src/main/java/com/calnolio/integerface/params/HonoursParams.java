/*
 * A single rank filter, put into the bundle only when non-null.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/**
 * 荣誉排名
 * 
 */
public class HonoursParams  extends BaseBundleParams {

	public String rank;

	@Override
	public Bundle toBundle() {
		if (rank != null)
			bundle.putString("rank", rank);
		return bundle;
	}

	@Override
	public String toString() {
		// Gives ?rank=x, or an empty string when rank is null.
		StringBuffer str = new StringBuffer();
		if (rank != null) {
			str.append("?rank=");
			str.append(rank);
		}
		return str.toString();
	}
}
