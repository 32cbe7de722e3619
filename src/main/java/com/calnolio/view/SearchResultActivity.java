/*
 * Shows the routes that match the RoadSearchParams received in the starting Intent, either as a
 * list or as map markers. Every onResume starts the map manager held by the application and then
 * runs init. In init, initDatas builds a fresh handler, marker overlay, empty ways list and
 * adapter; initViews reads params and rebuilds the pop view; setDatas wires the listeners and
 * sends the search request. The request's answer is posted to the handler, which appends non-null
 * routes to ways and refreshes the adapter. The right button switches between list and map, and
 * handler messages show or hide a pop view whose tap opens the route's detail screen.
 */
package com.calnolio.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.reflect.TypeToken;
import com.calnolio.adapter.WaysAdapter;
import com.calnolio.data.GloableData;
import com.calnolio.data.NearUserLay;
import com.calnolio.data.Way;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.RoadSearchParams;
import com.calnolio.integerface.response.RoadSearchResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends MapActivity implements
		View.OnClickListener {
	/**
	 * Bundle key under which SHOW_NEARBY_POP messages carry the index into ways of the route to
	 * show.
	 */
	public static final String NEARBY_POSITION = "nearbyposion";
	public static final int SHOW_NEARBY_POP = 100;
	public static final int DISMISS_NEARBY_POP = 101;
	/**
	 * Created in initDatas on the thread running onResume. The request callback posts onto it so
	 * that UI changes run on that thread.
	 */
	Handler handler;
	private ListView lvSearchResult;
	public Dialog dgLoading;
	NearUserLay nearuserOverlay;
	private Button back_btn, right_btn;
	private RoadSearchResponse roadListResponse;
	private List<Way> ways;
	private RoadSearchParams params;
	private WaysAdapter wayAdapter;
	ShunfengApplication app;
	MapView mapviewSear;
	View popView = null;
	TextView tvPop, tvUserName;
	ImageView imageRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_result);
	}

	@Override
	protected void onResume() {
		// initMapData must run first: it sets app and creates the manager that the next two lines
		// use.
		initMapData();
		app.mapManager.start();
		super.initMapActivity(app.mapManager);
		// init runs on every resume, so the list, overlay and adapter are rebuilt and the search
		// is sent again each time.
		init();
		super.onResume();
	}

	private void init() {
		initDatas();
		initViews();
		setDatas();
	}

	@Override
	protected void onPause() {
		// Stops the shared manager while the screen is away; onResume starts it again.
		app.mapManager.stop();
		super.onPause();
	}

	public void initViews() {
		back_btn = (Button) findViewById(R.id.back_btn);
		right_btn = (Button) findViewById(R.id.right_btn);
		lvSearchResult = (ListView) findViewById(R.id.lvSearchResult);
		// Reads params under the "intentdata" key, the same key that intent uses when it starts
		// other screens.
		params = (RoadSearchParams) (getIntent()
				.getSerializableExtra("intentdata"));

		mapviewSear = (MapView) findViewById(R.id.mapviewSear);
		back_btn.setOnClickListener(this);
		initPopView();
	}

	private void initPopView() {
		// Each resume builds a new pop view, so the last one leaves the map first.
		mapviewSear.removeView(popView);
		popView = getLayoutInflater().inflate(R.layout.home_pop_view, null);
		tvPop = (TextView) popView.findViewById(R.id.tvPop);
		tvUserName = (TextView) popView.findViewById(R.id.tvUserName);
		imageRight = (ImageView) popView.findViewById(R.id.imageRight);
		mapviewSear
				.addView(popView, new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						null, MapView.LayoutParams.TOP_LEFT));
		popView.setVisibility(View.GONE);
	}

	private void initMapData() {
		app = (ShunfengApplication) getApplication();

		// The manager lives on the application object, so it is created and initialised once and
		// then reused by later resumes.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(app.apiKey, app.mkListener);
		}
		app.mapManager.start();
	}

	@SuppressWarnings("deprecation")
	public void initDatas() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				managerMsg(msg);
			}
		};
		// Bounds are set to the drawable's own size; without bounds a drawable draws at zero size.
		Drawable mark = getResources().getDrawable(R.drawable.ditu_man_icon);
		mark.setBounds(0, 0, mark.getIntrinsicWidth(), mark.getIntrinsicHeight());
		nearuserOverlay = new NearUserLay(mark, SearchResultActivity.this,
				handler);
		dgLoading = GloableData.getRequestDg(this);
		// ways starts empty and is the same list the adapter shows, so adding to it and then
		// calling notifyDataSetChanged updates the list view.
		ways = new ArrayList<Way>();
		wayAdapter = new WaysAdapter(this, ways);

	}

	/**
	 * Any other msg.what value is ignored.
	 */
	private void managerMsg(Message msg) {
		switch (msg.what) {
		case SHOW_NEARBY_POP:
			showNearByPop(msg.getData().getInt(NEARBY_POSITION));
			break;
		case DISMISS_NEARBY_POP:
			popView.setVisibility(View.GONE);
			break;
		}
	}

	public void showNearByPop(final int position) {
		try {
			// Coordinates are scaled by one million and truncated to int, so a latitude of 39.915
			// becomes 39915000.
			GeoPoint point = new GeoPoint((int) (ways.get(position).bounds.northeast.lat * 1E6),
					(int) (ways.get(position).bounds.northeast.lng * 1E6));
			tvPop.setText(ways.get(position).start_addr + " --> "
					+ ways.get(position).end_addr);
			if (ways.get(position).user != null)
				if (ways.get(position).user.nickname != null)
					tvUserName.setText(ways.get(position).user.nickname);
			// Re-anchors the pop view at the route's point, with the view's bottom centre on that
			// point.
			mapviewSear.updateViewLayout(popView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
					point, MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.VISIBLE);
			// The tag keeps the index for popClickListener, which reads it back to pick the route.
			popView.setTag(position);
			popView.setOnClickListener(popClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener popClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				int position = (Integer) v.getTag();
				popView.setVisibility(View.GONE);
				Way way = ways.get(position);
				intent(way, MyRouteDetailActivity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shared by the list, the pop view and the marker path: it puts the data under "intentdata"
	 * and starts the target screen.
	 */
	public void intent(Serializable data, Class cla) {
		Intent intent = new Intent(this, cla);
		intent.putExtra("intentdata", data);
		startActivity(intent);
	}

	public void setDatas() {
		back_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		lvSearchResult.setAdapter(wayAdapter);
		lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// 跳转到查询线路详细界面
				intent(ways.get(position),
						MyRouteDetailActivity.class);
			}
		});
		requestSearchData();
	}

	private void requestSearchData() {
		show();
		// The query string is params.toString() appended to the URL resource, and params is also
		// passed to Requestor.
		Requestor.request(this, "GET", getString(R.string.ROAD_SEARCH_LIST_URL)
				+ params.toString(), params, null,
				new TypeToken<Responses<RoadSearchResponse, Object>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(final Responses responses) {
						// All result handling is posted to handler, so the loading dialog and the
						// adapter are touched on the handler's thread.
						handler.post(new Runnable() {
							public void run() {
								dismiss();
								if (responses != null) {
									roadListResponse = (RoadSearchResponse) responses
											.getData();

									if (roadListResponse.roads != null
											&& roadListResponse.roads.size() > 0) {
										// Null entries are skipped, so ways can hold fewer routes
										// than the response.
										for (Way entity : roadListResponse.roads) {
											if (entity != null) {
												ways.add(entity);
											}
										}
										wayAdapter.notifyDataSetChanged();
									} else {
										ShowMessage.showToast(
												SearchResultActivity.this,
												"非常抱歉，暂时未能搜索到与您相匹配的顺风车路线信息");
									}
								} else {
									ShowMessage.showToast(
											SearchResultActivity.this,
											"非常抱歉，暂时未能搜索到与您相匹配的顺风车路线信息");
								}
							}
						});
					}
				});
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; false reports that no route is displayed on this map.
		return false;
	}

	public void show() {
		// The checks guard against a missing dialog and against a double show; dismiss mirrors
		// them.
		if (dgLoading != null)
			if (!dgLoading.isShowing())
				dgLoading.show();
	}

	public void dismiss() {
		if (dgLoading != null)
			if (dgLoading.isShowing())
				dgLoading.dismiss();
	}

	/**
	 * True while the list is the visible view; each press of the right button flips it after
	 * switching.
	 */
	boolean isList = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.right_btn:
			if (isList) {
				// Switching to the map replots markers from the current ways every time.
				mapviewSear.setVisibility(View.VISIBLE);
				lvSearchResult.setVisibility(View.INVISIBLE);
				showNearRoadsData(ways);
			} else {
				mapviewSear.setVisibility(View.INVISIBLE);
				lvSearchResult.setVisibility(View.VISIBLE);
			}
			isList = !isList;
			break;
		default:
			break;
		}
	}

	private void showNearRoadsData(List<Way> roads) {
		if (roads == null || roads.size() == 0) {
		} else {
			// The overlays and the overlay's point list are cleared first, so repeated switches do
			// not stack markers.
			mapviewSear.getOverlays().clear();
			nearuserOverlay.mGeoList.clear();
			for (int i = 0, length = roads.size(); i < length; i++) {
				// Routes without bounds are skipped, but i still counts them, so each marker keeps
				// its route's index in ways. Bounds at 0 and 2 give markers 0 and 2.
				if (roads.get(i).bounds != null) {
					GeoPoint point = new GeoPoint((int) (roads.get(i).bounds.northeast.lat * 1E6),
							(int) (roads.get(i).bounds.northeast.lng * 1E6));
					
					nearuserOverlay.addOveryItem(point, i);
				}
			}
			mapviewSear.getOverlays().add(nearuserOverlay);
			// The map moves to the first result that has a marker.
			if (nearuserOverlay.size() > 0)
				mapviewSear.getController().animateTo(nearuserOverlay.getItem(0).getPoint());
			// postInvalidate requests a redraw of the map so the new markers appear.
			mapviewSear.postInvalidate();
		}
	}
}
