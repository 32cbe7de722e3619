// Stand-in for the map SDK's MapActivity (com.baidu.mapapi): the Activity that hosts map views.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	// The stand-in's map views draw without an engine, so there is nothing to bind to the manager.
	public boolean initMapActivity(BMapManager manager) {
		return true;
	}

	protected abstract boolean isRouteDisplayed();
}
