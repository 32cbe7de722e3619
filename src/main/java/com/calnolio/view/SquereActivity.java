/*
 * Shows ride routes in three ways: a paged same-city list, a single-page long-distance list, and
 * nearby routes as markers on a Baidu map, switched by radio buttons. Requests go through
 * Requestor, which decodes replies by Gson TypeToken, and each reply is posted to a main-thread
 * Handler that rebuilds the list adapter or the map overlays. Marker taps come back as messages to
 * one of three handlers, and each handler opens a pop view indexed into its own list: roads,
 * sameDatas or longDisDatas. onResume fixes the call order: the map manager is set up first, then
 * the views and data once per instance, then location updates start.
 */
package com.calnolio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.google.gson.reflect.TypeToken;
import com.calnolio.adapter.WaysAdapter;
import com.calnolio.data.GloableData;
import com.calnolio.data.MyOverLay;
import com.calnolio.data.NearUserLay;
import com.calnolio.data.Way;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.BaseBundleParams;
import com.calnolio.integerface.params.NearCarsParams;
import com.calnolio.integerface.params.RoadListParams;
import com.calnolio.integerface.response.CarsResponse;
import com.calnolio.integerface.response.HonoursTotalResponse;
import com.calnolio.integerface.response.NearRoasResponse;
import com.calnolio.integerface.response.RoadListResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 广场
 */
public class SquereActivity extends MapActivity implements View.OnClickListener {
	private static final String TAG = "SquereActivity";
	/**
	 * Request kinds for getParams: REQUEST_SMAE asks for the next same-city page and REQUEST_LONG
	 * for the single long-distance page.
	 */
	private static final int REQUEST_LONG = 1;
	private static final int REQUEST_SMAE = 2;
	/**
	 * Message codes read by the three handlers; a SHOW_NEARBY_POP message carries the list index
	 * in its data Bundle under NEARBY_POSITION.
	 */
	public static final int SHOW_NEARBY_POP = 100;
	public static final int DISMISS_NEARBY_POP = 101;
	public static final String NEARBY_POSITION = "nearbyposion";

	/**
	 * nearby roads
	 */
	public List<CarsResponse> roads;
	/**
	 * Last honours summary built by honoursTotal; it is static, so it outlives the activity
	 * instance.
	 */
	static String top="";

	/**
	 * road list adapter
	 */
	WaysAdapter adapter;

	/**
	 * loading dialog
	 */
	public Dialog dgLoading;

	/**
	 * handlers
	 */
	Handler handler, sameHandler, longHandler;

	/** ListView */
	ListView lvSquereWays;// list view of the roads

	/** MapControl */
	MapView mapviewSquere;

	/** Icon */
	Drawable marker;

	/** user location */
	Location myLocation, myLoaction;

	/** list / map radiogroup */
	RadioGroup radioGroup1;

	/** same city */
	RadioButton rbtnSameCity;

	/** long distance RadioButton */
	RadioButton rbtnLongDistance;

	/** one key RoadButton */
	RadioButton rbtnSquereNear;

	/** press listview */
	RadioButton rbtnSquLeft;

	/** press mapview */
	RadioButton rbtnSquRight;

	/** indicate add which page */
	private int samePage = 0;

	/**
	 * Size of sameDatas just before the latest page was appended; setLvDatas scrolls back to it
	 * after rebinding, e.g. 35 rows loaded and a second page arriving leaves it at 35.
	 */
	private int olderSamePosition = 0;

	/** same city page */
	int currentSamePage = 0;

	/** indicate add which page */
	private int longPage = 0;

	private int olderLongPosition = 0;

	/**
	 * Holds the shared BMapManager, API key and listener; it is looked up again in initMapData on
	 * every resume.
	 */
	ShunfengApplication app;
	LocationManager locationManager;

	GeoPoint mGeoPoint;

	LocationListener mLocationListener;

	MKSearch mSearch = null;

	/**
	 * Stays empty, so the adapter bound to it in getSameCityView shows nothing until setLvDatas
	 * binds sameDatas.
	 */
	List<Way> ways;// same city data

	/**
	 * Grows page by page in listRoad; sameHandler positions and same-city marker indexes point
	 * into it.
	 */
	List<Way> sameDatas;

	/**
	 * Replaced whole by each long-distance reply; longHandler positions point into it.
	 */
	List<Way> longDisDatas;// long distance data

	List<Way> nowMapDatas;

	/**
	 * Rebuilt on each map draw with the handler that matches the list being drawn.
	 */
	NearUserLay nearuserOverlay;

