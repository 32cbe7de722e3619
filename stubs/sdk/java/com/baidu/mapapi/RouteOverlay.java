// Stand-in for the map SDK's RouteOverlay (com.baidu.mapapi): a layer for a searched route. The app gives it
// no route, so it draws nothing.
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {
	public RouteOverlay(Activity activity, MapView mapView) {
	}
}
