// Stand-in for the map SDK's GeoPoint (com.baidu.mapapi): a point in microdegrees (degrees x 1e6).
package com.baidu.mapapi;

public class GeoPoint {
	private final int latE6;
	private final int lonE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		latE6 = latitudeE6;
		lonE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lonE6;
	}
}
