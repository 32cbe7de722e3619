/*
 * Lets the user pick a map point by panning a Baidu map and returns that point's street address.
 * Each time a move finishes, the pixel at the centre of the view is turned into a GeoPoint and
 * reverse-geocoded. The returned address is shown on screen and kept. onResume builds the map
 * manager and search object first, then wires views and the search listener. This puts mSearch and
 * the projection in place before the move listener uses them. Confirm returns the last address
 * under "intentdata", and back returns an empty string; both use result code REQEUST_POINT.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;

/**
 * 描述：选择一个地图点，回传过去
 */
public class SelecPointActivity extends MapActivity implements View.OnClickListener{
	public static final int REQEUST_POINT = 10004;
	MapView mapviewPoint;
	Button btnBack,btnSure;
	TextView tvNowLocation;
	ShunfengApplication app;
	/**
	 * Latest address from reverse geocoding; it stays "" until the first successful lookup, so
	 * confirming before any move returns an empty string.
	 */
	String add = "";//当前点的地址
	Projection projection;
	MKSearch mSearch = null;	
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_point);
		Toast.makeText(this, "请移动动地图选点", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onResume() {
		// Must run before init(): it creates mSearch and makes sure app.mapManager exists, and
		// initMapActivity, regMapViewListener and mSearch.init all rely on both.
		initMapData();
		app.mapManager.start();
		super.initMapActivity(app.mapManager);
		init();
		super.onResume();
	}
	
	private void init() {
		initDatas();
		initviews();
		setdatas();
	}
	
	private void initDatas() {
		handler = new Handler();
	}
	
	private void initviews() {
		mapviewPoint = (MapView) findViewById(R.id.mapviewPoint);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSure = (Button) findViewById(R.id.btnSure);
		tvNowLocation = (TextView) findViewById(R.id.tvNowLocation);
		btnBack.setOnClickListener(this);
		mapviewPoint.regMapViewListener(app.mapManager, mapViewListener);
		projection = mapviewPoint.getProjection();
		btnSure.setOnClickListener(this);
	}
	
	/**
	 * Fires once a pan or zoom settles and requests the address of the current centre; the answer
	 * arrives asynchronously in onGetAddrResult.
	 */
	MKMapViewListener mapViewListener = new MKMapViewListener() {

		@Override
		public void onMapMoveFinish() {
			mSearch.reverseGeocode(getCentPoint());
		}
	};
	
	/**
	 * Maps the middle pixel of the MapView through the projection taken in initviews; a 480x800
	 * view, for example, yields pixel (240, 400).
	 */
	private GeoPoint getCentPoint(){
		return projection.fromPixels(mapviewPoint.getWidth()/2, mapviewPoint.getHeight()/2);
	}
	
	private void setdatas() {
		mSearch.init(app.mapManager, new MKSearchListener() {
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,int error) {
			}

			// A nonzero error only shows its number in a toast and leaves add and the label
			// unchanged; a null result with no error does nothing.
			public void onGetAddrResult(final MKAddrInfo res, int error) {
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(SelecPointActivity.this, str, Toast.LENGTH_LONG).show();
				} else if (res != null ) {
					System.out.println("==> res : " + res.strAddr);
					mapviewPoint.getController().animateTo(res.geoPt);
					// The handler was created in onResume on the main thread, so the label and add
					// are updated on that thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							String.format("22222纬度：%f 经度：%f\r\n",res.geoPt.getLatitudeE6() / 1E6,res.geoPt.getLongitudeE6() / 1E6);
							mapviewPoint.invalidate();
							add = res.strAddr;
							tvNowLocation.setText(res.strAddr);
						}
					});
				}
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
				
			}

			@Override
			public void onGetRGCShareUrlResult(String arg0, int arg1) {
				
			}
		});
	}
	
	/**
	 * Reuses the application-wide BMapManager if one exists, and otherwise creates one and
	 * initialises it with the app's key and listener; every call makes a fresh MKSearch.
	 */
	private void initMapData() {
		app = ((ShunfengApplication) this.getApplication());
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(app.apiKey, app.mkListener);
		}
		app.mapManager.start();
		mSearch = new MKSearch();
	}
	
	private void changeToPoint(GeoPoint pt) {
		mSearch.reverseGeocode(pt);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			goBack(true);
			break;
		case R.id.btnSure:
			goBack(false);
			break;
		}
	}
	
	@Override
	protected void onPause() {
		// The shared map manager is stopped while the screen is hidden, and onResume starts it
		// again.
		app.mapManager.stop();
		super.onPause();
	}
	
	/**
	 * isFinish true (back button) sends "", and false (confirm) sends add; the result code is
	 * REQEUST_POINT rather than RESULT_OK, so the caller must match on it.
	 */
	private void goBack(boolean isFinish){
		Intent data = new Intent();
		if (isFinish) {
			data.putExtra("intentdata", "");
		}else {
			data.putExtra("intentdata",add);
		}
		setResult(REQEUST_POINT, data);
		finish();
	}
}
