/*
 * Shows a ride route on a Baidu map and lets the user end an order. onCreate starts the map
 * manager kept on the application object, then runs initDatas, initViews and setDatas in that
 * order. The intent picks one of two modes: order mode draws the order's driver_road, while route
 * mode draws the passed Way and hides the finish button. A location listener recenters the map and
 * asks MKSearch for a reverse geocode on each fix; onPause removes that listener and onResume adds
 * it back. In order mode onStart sends the start request for an agreed order, and the finish
 * button sends the stop request and opens the next screen according to who the user is.
 */
package com.calnolio.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.google.gson.reflect.TypeToken;
import com.calnolio.data.GloableData;
import com.calnolio.data.OrderInfo;
import com.calnolio.data.RouteOveyLay;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.ErrorInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.QueryOrderParams;

import java.util.ArrayList;
import java.util.List;

public class LanchOrderActitity extends MapActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key read in getIntentData; when it is absent the activity runs in order mode,
	 * because the default passed there is true.
	 */
	public static final String IS_ORDER = "isorder";
	MapView mapviewRoute;

	/**
	 * Created in initDatas, but it only gets its manager and result listener when setDatas calls
	 * init on it.
	 */
	MKSearch mSearch = null;
	Button btnFinish, btnBack;
	/**
	 * Item overlay holding one marker per route step; showRoute clears and refills it.
	 */
	RouteOveyLay overlay;
	MKRoute route;
	public Dialog dgLoading;
	/**
	 * Created in initDatas on the UI thread; request callbacks post through it so the dialog,
	 * toasts and navigation run there.
	 */
	Handler handler;
	OrderInfo order;
	LocationListener mLocationListener;
	RouteOverlay routeLay;
	Way way;
	/**
	 * Owns the BMapManager, so the manager outlives this activity and is reused when it is already
	 * set.
	 */
	ShunfengApplication app;
	/**
	 * Assigned at the end of onCreate, which comes before onStart, so it is set by the time
	 * goOrder's callback writes to it.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lanch_order);
		// Must come before the next two lines: it fills app and creates the manager when none
		// exists yet.
		initMapdata();
		app.mapManager.start();
		// Binds this map activity to the shared manager before init configures the MapView.
		super.initMapActivity(app.mapManager);
		init();
		sp = getSharedPreferences("carsetting", MODE_PRIVATE);
	}

	private void initMapdata() {
		// The manager is created and initialised with the application's key and listener only when
		// none exists; later calls just start it again.
		app = (ShunfengApplication) this.getApplication();
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(app.apiKey, app.mkListener);
		}
		app.mapManager.start();
	}

	// 用来显示我的位置的layer
	MyLocationOverlay mLocationOverlay = null;

	private void showMyLocation(Location location) {
		// Degrees become the integer microdegrees GeoPoint takes, e.g. latitude 39.915 becomes
		// 39915000; the cast drops any further digits.
		GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
		mapviewRoute.getController().animateTo(pt);
		// The address result is delivered to the MKSearch listener installed in setDatas.
		mSearch.reverseGeocode(pt);
	}

	/**
	 * Order matters: initViews and setDatas depend on the intent data and overlay from initDatas,
	 * and setDatas uses the views and listener from initViews.
	 */
	private void init() {
		initDatas();
		initViews();
		setDatas();
	}

	public void initDatas() {
		// The icon gets bounds of its own size before the overlay is built with it, so each step
		// marker is drawn at that size.
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.daztou_icon);
		handler = new Handler();
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		overlay = new RouteOveyLay(drawable, this);
		mSearch = new MKSearch();
		// app is already set by onCreate at this point, so this only starts the manager again.
		initMapdata();
		getIntentData();
		route = new MKRoute();
	}

	private void getIntentData() {
		// If reading the extras throws, the trace is printed and order and way stay null; setDatas
		// then draws no route.
		try {
			isOrder = getIntent().getBooleanExtra(IS_ORDER, true);
			if (isOrder) {
				order = (OrderInfo) getIntent().getSerializableExtra(
						"order");
			} else {
				way = (Way) getIntent().getSerializableExtra("main");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Location updates are unregistered and the manager stopped while the activity is in the
		// background; onResume undoes both.
		app.mapManager.getLocationManager()
				.removeUpdates(mLocationListener);
		app.mapManager.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.mapManager.start();
		app.mapManager.getLocationManager()
				.requestLocationUpdates(mLocationListener);
		super.onResume();
	}

	public void initViews() {
		dgLoading = GloableData.getRequestDg(this);
		mapviewRoute = (MapView) this.findViewById(R.id.mapviewRoute);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		mapviewRoute.setBuiltInZoomControls(true);
		mapviewRoute.setDrawOverlayWhenZooming(true);
		mLocationOverlay = new MyLocationOverlay(this, mapviewRoute);
		mapviewRoute.getOverlays().add(mLocationOverlay);
		// 14 is only the starting zoom level; the built-in controls let the user change it.
		mapviewRoute.getController().setZoom(14);
		btnBack.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		// Each non-null fix recenters the map through showMyLocation; null fixes are ignored.
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					showMyLocation(location);
				}
			}
		};
		// Registered here on creation; onResume registers the same listener again after each
		// pause.
		app.mapManager
				.getLocationManager()
				.requestLocationUpdates(mLocationListener);
	}

	private void setDatas() {
		// In order mode the route is the order's driver_road, otherwise the Way from the intent; a
		// missing object just skips drawing.
		if (isOrder) {
			if (order != null) {
				showRoute(order.driver_road);
			}
		} else if (way != null) {
			showRoute(way);
		}

		// onClick only acts on this button in order mode, so it is hidden in route mode.
		if (!isOrder) {
			btnFinish.setVisibility(View.GONE);
		}
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		// Only POI results are acted on; the other callbacks have empty bodies.
		mSearch.init(app.mapManager, new MKSearchListener() {
			public void onGetAddrResult(MKAddrInfo res, int error) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result,
					int iError) {

			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {

			}

			public void onGetPoiDetailSearchResult(int type, int error) {

			}

			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// A non-zero error code or a null result shows a not-found toast and stops.
				if (error != 0 || res == null) {
					Toast.makeText(LanchOrderActitity.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}

				// Pans to the first POI only when at least one was returned.
				if ((res != null) && res.getCurrentNumPois() > 0) {
					GeoPoint ptGeo = res.getAllPoi().get(0).pt;
					mapviewRoute.getController().animateTo(ptGeo);
				}
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {

			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {

			}

			public void onGetSuggestionResult(MKSuggestionResult res,
					int error) {
			}

			public void onGetRGCShareUrlResult(String str, int error) {
			}
		});

	}

	private void showRoute(Way road) {
		// Nothing is drawn for a Way with null or empty steps.
		if (road.road_steps == null || road.road_steps.size() == 0)
			return;
		routeLay = new RouteOverlay(LanchOrderActitity.this, mapviewRoute);
		int nsize = road.road_steps.size();
		// Clearing the marker list keeps points from an earlier call from staying in the overlay.
		overlay.mGeoList.clear();
		/**
		 * 设置路线数据
		 */
		if (nsize <= 0) {
			Toast.makeText(LanchOrderActitity.this, "提供的信息不足,无法显示具体路线",
					Toast.LENGTH_LONG).show();
		}
		List<List<GeoPoint>> list = new ArrayList<List<GeoPoint>>();
		List<GeoPoint> list2 = new ArrayList<GeoPoint>();
		for (int i = 0; i < nsize; i++) {
			List<GeoPoint> list1 = new ArrayList<GeoPoint>();
			// Step coordinates are scaled by 1E6 like location fixes, then treated as GCJ-02 (type
			// 1) and converted to Baidu coordinates before becoming markers.
			GeoPoint geopoint = new GeoPoint(
					(int) (road.road_steps.get(i).lat * 1E6),
					(int) (road.road_steps.get(i).lng * 1E6));
			overlay.addOveryItem(convertToBaidu09Coord(geopoint, 1));
			list1.add(geopoint);
			list.add(list1);
		}
		// The overlay is attached after all markers are added, and postInvalidate asks the map to
		// redraw.
		mapviewRoute.getOverlays().add(overlay);
		mapviewRoute.postInvalidate();

	}

	/**
	 * Treats the input as GCJ-02, the type 1 case of convertToBaidu09Coord.
	 */
	public static GeoPoint changeGoogleToBaiDu(GeoPoint point) {
		return convertToBaidu09Coord(point, 1);
	}

	// coordType: 0 = WGS84, 1 = GCJ-02
	public static GeoPoint convertToBaidu09Coord(GeoPoint geoPt, int coordType) {
		// The Baidu converter returns a Bundle that bundleDecode turns back into a GeoPoint; an
		// unknown type returns the input point unchanged.
		GeoPoint retGeoPt;
		switch (coordType) {
		case 0:
			Bundle bundle = CoordinateConvert.fromWgs84ToBaidu(geoPt);
			retGeoPt = CoordinateConvert.bundleDecode(bundle);
			break;
		case 1:
			Bundle b = CoordinateConvert.fromGcjToBaidu(geoPt);
			retGeoPt = CoordinateConvert.bundleDecode(b);
			break;
		default:
			retGeoPt = geoPt;
			break;
		}
		return retGeoPt;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnFinish:
			// stopOrder reads order.id, so it is only called in order mode.
			if (isOrder)
				stopOrder();

			break;
		default:

			break;
		}
	}

	private void Jump() {

	}

	/**
	 * show and dismiss check isShowing, so a second call in a row does nothing.
	 */
	public void show() {
		if (dgLoading != null && !dgLoading.isShowing())
			dgLoading.show();
	}

	public void dismiss() {
		if (dgLoading != null && dgLoading.isShowing())
			dgLoading.dismiss();
	}

	/**
	 * Starts true and is overwritten by getIntentData; it decides between order and route mode.
	 */
	private boolean isOrder = true;

	private void stopOrder() {
		// The loading dialog stays up until the callback's dismiss runs on the UI thread.
		show();
		QueryOrderParams params = new QueryOrderParams();
		params.id = order.id;
		// Stop request: the order id is formatted into ORDER_STOP_URL and is also set on params.
		Requestor.request(this, "GET",
				String.format(getString(R.string.ORDER_STOP_URL), params.id),
				params, null,
				new TypeToken<Responses<OrderInfo, ErrorInfo>>() {
				}, new Requestor.OnRequestFinishListener() {

					@Override
					public void onFinish(final Responses responses) {
						// The UI work is posted to handler, which belongs to the UI thread.
						handler.post(new Runnable() {

							@Override
							public void run() {
								dismiss();
								// A null response only closes the dialog and leaves the user on
								// this screen.
								if (responses != null) {
									// If the logged-in user is this order's driver the next screen
									// is WayCommentActivity, otherwise ApplyActivity; both get the
									// order as intentdata and this activity closes.
									if (order.driver != null && order.driver._id
												.equals(UserAcountInfo
														.instance()._id)) {
											Intent intent = new Intent(
													LanchOrderActitity.this,
													WayCommentActivity.class);
											intent.putExtra(
													"intentdata",
													order);
											startActivity(intent);
											LanchOrderActitity.this.finish();
									} else {
										Intent intent = new Intent(
												LanchOrderActitity.this,
												ApplyActivity.class);
										intent.putExtra("intentdata",
												order);
										startActivity(intent);
										LanchOrderActitity.this.finish();
									}
								}
							}
						});
					}
				});
	}

	@Override
	protected void onStart() {
		// Runs on every return to the foreground, not only the first start; goOrder decides
		// whether anything is sent.
		if (order != null) {
			goOrder(order.id);
		}
		super.onStart();
	}

	private void goOrder(int id) {
		// Only an order with status agree is started; any other status sends nothing.
		if (order.status.equals("agree")) {
			show();
			QueryOrderParams params = new QueryOrderParams();
			params.id = id;
			// Start request: the id is formatted into ORDER_GO_URL.
			Requestor.request(this, "GET",
					String.format(getString(R.string.ORDER_GO_URL), params.id),
					params, null,
					new TypeToken<Responses<OrderInfo, ErrorInfo>>() {
					}, new Requestor.OnRequestFinishListener() {

						@Override
						public void onFinish(final Responses responses) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									dismiss();
									if (responses != null) {
										// started: coming back to the front sends no second start
										order.status = "go";
										Toast.makeText(LanchOrderActitity.this,
												"路线启动成功!", Toast.LENGTH_SHORT)
												.show();
										// isstart is saved as true in the carsetting preferences;
										// commit writes it before returning.
										SharedPreferences.Editor editor = sp.edit();
										editor.putBoolean("isstart",
												true);
										editor.commit();
									}
								}
							});
						}
					});
		}
	}
}
