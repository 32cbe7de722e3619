// Stand-in for the map SDK's Overlay (com.baidu.mapapi): a layer that a MapView draws and asks about taps.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when this layer takes the tap, so that the layers below are not asked. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
