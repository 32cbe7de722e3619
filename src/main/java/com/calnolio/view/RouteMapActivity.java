/*
 * Shows a route, passed as a serialized Way in the "intentdata" extra, as marker points on a Baidu
 * map. onCreate first makes sure the application-wide BMapManager exists and is started, then
 * binds this activity to it. Only then does it load the marker, find the views and draw the route.
 * Each step's latitude and longitude is scaled into a GeoPoint, converted from GCJ-02 to Baidu09
 * coordinates and added to the RouteOveyLay overlay. The manager is stopped in onPause and started
 * again in onResume.
 */
package com.calnolio.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.calnolio.data.RouteOveyLay;
import com.calnolio.data.Way;

import java.util.ArrayList;

public class RouteMapActivity extends MapActivity implements View.OnClickListener {

	/**
	 * Application object holding mapManager, apiKey and mkListener.
	 */
	ShunfengApplication app;
	Button back_btn;
	MapView mapviewRoute;
	RouteOveyLay overlay;// 覆盖物图层
	RouteOverlay routeLay;
	MKRoute route;
	Way road;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.route_map);
		initMapdata();
		app.mapManager.start();
		// initMapActivity needs the started manager, so initMapdata and start come before it.
		super.initMapActivity(app.mapManager);

		init();
	}

	private void init() {
		initData();
		initView();
		setDatas();
	}

	private void initData() {
		Drawable marker = this.getResources().getDrawable(
				R.drawable.daztou_icon);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		overlay = new RouteOveyLay(marker, this);
		getIntentData();
	}

	private void getIntentData() {
		try {
			// A missing extra, or one of another type, leaves road null, which setDatas then
			// skips.
			road = (Way) getIntent().getSerializableExtra(
					"intentdata");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showRoute(Way road) {
		// A null route, null steps and an empty step list all show the same toast and draw
		// nothing.
		if (road == null) {
			Toast("抱歉.路线信息不完整.无法显示路线");
		} else if (road.road_steps == null) {
			Toast("抱歉.路线信息不完整.无法显示路线");
		} else if (road.road_steps.size() == 0) {
			Toast("抱歉.路线信息不完整.无法显示路线");
		} else {
			routeLay = new RouteOverlay(this, mapviewRoute);
			route = new MKRoute();

			int totalLength = road.road_steps.size();
			// Earlier points are cleared so only this route's steps are drawn.
			overlay.mGeoList.clear();
			ArrayList<GeoPoint> list = new ArrayList<GeoPoint>();
			GeoPoint geo;
			for (int i = 0; i < totalLength; i++) {
				list.clear();
				// Degrees become integer micro-degrees; for example, lat 39.915 gives 39915000,
				// and the cast drops any further digits.
				geo = new GeoPoint(
						(int) (road.road_steps.get(i).lat * 1E6),
						(int) (road.road_steps.get(i).lng * 1E6));
				overlay.addOveryItem(convertToBaidu09Coord(geo, 1));
			}
			mapviewRoute.getOverlays().add(overlay);
			// The map moves to the route's first point.
			mapviewRoute.getController().animateTo(overlay.getItem(0).getPoint());
			mapviewRoute.postInvalidate();
		}
	}

	/**
	 * Type 0 converts from WGS84 and type 1 from GCJ-02, each by decoding the Bundle that
	 * CoordinateConvert returns. Any other type returns the given point unchanged.
	 */
	public static GeoPoint convertToBaidu09Coord(GeoPoint geoPt, int coordType) {
		GeoPoint retGeoPt = null;
		Bundle iBundle = null;
		switch (coordType) {
		case 0: // Wgs84 coordinates to Baidu09 coordinates
			iBundle = CoordinateConvert.fromWgs84ToBaidu(geoPt);
			retGeoPt = CoordinateConvert.bundleDecode(iBundle);
			break;
		case 1: // GCJ-02 coordinates to Baidu09 coordinates
			iBundle = CoordinateConvert.fromGcjToBaidu(geoPt);
			retGeoPt = CoordinateConvert.bundleDecode(iBundle);
			break;
		default: // Without conversion
			retGeoPt = geoPt;
			break;
		}
		return retGeoPt;
	}

	@Override
	protected void onResume() {
		// onPause stops the shared manager, so it starts again each time the map comes back.
		app.mapManager.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		app.mapManager.stop();
		super.onPause();
	}

	private void initMapdata() {
		app = (ShunfengApplication) getApplication();
		// The manager is created and initialised only when it is still null, and reused after
		// that.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(app.apiKey, app.mkListener);
		}
		app.mapManager.start();
	}

	private void initView() {
		mapviewRoute = (MapView) findViewById(R.id.mapviewRoute);
		back_btn = (Button) findViewById(R.id.back_btn);
		mapviewRoute.setBuiltInZoomControls(true);
		mapviewRoute.setDrawOverlayWhenZooming(true);
		back_btn.setOnClickListener(this);
	}

	private void setDatas() {
		if (road != null) {
			showRoute(road);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Tells the map framework that this screen displays no route directions.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Display the message through the Toast
	 * 
	 * @param str
	 *            the message
	 */
	private void Toast(String str) {
		Toast.makeText(RouteMapActivity.this, str, Toast.LENGTH_SHORT).show();
	}
}
