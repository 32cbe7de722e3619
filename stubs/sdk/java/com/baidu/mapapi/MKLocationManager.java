// Stand-in for the map SDK's MKLocationManager (com.baidu.mapapi): hands on the fixes of Android's own
// LocationManager (GPS provider, and its last known fix on request) on the main thread while the
// BMapManager is started.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes on only Android GPS fixes, on the main looper, dropping them while the BMapManager is
 * stopped; re-registering a listener replaces its feed and posts any last known fix.
 */
public class MKLocationManager {
	private final BMapManager manager;
	private final LocationManager device;
	private final Map<LocationListener, android.location.LocationListener> feeds = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(BMapManager manager, Context context) {
		this.manager = manager;
		device = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(final LocationListener listener) {
		removeUpdates(listener);
		final android.location.LocationListener feed = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (manager.started && feeds.get(listener) == this) {
					listener.onLocationChanged(location);
				}
			}
		};
		feeds.put(listener, feed);
		device.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, feed, Looper.getMainLooper());
		final Location last = device.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					feed.onLocationChanged(last);
				}
			});
		}
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener feed = feeds.remove(listener);
		if (feed != null) {
			device.removeUpdates(feed);
		}
	}
}
