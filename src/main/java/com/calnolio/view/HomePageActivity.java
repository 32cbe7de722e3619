/*
 * Drives the home map screen: on each resume it sets up the Baidu map manager, location updates, a
 * geocoding search object and three marker overlays, then shows nearby ride routes as map markers
 * or as a list. Route data comes from a network request on the first location fix, from the static
 * roads cache, or from NearByService through datasListener. Every source ends in showNearRoads,
 * which splits routes into a car-owner layer and two layers chosen by user.sex, and keeps parallel
 * lists indexed like the overlay items. Tapping a marker sends a message through that layer's
 * handler, which places one shared pop view at the point. Tapping the pop or a list row opens the
 * route detail screen. onPause undoes the listeners, service and map manager that onResume
 * started.
 */
package com.calnolio.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;
import com.calnolio.adapter.WaysAdapter;
import com.calnolio.data.CityResult;
import com.calnolio.data.GloableData;
import com.calnolio.data.HasGoLineLay;
import com.calnolio.data.LineOveylay;
import com.calnolio.data.LinePointLay;
import com.calnolio.data.MyOverLay;
import com.calnolio.data.NearByCarLay;
import com.calnolio.data.NearByMeiMeiLay;
import com.calnolio.data.NearUserLay;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.DatasListener;
import com.calnolio.integerface.ErrorInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.GeoCodingParams;
import com.calnolio.integerface.params.LoginParams;
import com.calnolio.integerface.params.NearCarsParams;
import com.calnolio.integerface.response.CarsResponse;
import com.calnolio.integerface.response.NearRoasResponse;
import com.calnolio.integerface.response.RegisterResponse;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Class: HomePageActivity. 
 * <p>
 * Description:  首页界面
 */
public class HomePageActivity extends MapActivity implements View.OnClickListener{
	private boolean isFirstTime = true;
	Button btnSetting,btnShowType,btnFixLocal;
	TextView tvNowCity,tvPop,tvMyLocation, tvUserName;
	FrameLayout layoutFrSear1,layoutFrSear2;
	ImageView imageRight;
	LinearLayout  layoutJumpCity,layoutList;
	WaysAdapter adapter;
	ListView lvHome;
	LocationManager locationManager;
	MapView mapview;
	NearUserLay  nearuserOverlay;
	NearByCarLay  nearCarOverlay;
	NearByMeiMeiLay  nearMeimeiLay;
	LinePointLay  linePoints;
	MyOverLay  itemizedoverlay;
	LineOveylay line;
	/**
	 * Whether the list panel is showing; turnRound flips it, and showNearRoads refreshes the list
	 * only while it is true.
	 */
	private boolean isList = false;
	List<Way> ways = new ArrayList<Way>();
	Drawable drawable;
	/**
	 * Message codes the overlays send through the three handlers; only the first two cause any
	 * action, and the other two fall through with no effect.
	 */
	public static final int  SHOW_NEARBY_POP = 100;
	public static final int  DISMISS_NEARBY_POP = 101;
	public static final int  SHOW_NEARBY_MAN = 102;
	public static final int  SHOW_NEARBY_WOMAN = 103;
	Handler handler,handlerCar,handlerMeimei;
	
	ShunfengApplication app;
	MyLocationOverlay  mLocationOverlay = null;
	LocationListener   mLocationListener = null;
	MKSearch  mSearch = null;
	
	//周围的路线
	public static List<CarsResponse> roads = new ArrayList<CarsResponse>();
	/**
	 * Bundle key holding the tapped item's index into that layer's list: userRoads, carRoads or
	 * meiRoads.
	 */
	public static final String NEARBY_POSITION = "nearbyposion";
	/**
	 * showNearRoads rebuilds these three lists together; an item's index in a list matches the
	 * index given to its overlay item, which is how a tap finds its route.
	 */
	public List<CarsResponse>  userRoads = new ArrayList<CarsResponse>();//存放用户的 list
	public List<CarsResponse>  carRoads = new ArrayList<CarsResponse>();//存放方向盘 的list
	public List<CarsResponse>  meiRoads = new ArrayList<CarsResponse>();//存放美美 的list
	
	
	/**
	 * Last location fix, static so it outlives this activity instance; dingwei and nearRoads do
	 * nothing while it is null.
	 */
	static Location myLocation;
	
