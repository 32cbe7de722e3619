// Stand-in for the map SDK's MapController (com.baidu.mapapi): moves and zooms a MapView at once (the
// stand-in does not animate). A move made here is not a pan, so it tells no MKMapViewListener.
package com.baidu.mapapi;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setZoom(int zoomLevel) {
		map.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		map.moved();
	}

	public void animateTo(GeoPoint pt) {
		map.center = pt;
		map.moved();
	}
}
