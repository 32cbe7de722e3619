// Stand-in for the map SDK's CoordinateConvert (com.baidu.mapapi): converts WGS-84 and GCJ-02 points to the
// map's BD-09 system with the published conversion formulas, in a Bundle.
package com.baidu.mapapi;

import android.os.Bundle;

/**
 * Converts locally with closed-form formulas; the Bundle carries the point as ints under latE6 and
 * lngE6, the keys bundleDecode reads, so a Bundle lacking them decodes to 0, 0.
 */
public class CoordinateConvert {
	public static Bundle fromWgs84ToBaidu(GeoPoint pt) {
		double lat = pt.getLatitudeE6() / 1e6, lng = pt.getLongitudeE6() / 1e6;
		double x = lng - 105, y = lat - 35, a = 6378245.0, ee = 0.00669342162296594323;
		double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3
				+ (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3
				+ (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
		double dLng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3
				+ (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3
				+ (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
		double rad = Math.toRadians(lat), magic = 1 - ee * Math.sin(rad) * Math.sin(rad);
		lat += dLat * 180 / (a * (1 - ee) / (magic * Math.sqrt(magic)) * Math.PI);
		lng += dLng * 180 / (a / Math.sqrt(magic) * Math.cos(rad) * Math.PI);
		return fromGcjToBaidu(new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6)));
	}

	public static Bundle fromGcjToBaidu(GeoPoint pt) {
		double y = pt.getLatitudeE6() / 1e6, x = pt.getLongitudeE6() / 1e6, xPi = Math.PI * 3000 / 180;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
		Bundle b = new Bundle();
		b.putInt("latE6", (int) Math.round((z * Math.sin(theta) + 0.006) * 1e6));
		b.putInt("lngE6", (int) Math.round((z * Math.cos(theta) + 0.0065) * 1e6));
		return b;
	}

	public static GeoPoint bundleDecode(Bundle b) {
		return new GeoPoint(b.getInt("latE6"), b.getInt("lngE6"));
	}
}
