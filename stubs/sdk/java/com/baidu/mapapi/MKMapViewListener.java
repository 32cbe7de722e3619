// Stand-in for the map SDK's MKMapViewListener (com.baidu.mapapi): told when the user has panned the map.
package com.baidu.mapapi;

public interface MKMapViewListener {
	void onMapMoveFinish();
}