	/** mapcontroller */
	MapController mMapCotroller;

	/** mymaplocatinocerlay */
	MyLocationOverlay mLocationOverlay = null;

	/** overlay view */
	List<Overlay> mapOverlays;

	/**
	 * Being static, the flag is shared by every instance; init must have run before onResume
	 * enables mLocationOverlay.
	 */
	private static boolean hasInit = false;// reset in onCreate, so the
											// components get inited again

	LinearLayout layoutSquere;
	MyOverLay itemizedoverlay;

	/**
	 * Chooses the list that setLvDatas, showMapView, the scroll pager and listRoad's reply use:
	 * true for same city, false for long distance.
	 */
	boolean isSameCity = false;// change list data

	/** honours total over the lists */
	TextView tvSquereTop;

	/** shunfeng che */
	TextView tvPop;

	/** shunfeng usename */
	TextView tvUserName;

	/** view around shunfeng */
	View popView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.squere);
		// Clearing the flag makes the next onResume build the views and data; the map manager is
		// left to onResume.
		hasInit = false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/** initdatas and initview */
	private void init() {
		// Order matters: initDatas creates the handlers, lists and MKSearch that initViews
		// (through getSameCityView and listRoad) and setDatas rely on.
		hasInit = true;
		initDatas();
		initViews();
		setDatas();
	}

	@Override
	protected void onResume() {
		// Must come first: it makes sure app.mapManager exists and builds the mLocationListener
		// registered below.
		initMapData();
		app.mapManager.start();
		super.initMapActivity(app.mapManager);
		if (!hasInit) {// not inited yet, init the components
			init();
		}
		// Runs after init, so mLocationOverlay, created in initViews, exists before it is enabled.
		app.mapManager.getLocationManager().requestLocationUpdates(
				mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Removes the listener built on the latest resume; each resume builds a new one.
		app.mapManager.getLocationManager().removeUpdates(mLocationListener);
		app.mapManager.stop();
		super.onPause();
	}

	/** initviews */
	public void initViews() {
		rbtnLongDistance = (RadioButton) findViewById(R.id.rbtnLongDistance);
		rbtnSameCity = (RadioButton) findViewById(R.id.rbtnSameCity);
		rbtnSquereNear = (RadioButton) findViewById(R.id.rbtnSquereNear);
		lvSquereWays = (ListView) findViewById(R.id.lvSquereWays);
		layoutSquere = (LinearLayout) findViewById(R.id.layoutSquere);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		mapviewSquere = (MapView) findViewById(R.id.mapviewSquere);
		mapviewSquere.setDrawOverlayWhenZooming(true);
		// The location overlay is added first; showNearRoads later adds it again beneath its
		// markers.
		mLocationOverlay = new MyLocationOverlay(this, mapviewSquere);
		mapviewSquere.getOverlays().add(mLocationOverlay);
		mapviewSquere.getController().setZoom(14); // 设置地图zoom级别

		rbtnSquLeft = (RadioButton) findViewById(R.id.rbtnSquLeft);
		rbtnSquRight = (RadioButton) findViewById(R.id.rbtnSquRight);
		rbtnLongDistance.setOnClickListener(this);
		rbtnSameCity.setOnClickListener(this);
		rbtnSquereNear.setOnClickListener(this);

		dgLoading = GloableData.getRequestDg(this);

		// The header takes list position 0, which is why the item click listeners subtract one to
		// index the data lists.
		View header = getLayoutInflater().inflate(R.layout.squere_header, null);
		tvSquereTop = (TextView) header.findViewById(R.id.tvSquereTop);
		// Passing false keeps the header from being selected or clicked.
		lvSquereWays.addHeaderView(header, null, false);
		getSameCityView();
		initPopView();
		rbtnSquLeft.setOnClickListener(this);
		rbtnSquRight.setOnClickListener(this);
		// Set once for the list, so both tabs keep it; same city is the only case in which it
		// loads more.
		lvSquereWays.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (isSameCity) {
							// currentSamePage trails samePage by one after each non-empty page,
							// e.g. after the first reply they are 0 and 1, so page 1 is asked
							// next; an empty reply changes neither, so the same page is asked
							// again.
							if (currentSamePage < samePage) {
								listRoad(getParams(REQUEST_SMAE));
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println("==> ");
			}
		});
	}

	/**
	 * get the same city view
	 */
	private void getSameCityView() {
		lvSquereWays.setVisibility(View.VISIBLE);
		mapviewSquere.setVisibility(View.INVISIBLE);
		radioGroup1.setVisibility(View.VISIBLE);
		// Binds an adapter over the empty ways list; setLvDatas swaps in sameDatas once there is
		// data.
		adapter = new WaysAdapter(this, ways);
		lvSquereWays.setAdapter(adapter);
		lvSquereWays.setOnItemClickListener(sameCityitemlistener);
		isSameCity = true;
		// Fetches only on the first visit; after that setDatas rebinds the cached pages, re-inits
		// the search and reloads the honours header.
		if (sameDatas.size() == 0) {
			listRoad(getParams(REQUEST_SMAE));
		} else {
			setDatas();

		}
		// setChecked marks the list half of the toggle without calling the click listener.
		rbtnSquLeft.setChecked(true);
	}

	/**
	 * get the nearby view
	 */
	private void getNearByView() {
		lvSquereWays.setVisibility(View.INVISIBLE);
		mapviewSquere.setVisibility(View.VISIBLE);
		radioGroup1.setVisibility(View.INVISIBLE);
		// Fetches when there is no cached list or it is empty; otherwise it redraws from roads,
		// which may be the list taken from HomePageActivity.
		if (roads == null) {
			nearRoads();
		} else {
			if (roads.size() == 0) {
				nearRoads();
			} else {
				showNearRoads(roads);
			}
		}
	}

	/**
	 * init the map datas
	 */
	private void initMapData() {
		app = (ShunfengApplication) this.getApplication();
		// Creates the manager once per application; later resumes reuse it.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(app.apiKey, app.mkListener);
		}
		app.mapManager.start();

		// Every fix updates myLocation, which nearRoads needs; only the first fix per
		// GloableData.isFirstSquereLocal centres the map and starts reverse geocoding.
		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (location != null) {
					myLocation = location;// save the user location
					if (GloableData.isFirstSquereLocal) {// just once
						showMyLocation(location);
						GloableData.isFirstSquereLocal = false;
					}
				}
			}
		};
	}

	/**
	 * get the near road list
	 */
	private void nearRoads() {
		NearCarsParams params = new NearCarsParams();
		// Nothing else calls nearRoads, so without a fix the map stays empty until the nearby
		// button is tapped again.
		if (myLocation == null) {// no fix yet
			return;
		}
		params.lat = myLocation.getLatitude();
		params.lng = myLocation.getLongitude();
		// The TypeToken tells Requestor to decode the reply as NearRoasResponse; a null responses
		// is ignored.
		Requestor
				.request(
						this,//
						"GET",//
						this.getString(R.string.NEAR_ROADS_URL)
								+ params.toString(), //
						params, //
						null, //
						new TypeToken<Responses<NearRoasResponse, NearCarsParams>>() {
						}, new Requestor.OnRequestFinishListener() {

							@Override
							public void onFinish(Responses responses) {
								if (responses != null) {
									println("homeactivity :成功请求到周围路线数据");
									final NearRoasResponse data = (NearRoasResponse) responses
											.getData();
									println("homepage activity  data: "
											+ (data.roads == null ? 0 : data.roads.size()));
									// Cached so later visits to the nearby view redraw without a
									// request.
									roads = data.roads;
									// Drawing is posted to handler, which initDatas creates on the
									// main thread, so the overlays change on that thread.
									handler.post(new Runnable() {

										@Override
										public void run() {
											showNearRoads(data.roads);
										}
									});

								}
							}
						});
	}

	/**
	 * show the near roads
	 * 
	 * @param roads
	 *            displayroads
	 */
	private void showNearRoads(List<CarsResponse> roads) {
		if (roads == null) {
			return;
		}
		if (roads.size() == 0) {
			return;
		}
		println("绘制周围的点");
		// Built with handler, so a marker tap reaches managerMsg and indexes roads.
		nearuserOverlay = new NearUserLay(marker, this, handler);
		nearuserOverlay.mGeoList.clear();

		for (int i = 0, length = roads.size(); i < length; i++) {
			// Degrees become integer microdegrees, e.g. 39.915 gives 39915000; the cast drops any
			// further digits.
			GeoPoint gp = new GeoPoint((int) (roads.get(i).lat * 1e6),
					(int) (roads.get(i).lng * 1e6));
			// The index i lets the pop view find the same entry in roads.
			nearuserOverlay.addOveryItem(gp, i);
		}
		// Clearing drops every overlay, so the location overlay added in initViews goes back under
		// the road markers.
		mapviewSquere.getOverlays().clear();
		mapviewSquere.getOverlays().add(mLocationOverlay);
		mapviewSquere.getOverlays().add(nearuserOverlay);
		mapviewSquere.postInvalidate();
	}

	/**
	 * show near roads
	 * 
	 * @param roads
	 *            displayroads
	 */
	private void showNearRoadsData(List<Way> roads) {
		if (roads == null) {
			return;
		}
		if (roads.size() == 0) {
			return;
		}
		println("绘制周围的点");
		// The handler chosen here decides which list a marker tap indexes, so it has to match the
		// list being drawn.
		if (isSameCity) {
			nearuserOverlay = new NearUserLay(marker, this, sameHandler);
		} else {
			nearuserOverlay = new NearUserLay(marker, this, longHandler);
		}

		// After clearing, only this method's markers are overlays; the pop view is a child view,
		// not an overlay, so it stays.
		mapviewSquere.getOverlays().clear();
		nearuserOverlay.mGeoList.clear();

		for (int i = 0, length = roads.size(); i < length; i++) {
			// Entries without bounds get no marker but keep their index i, so marker indexes still
			// match list positions.
			if (roads.get(i).bounds != null) {
				// Each marker sits at the north-east corner of its route's bounds.
				GeoPoint gp = new GeoPoint(
						(int) (roads.get(i).bounds.northeast.lat * 1e6),
						(int) (roads.get(i).bounds.northeast.lng * 1e6));
				nearuserOverlay.addOveryItem(gp, i);
			}
		}

		mapviewSquere.getOverlays().add(nearuserOverlay);
		mapviewSquere.postInvalidate();
	}

	private void println(String str) {
		System.out.println("==> Squere : " + str);
	}

	/**
	 * show my location
	 * 
	 * @param location
	 */
	private void showMyLocation(Location location) {
		GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1e6),
				(int) (location.getLongitude() * 1e6));
		mapviewSquere.getController().animateTo(point); // 动画过去

		// The address comes back through onGetAddrResult, registered by mSearch.init in setDatas,
		// which animates to the resolved point.
		mSearch.reverseGeocode(point); // 开始反向查询
	}

	/**
	 * init Datas
	 */
	public void initDatas() {
		// Each handler sends SHOW_NEARBY_POP to the pop of its own list: handler to roads,
		// sameHandler to sameDatas, longHandler to longDisDatas.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				managerMsg(msg);
			}

		};
		longHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				managerLongMsg(msg);
			}

		};
		sameHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				managerSameMsg(msg);
			}

		};
		ways = new ArrayList<Way>();
		sameDatas = new ArrayList<Way>();
		longDisDatas = new ArrayList<Way>();
		adapter = new WaysAdapter(this, ways);

		marker = getResources().getDrawable(R.drawable.ditu_man_icon);
		// 得到需要标在地图上的资源
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight()); // 为maker定义位置和边界
		// showNearRoads and showNearRoadsData replace this overlay before any overlay is added to
		// the map.
		nearuserOverlay = new NearUserLay(marker, this, handler);
		mSearch = new MKSearch();
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Shares the list object HomePageActivity holds, so the nearby view can draw without a
		// request of its own.
		roads = HomePageActivity.roads;
	}

	private void managerMsg(Message msg) {
		// Message codes other than the two handled are ignored.
		switch (msg.what) {
		case SHOW_NEARBY_POP:
			showNearByPop(msg.getData().getInt(NEARBY_POSITION));
			break;
		case DISMISS_NEARBY_POP:
			popView.setVisibility(View.GONE);
			println("  pop view dismiss");
			break;
		default:
			break;
		}
	}

	/**
	 * Same dispatch as managerMsg, but positions index sameDatas.
	 */
	private void managerSameMsg(Message msg) {
		switch (msg.what) {
		case SHOW_NEARBY_POP:
			showNearSameByPop(msg.getData().getInt(NEARBY_POSITION));
			break;
		case DISMISS_NEARBY_POP:
			popView.setVisibility(View.GONE);
			println("  pop view dismiss");
			break;
		default:
			break;
		}
	}

	/**
	 * Same dispatch as managerMsg, but positions index longDisDatas.
	 */
	private void managerLongMsg(Message msg) {
		switch (msg.what) {
		case SHOW_NEARBY_POP:
			showNearLongByPop(msg.getData().getInt(NEARBY_POSITION));
			break;
		case DISMISS_NEARBY_POP:
			popView.setVisibility(View.GONE);
			println("  pop view dismiss");
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化pop view
	 */
	private void initPopView() {
		popView = getLayoutInflater().inflate(R.layout.home_pop_view, null);
		tvPop = (TextView) popView.findViewById(R.id.tvPop);
		tvUserName = (TextView) popView.findViewById(R.id.tvUserName);
		// Added once at the top left with no geo point and hidden; the show methods move it with
		// updateViewLayout.
		mapviewSquere.addView(popView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		popView.setVisibility(View.GONE);
	}

	/**
	 * show the pop view of a nearby road
	 * 
	 * @param position
	 */
	public void showNearByPop(int position) {
		// Any failure, such as an index past the end of the list or a null road, is logged, and
		// the pop keeps its previous state.
		try {
			GeoPoint gp = new GeoPoint(
					(int) (roads.get(position).lat * 1e6),
					(int) (roads.get(position).lng * 1e6));

			tvPop.setText(roads.get(position).road.start_addr + " --> "
					+ roads.get(position).road.end_addr);
			// tvUserName keeps its earlier text when the user or the nickname is null.
			if (roads.get(position).road.user != null) {
				if (roads.get(position).road.user.nickname != null) {
					tvUserName.setText(roads.get(position).road.user.nickname);
				}
			}
			// BOTTOM_CENTER puts the pop's bottom centre on the road point, so it sits above the
			// marker.
			mapviewSquere.updateViewLayout(popView, new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, gp,
					MapView.LayoutParams.BOTTOM_CENTER));
			println(" pop show : "//
					+ roads.get(position).road.start_addr
					+ " --> "//
					+ roads.get(position).road.end_addr//
					+ "  name : " + (roads.get(position).road.user == null ? null
							: roads.get(position).road.user.nickname));
			popView.setVisibility(View.VISIBLE);
			// The tag carries the index so popClickListener can find the same entry.
			popView.setTag(position);
			popView.setOnClickListener(popClickListener);
		} catch (Exception e) {
			println("show pop view error");
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as showNearByPop, but reads sameDatas and anchors at the north-east bound, where
	 * showNearRoadsData placed the marker.
	 */
	public void showNearSameByPop(int position) {
		try {
			GeoPoint gp = new GeoPoint(
					(int) (sameDatas.get(position).bounds.northeast.lat * 1e6),
					(int) (sameDatas.get(position).bounds.northeast.lng * 1e6));

			tvPop.setText(sameDatas.get(position).start_addr + " --> "
					+ sameDatas.get(position).end_addr);
			if (sameDatas.get(position).user != null) {
				if (sameDatas.get(position).user.nickname != null) {
					tvUserName.setText(sameDatas.get(position).user.nickname);
				}
			}
			mapviewSquere.updateViewLayout(popView, new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, gp,
					MapView.LayoutParams.BOTTOM_CENTER));
			println(" pop show : "//
					+ sameDatas.get(position).start_addr
					+ " --> "//
					+ sameDatas.get(position).end_addr//
					+ "  name : " + (sameDatas.get(position).user == null ? null
							: sameDatas.get(position).user.nickname));
			popView.setVisibility(View.VISIBLE);
			popView.setTag(position);
			popView.setOnClickListener(popSameClickListener);
		} catch (Exception e) {
			println("show pop view error");
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as showNearSameByPop, reading longDisDatas instead.
	 */
	public void showNearLongByPop(int position) {
		try {
			GeoPoint gp = new GeoPoint(
					(int) (longDisDatas.get(position).bounds.northeast.lat * 1e6),
					(int) (longDisDatas.get(position).bounds.northeast.lng * 1e6));

			tvPop.setText(longDisDatas.get(position).start_addr + " --> "
					+ longDisDatas.get(position).end_addr);
			if (longDisDatas.get(position).user != null) {
				if (longDisDatas.get(position).user.nickname != null) {
					tvUserName
							.setText(longDisDatas.get(position).user.nickname);
				}
			}
			mapviewSquere.updateViewLayout(popView, new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, gp,
					MapView.LayoutParams.BOTTOM_CENTER));
			println(" pop show : "//
					+ longDisDatas.get(position).start_addr
					+ " --> "//
					+ longDisDatas.get(position).end_addr//
					+ "  name : " + (longDisDatas.get(position).user == null ? null
							: longDisDatas.get(position).user.nickname));

			popView.setVisibility(View.VISIBLE);
			popView.setTag(position);
			popView.setOnClickListener(popLongClickListener);
		} catch (Exception e) {
			println("show pop view error");
			e.printStackTrace();
		}
	}

	View.OnClickListener popClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Reads the index stored as the tag when the pop was shown; each roads entry wraps
				// its Way in the road field.
				int position = (Integer) v.getTag();
				Way road = roads.get(position).road;
				jumpToRoadDetail(road);
				popView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	View.OnClickListener popLongClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				int position = (Integer) v.getTag();
				// Opens the detail screen for the longDisDatas entry at the tagged index, then
				// hides the pop.
				Way road = longDisDatas.get(position);
				jumpToRoadDetail(road);
				popView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	View.OnClickListener popSameClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				int position = (Integer) v.getTag();
				// Opens the detail screen for the sameDatas entry at the tagged index, then hides
				// the pop.
				Way road = sameDatas.get(position);
				jumpToRoadDetail(road);
				popView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private void jumpToRoadDetail(Way road) {
		Intent intent = new Intent(this, MyRouteDetailActivity.class);
		// putExtra with an object only compiles if Way is Serializable or Parcelable; it is stored
		// under the key intentdata.
		intent.putExtra("intentdata", road);
		startActivity(intent);
	}

	/**
	 * set the datas for Now View
	 */
	public void setDatas() {

		setLvDatas();

		// Registers the listener for reverse geocoding and POI results; it runs again on every
		// setDatas call.
		mSearch.init(app.mapManager, new MKSearchListener() {

			/** 返回周围点 */
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// A non-zero error or a null result shows a toast and stops.
				if (error != 0 || res == null) {
					Toast.makeText(SquereActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}
				if (res != null) {
					if (res != null && res.getCurrentNumPois() > 0) {
						// Centres on the first POI only.
						GeoPoint ptGeo = res.getAllPoi().get(0).pt;
						mapviewSquere.getController().animateTo(ptGeo);
						println("定位成功!!!!");
					}
				}
			}

			/** 返回地址信息搜索结果 */
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Errors show their number; success animates to the resolved point and posts a
				// redraw to the main thread.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(SquereActivity.this, str, Toast.LENGTH_LONG)
							.show();
				} else if (res != null) {
					// 逆坐标
					System.out
							.println("==> res : " + res.strAddr);
					mapviewSquere.getController().animateTo(res.geoPt);
					handler.post(new Runnable() {
						@Override
						public void run() {
							mapviewSquere.invalidate();
						}
					});

				}
			}

			/** 返回驾乘线路搜索结果 */
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int arg1) {
			}

			/** 返回POI详情搜索结果 */
			public void onGetPoiDetailSearchResult(int arg0, int error) {
				if (error != 0) {
					Toast.makeText(SquereActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SquereActivity.this, "成功，查看详情页面",
							Toast.LENGTH_SHORT).show();
				}
			}

			/** 返回公交搜索结果 */
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			/** 返回步行路线搜索结果 */
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			/** 返回公交车的数据 */
			public void onGetBusDetailResult(MKBusLineResult result,
					int iError) {

			}

			/** 返回联想词信息结果 */
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}

			@Override
			public void onGetRGCShareUrlResult(String arg0, int arg1) {

			}

		});
		// The honours header is reloaded on every setDatas call.
		honoursTotal();
	}

	private void setLvDatas() {
		if (isSameCity) {// same city
			// A new adapter is bound on each call rather than notifying the old one.
			adapter = new WaysAdapter(this, sameDatas);
			lvSquereWays.setAdapter(adapter);
			// Scrolls to the first row of the newest page; positions count the header, so position
			// 35 puts the last row of a 35-row first page at the top.
			if (olderSamePosition < sameDatas.size()) {
				lvSquereWays.setSelection(olderSamePosition);
			}
			lvSquereWays.setOnItemClickListener(sameCityitemlistener);

		} else {
			// The long-distance list always opens at the top.
			adapter = new WaysAdapter(this, longDisDatas);
			lvSquereWays.setAdapter(adapter);
			lvSquereWays.setOnItemClickListener(itemClickListener);
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// position counts the header, so row 1 is index 0.
			Way way = longDisDatas.get(position - 1);
			Intent intent = new Intent(SquereActivity.this,
					MyRouteDetailActivity.class);
			intent.putExtra("intentdata", way);
			// Tells the detail screen whether this route is already in GloableData.collWays.
			intent.putExtra("iscollection", isAlreadyColletion(way));
			startActivity(intent);

		}
	};

	private boolean isAlreadyColletion(Way way) {
		List<Way> collWays = GloableData.collWays;
		// An empty collection list returns false.
		for (Way collWay : collWays) {
			if (collWay != null) {
				if (way != null) {
					// String.valueOf forms are compared, so the match works whatever type id has;
					// a null reference becomes the text null.
					if (String.valueOf(collWay.id).equals(String.valueOf(way.id))) {
						return true;
					}
				}

			}
		}
		return false;
	}

	AdapterView.OnItemClickListener sameCityitemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Way way = sameDatas.get(position - 1);
			Intent intent = new Intent(SquereActivity.this,
					MyRouteDetailActivity.class);
			intent.putExtra("intentdata", way);
			intent.putExtra("iscollection", isAlreadyColletion(way));
			startActivity(intent);
		}
	};

	public void jump(Class jump) {
		// Starts the given activity with no extras.
		Intent intent = new Intent(this, jump);
		startActivity(intent);
	}

	private void dingwei() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbtnSameCity: {
			getSameCityView();
		}
			break;
		// The left and right buttons only swap list and map for the current tab; isSameCity stays
		// as it is.
		case R.id.rbtnSquLeft: {
			lvSquereWays.setVisibility(View.VISIBLE);
			mapviewSquere.setVisibility(View.INVISIBLE);
		}
			break;
		case R.id.rbtnSquRight: {
			showMapView();
		}
			break;
		case R.id.rbtnLongDistance: {
			getLongdisTanView();
		}
			break;

		case R.id.rbtnSquereNear: {
			getNearByView();
		}
			break;

		}
	}

	private void showMapView() {
		mapviewSquere.setVisibility(View.VISIBLE);
		lvSquereWays.setVisibility(View.INVISIBLE);
		// Markers come from whichever list the current tab holds.
		if (isSameCity) {
			showNearRoadsData(sameDatas);
		} else {
			showNearRoadsData(longDisDatas);
		}
	}

	/**
	 * get the long distance view
	 */
	private void getLongdisTanView() {
		lvSquereWays.setVisibility(View.VISIBLE);
		mapviewSquere.setVisibility(View.INVISIBLE);
		radioGroup1.setVisibility(View.VISIBLE);
		requestLongDisTanData();
		// setLvDatas sets this listener again when it rebinds.
		lvSquereWays.setOnItemClickListener(itemClickListener);

		// listRoad's reply and setLvDatas read this flag to choose longDisDatas.
		isSameCity = false;
		// Fetched only once; later visits rebind the cached list.
		if (longDisDatas.size() == 0) {
			listRoad(getParams(REQUEST_LONG));
		} else {
			setLvDatas();

		}
		rbtnSquLeft.setChecked(true);
	}

	private void requestLongDisTanData() {

	}

	private void requestSameCityData() {

	}
	private void requestNearByData() {

	}

	private void listRoad(RoadListParams params) {
		// The loading dialog is closed first thing in onFinish, whether or not a reply came.
		show();
		Requestor.request(//
				this, //
				"GET", //
				this.getString(R.string.ROAD_LIST_URL) + params.toString(), //
				params, //
				null, //
				new TypeToken<Responses<RoadListResponse, RoadListParams>>() {
				}, new Requestor.OnRequestFinishListener() {

					@Override
					public void onFinish(final Responses responses) {
						dismiss();
						if (responses != null) {
							final RoadListResponse roadListResponse = (RoadListResponse) responses
									.getData();
							// Null or empty roads leave the lists and the page counters as they
							// were.
							if (roadListResponse.roads != null){
								if(roadListResponse.roads.size() > 0){
									// Same-city pages are appended and advance the counters, e.g.
									// samePage 1 becomes 2 with currentSamePage 1; long distance
									// replaces its list outright.
									if (isSameCity) {
										if (sameDatas.size() > 0) {
											olderSamePosition = sameDatas.size();
										}
										sameDatas.addAll(roadListResponse.roads);
										currentSamePage = samePage;
										samePage++;
									} else {
										longDisDatas = roadListResponse.roads;
									}
									// Rebinding is posted to the main-thread handler because it
									// touches the ListView.
									handler.post(new Runnable() {
										@Override
										public void run() {
											setLvDatas();
										}
									});
								}
							}
							System.out.println("==> raodlistresponce : "
									+ (roadListResponse.roads == null ? 0
											: roadListResponse.roads.size()));
						}
					}
				});
	}

	private RoadListParams getParams(int type) {
		RoadListParams params = new RoadListParams();
		switch (type) {
		// Same city: by_kind 0, the next page of 35, and start_city from HomePageActivity.myCity
		// unless it is null or a name checkCity rejects, in which case a fixed string is used.
		case REQUEST_SMAE:
			params.by_kind = 0;
			params.page = samePage;
			params.per_page = 35;

			if (HomePageActivity.myCity != null) {
				if (checkCity()) {
					params.start_city = HomePageActivity.myCity;
				} else {
					params.start_city = "市辖区";
				}

			} else {
				params.start_city = "市辖区";
			}

			// The province falls back to myCity, then to a fixed name.
			if (HomePageActivity.myProvince != null) {
				params.start_province = HomePageActivity.myProvince;
			} else {
				if (HomePageActivity.myCity != null) {
					params.start_province = HomePageActivity.myCity;
				} else {
					params.start_province = "北京市";
				}
			}
			break;
		// Long distance: by_kind 1, always page 0, with names from HomePageActivity.cityResult and
		// fixed fallbacks for each null.
		case REQUEST_LONG:
			params.by_kind = 1;
			params.page = 0;
			params.per_page = 35;

			if (HomePageActivity.cityResult != null) {
				if (HomePageActivity.cityResult.proName != null) {
					params.start_province = HomePageActivity.cityResult.proName;
				} else {
					params.start_province = "北京";
				}

				if (HomePageActivity.cityResult.cityName != null) {
					params.start_city = HomePageActivity.cityResult.cityName;
				} else {
					params.start_city = "北京";
				}
			} else {
				params.start_city = "北京";
				params.start_province = "北京";

			}
			break;
		// Type 3: by_kind 1, the same-city page counter, 15 per page and fixed names.
		case 3:
			params.by_kind = 1;
			params.page = samePage;
			params.per_page = 15;
			params.start_city = "北京";
			params.start_province = "北京";
			break;
		// Any other type returns params with their default fields.
		default:
			break;
		}

		return params;
	}

	/**
	 * judge if it's 直辖市
	 * 
	 * @return false for 直辖市, otherwise true
	 */
	private boolean checkCity() {
		// The four names compared here return false; any other name, or null, returns true. The
		// non-short-circuit | runs all four equals calls and gives the same result as ||.
		if (HomePageActivity.myCity != null) {
			if ((HomePageActivity.myCity.equals("北京市")
					| HomePageActivity.myCity.equals("重庆市")
					| HomePageActivity.myCity.equals("天津市") | HomePageActivity.myCity
						.equals("上海市"))) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}

	}

	public void show() {
		// The null and state checks make repeated show or dismiss calls do nothing more.
		if (dgLoading != null) {
			if (!dgLoading.isShowing()) {
				dgLoading.show();
			}
		}
	}

	public void dismiss() {
		if (dgLoading != null) {
			if (dgLoading.isShowing()) {
				dgLoading.dismiss();
			}
		}
	}

	/**
	 * load the honours totals into top
	 */
	private void honoursTotal() {
		Requestor
				.request(
						this,//
						"GET",//
						getString(R.string.CONTRIBUTION_URL),//
						new BaseBundleParams() {
							@Override
							public Bundle toBundle() {
								return bundle;
							}
						}, //
						null, //
						new TypeToken<Responses<HonoursTotalResponse, Object>>() {
						}, new Requestor.OnRequestFinishListener() {

							@Override
							public void onFinish(final Responses responses) {
								// Also closes a loading dialog that a list request may have left
								// open.
								dismiss();
								// The text is built in a runnable posted from another runnable on
								// handler, so it runs on the main thread after the outer one.
								handler.post(new Runnable() {
									@Override
									public void run() {
										Log.e("response:", "response:"+String.valueOf(responses));
										if (responses != null) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													HonoursTotalResponse data = (HonoursTotalResponse) responses
															.getData();
													StringBuffer buffer = new StringBuffer();
													buffer.append("顺风车").append(" ");
													// A passenger count of zero and a null km both print
													// as empty text.
													buffer.append("成功搭载了").append(
															data.passengers_count == 0 ? "" : data.passengers_count);
													buffer.append("名乘客").append("  ");
													buffer.append("搭载总里程累计达到").append(
															data.km == null ? "" : data.km);
													buffer.append("公里").append("  ");
													// Money prints as 0 when exactly zero and otherwise
													// with three decimals, e.g. 12.5 gives 12.500.
													buffer.append("累计捐款金额").append(
															data.money == 0.00 ? "0"
																	: numberFormat(
																			data.money,
																			"0.000"))
															.append("元");
													// Kept in the static top as well as shown in the
													// header.
													top = buffer.toString();
													tvSquereTop.setText(top);
												}
											});
										}
									}
								});
							}
						});
	}

	/**
	 * DecimalFormat.format with an Object accepts Numbers and throws IllegalArgumentException for
	 * other types; the pattern 0.000 always shows three decimals and rounds half-even by default.
	 */
	public static String numberFormat(Object o, String format) {
		DecimalFormat df = new DecimalFormat(format);
		return df.format(o);
	}
}
