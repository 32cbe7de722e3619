/*
 * Coordinates for a nearby search; as primitives they default to 0.0 and are always sent.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/***
 * 附近车辆 参数类,
 * 
 */
public class NearCarsParams extends BaseBundleParams {
	public double lat;// 纬度
	public double lng;// 经度

	@Override
	public Bundle toBundle() {
		bundle.putDouble("lat", lat);
		bundle.putDouble("lng", lng);
		return bundle;
	}

	@Override
	public String toString() {
		// The output starts with "?&"; lng 2.0 and lat 1.0 give ?&lng=2.0&lat=1.0.
		StringBuffer str = new StringBuffer();
		str.append("?");
		str.append("&lng="+lng);
		str.append("&lat="+lat);
		return str.toString();
	}
}
