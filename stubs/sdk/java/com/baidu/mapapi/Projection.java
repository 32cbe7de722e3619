// Stand-in for the map SDK's Projection (com.baidu.mapapi): converts between points and a MapView's pixels
// (Web Mercator, 256-pixel tiles), always at the view's current centre and zoom.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	public Point toPixels(GeoPoint pt, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = 256 << map.zoom;
		out.x = (int) Math.round((x(pt) - x(map.center)) * scale) + map.getWidth() / 2;
		out.y = (int) Math.round((y(pt) - y(map.center)) * scale) + map.getHeight() / 2;
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = 256 << map.zoom;
		double mx = x(map.center) + (x - map.getWidth() / 2) / scale;
		double my = y(map.center) + (y - map.getHeight() / 2) / scale;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round((mx * 360 - 180) * 1e6));
	}

	/** Position on a world of width 1, west to east. */
	private static double x(GeoPoint p) {
		return (p.getLongitudeE6() / 1e6 + 180) / 360;
	}

	/** Position on a world of height 1, north to south. */
	private static double y(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1e6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}
}
