/*
 * Baidu map overlay that draws one marker per point added through addOveryItem, anchored at the
 * marker's bottom centre. mGeoList backs both size and createItem, so the base class sees exactly
 * the items in that list. Tapping a marker focuses it and sends SHOW_NEARBY_POP, carrying that
 * item's position under the key "nearbyposion". Tapping the map itself sends DISMISS_NEARBY_POP.
 * Both messages go through a direct handleMessage call, so they run at once on the tapping thread
 * rather than being queued.
 */
package com.calnolio.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.calnolio.view.HomePageActivity;

import java.util.ArrayList;
import java.util.List;

public class NearByMeiMeiLay extends ItemizedOverlay<OverlayItem>{
	/**
	 * Each entry pairs an OverlayItem with the caller's position value; the list index is what the
	 * base class uses, while tap messages report the stored position instead.
	 */
	public List<MyOverLayItem> mGeoList = new ArrayList<MyOverLayItem>();
	private double mLat1 = 39.90923;
	private double mLon1 = 116.357428;
	private double mLat2 = 39.90923;
	private double mLon2 = 116.397428;
	private double mLat3 = 39.90923;
	private double mLon3 = 116.437428;
	Drawable marker;
	Paint paint;
	Context mContext;
	Handler handler;

	public NearByMeiMeiLay(Drawable marker, Context context,Handler handler) {
		super(ItemizedOverlay.boundCenterBottom(marker));

		this.marker = marker;
		mContext = context;
		this.handler = handler;
	}

	public void addOveryItem(GeoPoint geoPoint,int position) {
		// populate has to follow the add so the base class reads size and createItem again; every
		// item gets the same "P3"/"point3" title and snippet.
		mGeoList.add(new MyOverLayItem(new OverlayItem(geoPoint, "P3", "point3"),position));
		this.populate();
	}

	public void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);
	};

	@Override
	protected OverlayItem createItem(int index) {
		return mGeoList.get(index).overitem;
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int index) {
		try {
			setFocus(mGeoList.get(index).overitem);
			Message msg = Message.obtain();
			msg.what = HomePageActivity.SHOW_NEARBY_POP;
			msg.getData().putInt("nearbyposion", mGeoList.get(index).position);
			// This constructor always sets handler, but if a null one is passed the exception is
			// caught and printed below, after focus has already been set.
			handler.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTap(index);
	}
	
	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		Message msg = Message.obtain();
		msg.what = HomePageActivity.DISMISS_NEARBY_POP;
		handler.handleMessage(msg);
		return super.onTap(geoPoint, mapView);
	}
}
