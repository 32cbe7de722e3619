// Stand-in for the map SDK's OverlayItem (com.baidu.mapapi): one marker of an ItemizedOverlay. The stand-in
// shows no title or snippet.
package com.baidu.mapapi;

public class OverlayItem {
	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
