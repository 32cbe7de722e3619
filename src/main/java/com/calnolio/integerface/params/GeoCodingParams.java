/*
 * Geocoding parameters: an address and/or coordinates, each added to the bundle only when
 * non-null.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/***
 * 地理编码 请求参数类
 * 
 */
public class GeoCodingParams extends BaseBundleParams {

	public String address;
	public Double lat;
	public Double lng;

	/**
	 * lat and lng are boxed Doubles, so null leaves them out, while 0.0 is still sent.
	 */
	@Override
	public Bundle toBundle() {
		if (address != null)
			bundle.putString("address", address);
		if (lat != null)
			bundle.putDouble("lat", lat);
		if (lng != null)
			bundle.putDouble("lng", lng);
		return bundle;
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		if (lat != null)
			str.append(lat);
		if (lng != null)
			str.append(lng);
		if (address != null)
			str.append(address);
		return str.toString();
	}
};
