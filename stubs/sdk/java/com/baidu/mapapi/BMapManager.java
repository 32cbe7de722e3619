// Stand-in for the map SDK's BMapManager (com.baidu.mapapi): the map engine. It has no key service, so
// any key is taken; while started it hands on the device's location fixes.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	boolean started;
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(this, context);
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		stop();
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
