// Stand-in for the map SDK's MyLocationOverlay (com.baidu.mapapi): while enabled, draws a dot at the latest
// fix of Android's own LocationManager (GPS provider). There is no compass device here.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Unlike the map SDK's overlay, enableCompass and disableCompass do nothing here, so no bearing is
 * ever drawn; only the blue dot of the last GPS fix appears.
 */
public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private final LocationManager device;
	private Location fix;
	private final LocationListener feed = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			fix = location;
			mapView.postInvalidate();
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		device = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void enableMyLocation() {
		device.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, feed, Looper.getMainLooper());
		fix = device.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public void disableMyLocation() {
		device.removeUpdates(feed);
		fix = null;
	}

	public void enableCompass() {
	}

	public void disableCompass() {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (fix != null) {
			Point at = mapView.getProjection().toPixels(new GeoPoint((int) (fix.getLatitude() * 1e6),
					(int) (fix.getLongitude() * 1e6)), null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLUE);
			canvas.drawCircle(at.x, at.y, 8, paint);
		}
	}
}