	//从定位返回的信息
	static String myAddr = null;
	/**
	 * Parsed from myAddr once, in onGetAddrResult, while myAddr is still null.
	 */
	static String myProvince = null;
	static String myCity = null;
	/**
	 * Last city returned by SelectCityActivity.
	 */
	static CityResult cityResult ;
	
	Thread fixLocalThread;
	HasGoLineLay  hasGoLine;
	
	Thread nearThread;
	
	/**
	 * One pop view shared by all three layers; each showNear*Pop method moves it and swaps its
	 * click listener.
	 */
	View popView = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);
		
	}

	@Override
	protected void onResume() {
		// initMapData must run first: it sets app and the map manager that initMapActivity and the
		// location updates below use, and it creates mLocationListener.
		initMapData();
		app.mapManager.start();
		super.initMapActivity(app.mapManager);
		// init runs on every resume, so handlers, overlays, the search object and the pop view are
		// rebuilt each time (the old pop view and location overlay leave the map) while the static
		// fields keep their values.
		init();
		// This comes after init because mLocationOverlay is created in initViews; on the first
		// resume it is still null before that call.
		app.mapManager.getLocationManager().requestLocationUpdates(mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		super.onResume();
		// Update check runs for the hosting parent activity; auto popup is off, so the listener
		// below decides and shows the dialog only for status 0.
		UmengUpdateAgent.update(this.getParent());
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
		    @Override
		    public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
		         switch (updateStatus) {
		         case 0: // has update
		             UmengUpdateAgent.showUpdateDialog(getParent(), updateInfo);
		             break;
		         default:
		             break;
		         }
		     }
		});
		UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {
            @Override
            public void OnDownloadEnd(int result) {
                Toast.makeText(HomePageActivity.this, "download result : " + result, Toast.LENGTH_SHORT).show();
            }
        });
		println("Onresume ********************************");
		
		// The flag is set before the service starts here and cleared in onPause before the service
		// stops.
		NearByService.flag = true;
		startService(new Intent(this, NearByService.class));
	}
	
	

	/**
	 * Order matters: initDatas builds the handlers, overlays and MKSearch that initViews and
	 * setDatas then use.
	 */
	public void init(){
		GloableData.isFirstTime = false;
		
		initDatas();
		initViews();
		setDatas();
	}
	
	public void initViews(){
		btnSetting =  (Button) findViewById(R.id.btnSetting);
		btnShowType =  (Button) findViewById(R.id.btnShowType);
		tvNowCity = (TextView) findViewById(R.id.tvNowCity);
		btnFixLocal =  (Button) findViewById(R.id.btnFixLocal);
		layoutFrSear1 = (FrameLayout) findViewById(R.id.layoutFrSear1);
		layoutFrSear2 = (FrameLayout) findViewById(R.id.layoutFrSear2);
		tvMyLocation = (TextView)findViewById(R.id.tvMyLocation);
		layoutJumpCity =  (LinearLayout) findViewById(R.id.layoutJumpCity);
		layoutList =  (LinearLayout) findViewById(R.id.layoutList);
		lvHome =  (ListView) findViewById(R.id.lvHome);
		mapview = (MapView)findViewById(R.id.mapviewHome);
		mapview.setDrawOverlayWhenZooming(true);
		
		// Removing the previous overlay before adding a new one keeps repeated resumes from
		// stacking location overlays; on the first call the field is still null.
		mapview.getOverlays().remove(mLocationOverlay);
		mLocationOverlay = new MyLocationOverlay(this, mapview);
		mapview.getOverlays().add(mLocationOverlay);
		mapview.getController().setZoom(14);
		
		btnSetting.setOnClickListener(this);
		btnShowType.setOnClickListener(this);
		btnFixLocal.setOnClickListener(this);
		layoutJumpCity.setOnClickListener(this);
		layoutFrSear1.setOnClickListener(this);
		layoutFrSear2.setOnClickListener(this);
		
		initPopView( ) ;
	}
	
	private void initPopView( ) {
		// Drops the pop view from the previous resume (null the first time) before inflating a new
		// one, so the map holds only one.
		mapview.removeView(popView);
		popView = getLayoutInflater().inflate(R.layout.home_pop_view, null);
		tvPop = (TextView)popView.findViewById(R.id.tvPop);
		tvUserName = (TextView)popView.findViewById(R.id.tvUserName);
		imageRight = (ImageView) popView.findViewById(R.id.imageRight);
		// Added with no map point at the top-left and hidden; the showNear*Pop methods later
		// anchor it to a marker.
		mapview.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, 
		        null, MapView.LayoutParams.TOP_LEFT));
		popView.setVisibility(View.GONE);
	}
	
	public void initDatas(){
		// Each layer gets its own handler, so a tap message is resolved against the matching route
		// list; a Handler built without a Looper binds to the thread running onResume.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				managerMsg(msg);
			}
		};
		
		handlerCar = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				manageCarrMsg(msg);
			}
		};
		
		handlerMeimei = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				managerMeimeiMsg(msg);
			}
		};
		
		//人
		Drawable marker = getResources().getDrawable(R.drawable.ditu_man_icon); 
		// Bounds must be set before the overlay draws the drawable; they span its intrinsic size
		// with the top-left corner at 0,0.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		nearuserOverlay = new NearUserLay(marker,HomePageActivity.this,handler);
		//方向盘
		marker = getResources().getDrawable(R.drawable.ditu_logo_icon); 
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		nearCarOverlay = new NearByCarLay(marker,HomePageActivity.this,handlerCar);
		//美美
		marker = getResources().getDrawable(R.drawable.ditu_woman_icon); 
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		nearMeimeiLay = new NearByMeiMeiLay(marker,HomePageActivity.this,handlerMeimei);
		// Created here but bound to the map manager and its listener only later, in setDatas.
		mSearch = new MKSearch();
		
		// setListData replaces this with a new adapter over the same ways list.
		adapter = new WaysAdapter(this,ways);
	}
	private void managerMsg(Message msg){
		// Handles taps from the user layer: a show message carries the item index under
		// NEARBY_POSITION, and a dismiss message hides the shared pop.
		switch (msg.what) {
		case SHOW_NEARBY_POP:
			showNearByPop(msg.getData().getInt(NEARBY_POSITION));
			break;
		case DISMISS_NEARBY_POP:
			popView.setVisibility(View.GONE);
			println("  pop view dismiss");
			break;
		case SHOW_NEARBY_MAN:
			
			break;
		case SHOW_NEARBY_WOMAN:
			
			break;

		}	
	}
	/**
	 * Same routing as managerMsg, but the index refers to carRoads.
	 */
	private void manageCarrMsg(Message msg){
		switch (msg.what) {
		case SHOW_NEARBY_POP:
			showNearCarByPop(msg.getData().getInt(NEARBY_POSITION));
			break;
		case DISMISS_NEARBY_POP:
			popView.setVisibility(View.GONE);
			println("  pop view dismiss");
			break;
		case SHOW_NEARBY_MAN:
			
			break;
		case SHOW_NEARBY_WOMAN:
			
			break;

		}	
	}
	/**
	 * Same routing as managerMsg, but the index refers to meiRoads.
	 */
	private void managerMeimeiMsg(Message msg){
		switch (msg.what) {
		case SHOW_NEARBY_POP:
			showNearMeiMeiByPop(msg.getData().getInt(NEARBY_POSITION));
			break;
		case DISMISS_NEARBY_POP:
			popView.setVisibility(View.GONE);
			println("  pop view dismiss");
			break;
		case SHOW_NEARBY_MAN:
			
			break;
		case SHOW_NEARBY_WOMAN:
			
			break;

		}	
	}
	
	
	public void showNearByPop(int  position){
		try {
			// Coordinates are stored in degrees and converted to integer microdegrees; for
			// example, lat 30.5 becomes 30500000.
			GeoPoint  pt = new GeoPoint((int)(userRoads.get(position).lat * 1e6), (int)(userRoads.get(position).lng * 1e6));
			
			tvPop.setText(userRoads.get(position).road.start_addr + " --> " + userRoads.get(position).road.end_addr);
			
			// The nickname is set only when present; otherwise the label keeps the text from the
			// previous pop.
			if(userRoads.get(position).road.user != null && userRoads.get(position).road.user.nickname != null){
				tvUserName.setText(userRoads.get(position).road.user.nickname);
			}
			// BOTTOM_CENTER anchors the pop's bottom edge at the point, so it sits above the
			// marker.
			mapview.updateViewLayout( popView,  new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, 
				pt, MapView.LayoutParams.BOTTOM_CENTER)); 
			
			println(" pop show : " + userRoads.get(position).road.start_addr + " --> " + userRoads.get(position).road.end_addr
					+ "  name : " + userRoads.get(position).road.user.nickname);
			
			
			
			popView.setVisibility(View.VISIBLE);
			
			
			// The index is kept on the view so popClickListener can find the route; any error
			// above, such as an index past the list end, is caught and only logged.
			popView.setTag(position);
			popView.setOnClickListener(popClickListener);
			
		} catch (Exception e) {
			println("show pop view error");
			e.printStackTrace();
		}
		
		
	}
	View.OnClickListener  popClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				// The tag is the index set by showNearByPop, and the route is looked up in
				// userRoads as it stands now.
				int position = (Integer) v.getTag();
				Way  road = userRoads.get(position).road;
				jumpToRoadDetail(road);
				
				//隐藏pop
				popView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Mirrors showNearByPop, but reads carRoads and wires popCarClickListener.
	 */
	public void showNearCarByPop(int  position){
		try {
			GeoPoint  pt = new GeoPoint((int)(carRoads.get(position).lat * 1e6), (int)(carRoads.get(position).lng * 1e6));
			
			tvPop.setText(carRoads.get(position).road.start_addr + " --> " + carRoads.get(position).road.end_addr);
			
			if(carRoads.get(position).road.user != null && carRoads.get(position).road.user.nickname != null){
				tvUserName.setText(carRoads.get(position).road.user.nickname);
			}
			mapview.updateViewLayout( popView,  new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, 
				pt, MapView.LayoutParams.BOTTOM_CENTER)); 
			
			println(" pop show : " + carRoads.get(position).road.start_addr + " --> " + carRoads.get(position).road.end_addr
					+ "  name : " + (carRoads.get(position).road.user == null ? null : carRoads.get(position).road.user.nickname));
			
			
			
			popView.setVisibility(View.VISIBLE);
			
			
			popView.setTag(position);
			popView.setOnClickListener(popCarClickListener);
			
		} catch (Exception e) {
			println("show pop view error");
			e.printStackTrace();
		}
	}
	

	/**
	 * Same lookup as popClickListener, against carRoads.
	 */
	View.OnClickListener  popCarClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				int position = (Integer) v.getTag();
				Way  road = carRoads.get(position).road;
				jumpToRoadDetail(road);
				
				//隐藏pop
				popView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Same lookup as popClickListener, against meiRoads.
	 */
	View.OnClickListener  popMeiMeiClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				int position = (Integer) v.getTag();
				Way  road = meiRoads.get(position).road;
				jumpToRoadDetail(road);
				
				//隐藏pop
				popView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Mirrors showNearByPop, using meiRoads and popMeiMeiClickListener.
	 */
	public void showNearMeiMeiByPop(int  position){
		try {
			GeoPoint  pt = new GeoPoint((int)(meiRoads.get(position).lat * 1e6), (int)(meiRoads.get(position).lng * 1e6));
			tvPop.setText(meiRoads.get(position).road.start_addr + " --> " + meiRoads.get(position).road.end_addr);
			
			if(meiRoads.get(position).road.user != null && meiRoads.get(position).road.user.nickname != null){
				tvUserName.setText(meiRoads.get(position).road.user.nickname);
			}
			
			mapview.updateViewLayout( popView,  new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, 
				pt, MapView.LayoutParams.BOTTOM_CENTER)); 
			
			println(" pop show : " + meiRoads.get(position).road.start_addr + " --> " + meiRoads.get(position).road.end_addr
					+ "  name : " + meiRoads.get(position).road.user.nickname);
			
			
			
			popView.setVisibility(View.VISIBLE);
			
			popView.setTag(position);
			popView.setOnClickListener(popMeiMeiClickListener);
			
		} catch (Exception e) {
			println("show pop view error");
			e.printStackTrace();
		}
	}
	
	//跳转到线路详情页面
	private void jumpToRoadDetail(Way road){
		// The Way is passed under the extra key intentdata.
		Intent  intent = new Intent(this,MyRouteDetailActivity.class);
		intent.putExtra("intentdata", road);
		startActivity(intent);
		
	}
	
	
	private void initMapData(){
		// The BMapManager lives on the application object and is created and initialised only
		// once, on the first resume; later resumes reuse it.
		app = (ShunfengApplication) getApplication();
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(app.apiKey, app.mkListener);
		}
		
		app.mapManager.start();
		// A new listener is made on every resume; onPause removes the one that onResume
		// registered.
		mLocationListener = new LocationListener(){
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					
					// Every fix updates myLocation, but only the first fix, while
					// GloableData.isFirstTimeLocal is true, moves the map, reverse-geocodes and
					// loads nearby routes.
					myLocation = location;
					if(GloableData.isFirstTimeLocal){//判断是不是第一次定位
						showMyLocation( location );// 显示自己的位置
						GloableData.isFirstTimeLocal = false;
					}
				}
			}};
	}
	
	private void showMyLocation( Location  location ){
		// Converts degrees to microdegrees and recentres the map. It then starts a reverse geocode
		// whose answer arrives in onGetAddrResult, and asks for nearby routes, which nearRoads
		// skips if routes are already cached.
		GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1e6),
				(int) (location.getLongitude() * 1e6));
		
		mapview.getController().animateTo(pt);
		mSearch.reverseGeocode(pt);
		
		nearRoads();
	}

	@Override
	protected void onPause() {
		println("Onpause &&&&&&&&&&&&");
		NearByService.flag = false;
		stopService(new Intent(this, NearByService.class));
		app.mapManager.getLocationManager().removeUpdates(mLocationListener);
		  mLocationOverlay.disableMyLocation();
		  mLocationOverlay.disableCompass();
		app.mapManager.stop();
		NearByService.unRegistNearListener();
		super.onPause();
	}
	
	
	public void setDatas(){
        println("开启Gps");
		// Binds the MKSearch built in initDatas to the map manager; the reverse geocodes from
		// showMyLocation and the geocodes from dingweiDao report to this listener.
		mSearch.init(app.mapManager, new MKSearchListener(){
			
			/**
			 * 根据坐标取到的地址信息回调
			 * @param res 返回的地址信息
			 * @param error 返回结果状态
			 */
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A nonzero error shows its code in a toast and stops.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(HomePageActivity.this, str, Toast.LENGTH_LONG).show();
					return;
				}
				if (res != null) {
					System.out.println("==> res : " + res.strAddr );
					
					mapview.getController().animateTo(res.geoPt);
					
					// The label updates are posted through handler so they run on that handler's
					// thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							String strInfo = String.format("22222纬度：%f 经度：%f\r\n",
									res.geoPt.getLatitudeE6() / 1e6, res.geoPt
											.getLongitudeE6() / 1e6);
							
							println( "  info :  " +strInfo );
							mapview.invalidate();
							// myAddr is static and set only here, so province and city are parsed
							// once per process; tvMyLocation below still changes on every result.
							if(myAddr == null){//第一次定位
								myAddr = res.strAddr;
								// Parsing example: with a province marker, "A省B市C" gives province
								// "A省" and city "B", with 市 cut off. Without one, "B市C" gives city
								// "B市", and that same value becomes the province. With neither
								// marker, both stay null and the heading is left as it was.
								if(myAddr.indexOf("省") != -1){
									myProvince =myAddr.substring(0, myAddr.indexOf("省") + 1);
									if(myAddr.indexOf("市") != -1){
										myCity =myAddr.substring(myAddr.indexOf("省") + 1, myAddr.indexOf("市"));
									}
								}else{
									if(myAddr.indexOf("市") != -1){
										myCity =myAddr.substring(0, myAddr.indexOf("市") + 1);
										myProvince = myCity;
									}
								}
								if(myCity != null){
									tvNowCity.setText(myCity);
								}
							}	
							println("  ==>  " + myAddr + "  市: " +  myCity);
							
							tvMyLocation.setText(res.strAddr);
						}
					});
				}
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
				
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// Moves the map to the first point of interest when the search found any.
				if (error != 0 || res == null) {
					Toast.makeText(HomePageActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}
				if (res != null && res.getCurrentNumPois() > 0){
					GeoPoint ptGeo = res.getAllPoi().get(0).pt;
					mapview.getController().animateTo(ptGeo);
					println("定位成功!!!!");
				};
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				
			}
			
			@Override
			public void onGetRGCShareUrlResult(String arg0, int arg1) {
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				// Only shows a toast for the outcome.
				if (error != 0) {
					Toast.makeText(HomePageActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(HomePageActivity.this, "成功，查看详情页面",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		// Draws cached routes or requests them, then subscribes to NearByService updates, which
		// arrive through datasListener.
		setNearByData();
		NearByService.requestNearDataListener(datasListener);
		
	}
	
	private void setNearByData(){
		
		// The cache is the static roads list, so routes loaded by an earlier instance are drawn at
		// once without a new request.
		if ((this.roads == null) 
                | (this.roads.size()==0)) {// 公用的路线数据没有值时用网络请求补上
			nearRoads();//请求从网络获取
		}else{
			try { 
				showNearRoads(roads);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		 
	}
	
	
	private void manager( MotionEvent  event){
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// Both search areas open the same search screen.
		switch (v.getId()) {
		case R.id.btnSetting:
			jump(SettingActivity.class);
			break;
		case R.id.btnShowType:
			turnRound();
			break;
		case R.id.layoutJumpCity:
			JumpToSelectCity();
			break;
		case R.id.btnFixLocal:
			dingwei();
			break;
		case R.id.layoutFrSear1:
			jump(SearchAcitivity.class);
			break;
		case R.id.layoutFrSear2:
			jump(SearchAcitivity.class);
			break;
		}
	}
	
	private void JumpToSelectCity(){
		Intent intent = new Intent(this,SelectCityActivity.class);
		// The chosen city comes back to onActivityResult under this request code.
		startActivityForResult(intent, SelectCityActivity.REQUEST_CODE);
	}
	
	private void dingwei(){
		// Recentres only once a location fix has arrived.
		if(myLocation != null){
			showMyLocation(myLocation);
		}
	}
	
	private void drawRoute(){
		
		
	}
	
	public void jump( Class  jump ){
		Intent  intent = new Intent(this,jump);
		startActivity(intent);
	}
	private void turnRound(){
		// isList still holds the old state here. When it is false, the list is shown, the
		// map-style button background is set and the list is filled, and the flag is flipped at
		// the end. For example, the first tap shows the list and sets isList to true; the second
		// tap hides it.
		layoutList.setVisibility(isList ? View.GONE : View.VISIBLE);
		
		if(isList){
			btnShowType.setBackgroundResource(R.drawable.btn_liebiao);
		}else{
			btnShowType.setBackgroundResource(R.drawable.btn_home_ditu_seletor);
			
			setListData();
		}
		isList = isList ? false : true;
		
	}
		

	private void initLineData(){
		
	}
	
	private void setListData(){
		// A new adapter over ways is attached each time, so the list reflects the last
		// showNearRoads call.
		adapter = new WaysAdapter(this,ways);
		lvHome.setAdapter( adapter );
		
		lvHome.setOnItemClickListener(roadsItemListener);
	}
	
	AdapterView.OnItemClickListener  roadsItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			// ways holds routes in the order showNearRoads received them, so the row position
			// indexes it directly.
			Way road = ways.get(position);
			jumpToRoadDetail(road);
		}
	};
	
	
	
	private void login(){
		LoginParams paramBody = new LoginParams();
		paramBody.login="13800000000";
		paramBody.password="PASSWORD_PLACEHOLDER";
		
		Requestor.request(this, "POST", getString(R.string.LOGIN_URL), paramBody, null, new TypeToken<Responses<RegisterResponse, LoginParams>>() {},
					new Requestor.OnRequestFinishListener() {
						@Override
						public void onFinish(final Responses responses) {
							// The response is handled on handler's thread; a non-null response
							// stores the returned user and session id in the UserAcountInfo
							// singleton.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(responses != null){
										ShowMessage.showToast(HomePageActivity.this, "登录成功！" );
										RegisterResponse  r= (RegisterResponse) responses.getData();
										UserAcountInfo.instance().setUserInfo(r.user);
										UserAcountInfo.instance().session_id = r.session_id;
									}
								}
							});
							
						}
					});
	}
	
	private void pathTest(){
		
	}
	
	private void addrToLoaction(){
		GeoCodingParams paramBody = new GeoCodingParams();
		paramBody.address = "北京市示例区示例路";
		
		// The address is URL-encoded into the geocoding URL; the reply is parsed as
		// GeoCodingParams and its coordinates are logged.
		Requestor.request(this, "GET", 
				String.format(this.getString(R.string.GEOCODING_COORDINATES_URL), URLEncoder.encode(paramBody.address)), 
				paramBody,
				null,
				new TypeToken<Responses<GeoCodingParams,ErrorInfo>>() {
				}, new Requestor.OnRequestFinishListener() {
					
					@Override
					public void onFinish(final Responses responses) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(responses!=null){
									GeoCodingParams road = (GeoCodingParams) responses.getData();
									System.out.println("==> road : " + road.lat + road.lng);
								}
							}
						});
					}
				});
	}
	
	private void localToAddress(){
		GeoCodingParams paramBody = new GeoCodingParams();
		paramBody.lat = 39.90403;
		paramBody.lng = 39.90403;
		
		// The latitude fills the URL format and the longitude is appended as an lng query
		// parameter; the reply is read as a string and logged.
		Requestor.request(this, "GET", 
				String.format(this.getString(R.string.GEOCODING_ADDRESS_URL), paramBody.lat) + "&lng=" + paramBody.lng, 
				paramBody,
				null,
				new TypeToken<Responses<String,ErrorInfo>>() {
				}, new Requestor.OnRequestFinishListener() {
					
					@Override
					public void onFinish(final Responses responses) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(responses!=null){
									String road = (String) responses.getData();
									println( " road :  "+road);
								}
							}
						});
					}
				});
	}
	
	/**
	 * Prefixes every log line so this screen's output can be picked out.
	 */
	private void println(String str){
		System.out.println("==> Homepageactivity : " + str );
	}
	
	private void nearRoads(){
		
		NearCarsParams  paramsBody  = new NearCarsParams();
		// Skips the request when routes are already cached or no fix exists yet.
		if (roads.size() > 0 || myLocation == null) {//为null 则不跳进去
			return;
		}
		paramsBody.lat = myLocation.getLatitude();
		paramsBody.lng = myLocation.getLongitude();
		
		// The query is the params object's string form appended to the base URL.
		Requestor.request(this, "GET", getString(R.string.NEAR_ROADS_URL)+paramsBody.toString(), paramsBody, null,
				new TypeToken<Responses<NearRoasResponse, NearCarsParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						if(responses != null){
							println("homeactivity :成功请求到周围路线数据");
							final NearRoasResponse  data = (NearRoasResponse) responses.getData();
							println("homepage activity  data: " + data.roads.size());
							// Assigns the static field shared by all instances, so later
							// setNearByData calls draw it without refetching.
							HomePageActivity.this.roads = data.roads;
							
							// The list is stored before drawing so setNearByData sees it; the
							// drawing is posted to run on the main thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									try {showNearRoads(data.roads);} catch (Exception e) {e.printStackTrace();}
								}
							});
						}
					}
				});
	}
	
	private void showNearRoads(List<CarsResponse> roads ){//在地图上  用图标标出  这个位置 有司机 路线发布
		// Nothing is drawn for an empty list or while the activity is finishing, so the previous
		// markers stay.
		if(roads == null || roads.size() == 0 || isFinishing() ){
			return;
		}
		int length = roads.size();
		println("绘制周围的点");
		// Clearing removes every overlay; the my-location overlay added in initViews goes back
		// first, then the three nearby layers below.
		mapview.getOverlays().clear();
		mapview.getOverlays().add(mLocationOverlay);
		// All overlay items and the parallel lists are reset together, so indexes start again at
		// 0.
		nearuserOverlay.mGeoList.clear();
		nearMeimeiLay.mGeoList.clear();
		nearCarOverlay.mGeoList.clear();
		userRoads.clear();
		carRoads.clear();
		meiRoads.clear();
		ways.clear();
		for (int i = 0; i < length; i++) {
			GeoPoint geoPoint = new GeoPoint((int) (roads.get(i).lat * 1E6), (int) (roads.get(i).lng	* 1E6));
			//判断是否为车主  用哪个图标
			if(roads.get(i).road.is_car_owner == 1){
				// The index given is the list's size before the add, which is where the route
				// lands. For example, roads [car, user, car] give car items 0 and 1 and user item
				// 0, matching their positions in carRoads and userRoads.
				nearCarOverlay.addOveryItem(geoPoint, carRoads.size() == 0 ? 0 : carRoads.size());
				carRoads.add(roads.get(i));
			}else{
				//判断是否为小妹妹
				if(roads.get(i).road.user.sex){ 
					nearuserOverlay.addOveryItem(geoPoint, userRoads.size() == 0 ? 0 : userRoads.size());
					userRoads.add(roads.get(i));
				}else if( !roads.get(i).road.user.sex ){
					nearMeimeiLay.addOveryItem(geoPoint, meiRoads.size() == 0 ? 0 : meiRoads.size());
					meiRoads.add(roads.get(i));
				}
			}
			// Every route, whatever its layer, also goes into ways for the list view.
			ways.add(roads.get(i).road);
		}
		
		mapview.getOverlays().add(nearCarOverlay);
		mapview.getOverlays().add(nearuserOverlay);
		mapview.getOverlays().add(nearMeimeiLay);
		// postInvalidate requests a redraw; the list is refreshed only while it is showing.
		mapview.postInvalidate();
		if(isList){
			setListData();
		}
	}
	
	
	/**
	 * Registered with NearByService in setDatas; non-null data is cast to List<CarsResponse> and
	 * drawn, and any error is logged.
	 */
	DatasListener  datasListener = new DatasListener() {
		
		@Override
		public void finish(Object obj) {
			if(obj != null){
				try {showNearRoads((List<CarsResponse>) obj);} catch (Exception e) {e.printStackTrace();}
			}
		}
	};
	
	
	private void addNearUser(){

	}
	
	private void getNowAddress(){
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the city picker's result is handled; if data is null, the exception is caught and
		// only logged.
		try {
			if(requestCode == SelectCityActivity.REQUEST_CODE){//选择城市界面 返回结果
				if(data.getSerializableExtra("intentdata")!= null){
					cityResult = (CityResult) data.getSerializableExtra("intentdata");
					// The heading changes only for a city with a nonzero id and a name, but the
					// map geocode is tried for any returned city.
					if(cityResult.cityId != 0 && cityResult.cityName != null){
						updataTopView();
					}
					dingweiDao(cityResult);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updataTopView( ){
		if(cityResult != null && cityResult.cityName != null){
			// For these four province names, the province name is shown instead of the city name.
			if(cityResult.proName.equals("北京市") | cityResult.proName.equals("天津市")
					| cityResult.proName.equals("上海市") | cityResult.proName.equals("重庆市")){
				tvNowCity.setText(cityResult.proName);
			}else{
				tvNowCity.setText(cityResult.cityName);
			}
		}
	}
	
	private void dingweiDao(CityResult cityResult){	
		if(cityResult == null || cityResult.cityName == null){
			return ;
		}
		println("开始定位: " + cityResult.cityName + "  " + cityResult.disName);
		// Geocodes the district within the city; the answer arrives through the listener set in
		// setDatas.
		mSearch.geocode(cityResult.disName, cityResult.cityName);
		
		
	}
	
	
}
