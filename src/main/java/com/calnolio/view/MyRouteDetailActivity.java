/*
 * Displays one route (a Way passed in the launching intent) and acts on it. The user can collect
 * or uncollect the route, delete it when the current account owns it, list the people on it, open
 * its map or apply to join it. initDatas reads the intent extras into fields, and setDatas then
 * turns the Way into labels and button texts. The flags hasCollection and isMyRoad, set there,
 * decide what the collection button does in onClick. Network actions go through Requestor, and
 * their results are shown on the UI thread through handler.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.calnolio.data.GloableData;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.RoadParams;
import com.calnolio.loadimage.LoadImage;

public class MyRouteDetailActivity extends BaseActivity {
	public static final String HAS_COOLECTION = "iscollection";
	/**
	 * Whether the route is in the user's collection. It starts from the intent and is flipped by
	 * each collect or uncollect click.
	 */
	public boolean hasCollection = false;
	public static final String COLLECTION_POSITION="collecionposition";
	public static final String NEED_SHOW_CONTACTBTN = "needshowcontactbtn";
	int position = -1;
	private Button backBtn;
	private Button btnCollection;
	private Button dituBtn;
	private TextView username;
	private TextView range;
	private TextView time;
	private Way way;
	private ImageView headimg;
	private LoadImage loader;
	private UserAcountInfo userInfo;
	private TextView tvYoungTu;
	private TextView tvShenFen;
	private TextView tvStart;
	private TextView tvEnd;
	private TextView tvTimeSpan;
	private TextView tvChuFa;
	private TextView tvFanHui;
	private TextView tvRenShu;
	private TextView tvBeiZhu;
	private Button dacheBtn;
	private Button btnContact;
	/**
	 * Set in setDatas when the route's owner id equals the logged-in user's id. It turns the
	 * collection button into a delete button.
	 */
	private boolean isMyRoad = false;
	/**
	 * Only when this is true is the contact button made visible and given its click listener.
	 */
	private boolean needShowConBtn = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myroutedetail);
		init();
	}

	@Override
	public void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.myroutedetail_back_btn);
		btnCollection = (Button) findViewById(R.id.btnCollection);
		dituBtn = (Button) findViewById(R.id.myroutedetail_ditu);
		dacheBtn = (Button) findViewById(R.id.myroutedetail_dachebtn);
		username = (TextView) findViewById(R.id.myroutedetail_username);
		range = (TextView) findViewById(R.id.myroutedetail_range);
		time = (TextView) findViewById(R.id.myroutedetail_time);
		headimg = (ImageView) findViewById(R.id.myroutedetail_headimg);
		tvYoungTu = (TextView) findViewById(R.id.myroutedetail_yongtu);
		tvShenFen = (TextView) findViewById(R.id.myroutedetail_shenfen);
		tvStart = (TextView) findViewById(R.id.myroutedetail_start);
		tvEnd = (TextView) findViewById(R.id.myroutedetail_end);
		tvTimeSpan = (TextView) findViewById(R.id.myroutedetail_timespan);
		tvChuFa = (TextView) findViewById(R.id.myroutedetail_chufa);
		tvFanHui = (TextView) findViewById(R.id.myroutedetail_fanhui);
		tvRenShu = (TextView) findViewById(R.id.myroutedetail_renshu);
		btnContact = (Button) findViewById(R.id.btnContact);
		tvBeiZhu = (TextView) findViewById(R.id.myroutedetail_beizhu);
		
		backBtn.setOnClickListener(this);
		btnCollection.setOnClickListener(this);
		dituBtn.setOnClickListener(this);
		dacheBtn.setOnClickListener(this);
		headimg.setOnClickListener(this);
		userInfo = UserAcountInfo.instance();
	}

	@Override
	public void initDatas() {
		super.initDatas();
		loader = LoadImage.getInstance();
		getIntentData();

	}

	/**
	 * A missing extra leaves its default: way is null, the flags are false and position is -1. Any
	 * exception is printed, and the fields keep the values they had.
	 */
	private void getIntentData() {
		try {
			Intent intent = getIntent();
			way = (Way) intent.getSerializableExtra("intentdata");
			hasCollection = intent.getBooleanExtra(HAS_COOLECTION,false);
			position = intent.getIntExtra(COLLECTION_POSITION,-1);
			needShowConBtn = intent.getBooleanExtra(NEED_SHOW_CONTACTBTN, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDatas() {
		// Any exception thrown while filling the views is swallowed, so the avatar and button
		// setup after this block still runs.
		try {
			if (way != null) {
				// The name falls back in order: nickname, then name, then a masked label for
				// accounts whose create_type is "mobile". Otherwise the view keeps its layout
				// text.
				if (way.user != null) {
					if (way.user.nickname != null) {
						username.setText(way.user.nickname);
					} else if (way.user.name != null) {
						username.setText(way.user.name);
					} else if("mobile".equals(way.user.create_type)){
						username.setText("手机用户******");
					}
				}
				// The T, Z and + separators of the timestamp each become a space, so "dateTtimeZ"
				// shows as "date time ". Each indexOf check only skips a replace that would change
				// nothing.
				if (way.created_at != null) {
					String str = way.created_at;
					if (str.indexOf("T") != -1) {
						str = str.replace("T", " ");
					}
					if (str.indexOf("Z") != -1) {
						str = str.replace("Z", " ");
					}
					if (str.indexOf("+") != -1) {
						str = str.replace("+", " ");
					}
					time.setText(str);
				}

				tvYoungTu.setText("" + way.by_at_kind);
				// Values 0, 1 and 2 map to passenger, car owner and owner acting as passenger. Any
				// other value leaves the view unchanged.
				if (way.is_car_owner == 0) {
					tvShenFen.setText("乘客");
				} else if (way.is_car_owner == 1) {
					tvShenFen.setText("车主");
				} else if(way.is_car_owner ==2){
					tvShenFen.setText("车主(乘客反串)");
				}
				tvStart.setText("" + way.start_addr);
				tvEnd.setText("" + way.end_addr);

				tvRenShu.setText(String.valueOf(way.seat_num));
				// Each day is labelled by its value, 0 Monday to 6 Sunday: [1,3,5] gives
				// "星期二, 四, 六", the final ", " cut.
				if (way.by_at_array != null) {
					int length = way.by_at_array.size();
					// Values outside 0 to 6 add nothing. If every value is out of range, sb holds
					// only the two-character prefix, and substring(0, 0) leaves the view empty.
					if (length > 0) {
						StringBuffer sb = new StringBuffer();
						sb.append("星期");
						for(int i : way.by_at_array){
							if(i ==0){
								sb.append("一, ");
							}
							else if(i==1){
								sb.append("二, ");
							}
							else if(i==2){
								sb.append("三, ");
							}
							else if(i==3){
								sb.append("四, ");
							}
							else if(i==4){
								sb.append("五, ");
							}
							else if(i==5){
								sb.append("六, ");
							}
							else if(i==6){
								sb.append("日, ");
							}
						}
						String str = sb.toString();
						tvTimeSpan.setText(str.substring(0,str.length()-2));
					} else {
						tvTimeSpan.setText("");
					}
				} else {
					tvTimeSpan.setText("");
				}
				// A full by_at timestamp takes priority. Otherwise hour and minute are joined, so
				// 8 and 30 show as "8 : 30".
				if (way.by_at != null) {
					tvChuFa.setText(way.by_at.trim().replace("T", " ")
							.replace("Z", " ").replace("+", " "));
				} else if (way.by_at_hour != null && way.by_at_minute != null) {
					tvChuFa.setText(way.by_at_hour + " : " + way.by_at_minute);
				}
				// A return time is shown only when by_kind is not 1 and is_return is set.
				// return_at takes priority over the separate hour and minute fields.
				if (way.by_kind != 1) {
					if (way.is_return){
						if(way.return_at != null){
							tvFanHui.setText(way.return_at.trim().replace("T", " ")
									.replace("Z", " "));
						}
						else if(way.return_at_hour != null&&way.return_at_minute !=null){
							tvFanHui.setText(way.return_at_hour + " : " + way.return_at_minute);
						}
					}
				}
				if(way.remark !=null){
					tvBeiZhu.setText(way.remark);
				}
				if(way.distance!=null){
					range.setText(way.distance);
				}
				
				if(needShowConBtn){
					btnContact.setVisibility(View.VISIBLE);
					btnContact.setOnClickListener(this);
				}
			}
		} catch (Exception e) {
		}
		if (way.user != null && way.user.logo != null&&way.user.logo.url!=null) {
			// The avatar address is the IMAGE_FRINT string followed by the user's relative logo
			// url. The same full address goes into the view's tag and into the loader task.
			String httpUrl=getString(R.string.IMAGE_FRINT);
			headimg.setTag(httpUrl+way.user.logo.url);
			loader.addTask(httpUrl+way.user.logo.url, headimg);
			loader.doTask();
		}
		// A passenger route (0) offers to take people along. Any other is_car_owner value offers
		// to ride along.
		if (way.is_car_owner == 0) {
			dacheBtn.setText("我要搭人");
		}
		else{
			dacheBtn.setText("我要搭车");
		}
		if (way.user != null) {
			UserAcountInfo user = UserAcountInfo.instance();
			// An owner match returns early, so the collect or uncollect label below never
			// overwrites the delete label.
			if (user != null && way.user._id != null && way.user._id.equals(user._id)) {
				isMyRoad = true;
				btnCollection.setText("删除");
				return;
			}
		}
		if (hasCollection) {
			btnCollection.setText("取消收藏");
		} else {
			btnCollection.setText("收藏");
		}
	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myroutedetail_back_btn:
			back();
			break;
		case R.id.btnCollection:
			// Every collection action needs a login; without one the user is sent to
			// LoginActivity. For the owner the button deletes. Otherwise it toggles the collection
			// through GloableData, and the flag and label flip as soon as that call returns.
			if (!GloableData.checkHasLogin()) {
				Toast.makeText(MyRouteDetailActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				jump(LoginActivity.class);
				break;
			}
			if (isMyRoad) {
				deleteRoad(way.id);
				break;
			}
			if (hasCollection) {
				GloableData.removeOneCollWay(way.id,this);
				hasCollection = false;
				btnCollection.setText("收藏");
				Toast("取消收藏成功");
			} else {
				GloableData.collectOneRoad(way,this);
				Toast("收藏成功");
				hasCollection = true;
				btnCollection.setText("取消收藏");
			}
			break;

		case R.id.myroutedetail_headimg:
			jumpToOtherInfoView();
			break;
		case R.id.btnContact:
			roadDetailInfo(way.id);
			
			break;
		case R.id.myroutedetail_ditu:
			jumpToMapView();

			break;
		case R.id.myroutedetail_dachebtn:
			applyRoad(way.id);
			break;
		}
	}
	private void deleteRoad(Integer id) {
		RoadParams params = new RoadParams();
		params.id =id;
		show();
		// The HTTP method is "delete" and the route id is formatted into DELETE_ROAD_URL. Any
		// non-null response is treated as success: it hides the collection button, shows a toast
		// and leaves the screen.
		Requestor.request(this,
				"delete", String.format(getString(R.string.DELETE_ROAD_URL), params.id)
				, params, null,
				new TypeToken<Responses<Object, RoadParams>>() {
				}, new Requestor.OnRequestFinishListener() {

					public void onFinish(Responses responses) {
						dismiss();
						if (responses != null) {

							handler.post(new Runnable() {
								public void run() {
									btnCollection.setVisibility(View.GONE);
									Toast("删除成功");
								}
							});
							back();

							}
					}
				});
	}
	/**
	 * Fetches the full route so that its orders are current. A null or empty orders list only
	 * shows a toast. Otherwise ContactListActivity gets the fetched route, not the local way. Here
	 * dismiss() runs inside the posted runnable.
	 */
	private void roadDetailInfo(Integer id) {
		show();
		RoadParams instance = new RoadParams();
		instance.id = id;
		Requestor.request(this, "GET", String.format(getString(R.string.ROADS_DETAIL_URL),instance.id), instance, null,new TypeToken<Responses<Way,RoadParams>>(){}, new Requestor.OnRequestFinishListener() {
			
			@Override
			public void onFinish(final Responses responses) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						dismiss();
						if(responses!=null){
							Way road=(Way)responses.getData();
							if(road.orders == null){
								Toast("该路线暂无其他人");	
							}
							else if(road.orders.size() == 0){
							Toast("该路线暂无其他人");	
							}
							else{
								Intent inent = new Intent(MyRouteDetailActivity.this,ContactListActivity.class);
								inent.putExtra("intentdata", road);
								startActivity(inent);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Opens the poster's profile, with both profile flags set to false.
	 */
	private void jumpToOtherInfoView() {
		Intent intent = new Intent(MyRouteDetailActivity.this,
				LookOtherInfoAcitivity.class);
		intent.putExtra("intentdata", way);
		intent.putExtra(LookOtherInfoAcitivity.NEED_SELLALL_INFO, false);
		intent.putExtra(LookOtherInfoAcitivity.IS_FROM_MYROAD,false);
		startActivity(intent);
	}
	private void jumpToMapView() {
		// The map screen opens only when the route has at least one road step; otherwise the click
		// does nothing.
		if(way.road_steps != null&&way.road_steps.size() > 0){
		Intent intent = new Intent(MyRouteDetailActivity.this, RouteMapActivity.class);
		intent.putExtra("intentdata", way);
		startActivity(intent);}

	}
	/**
	 * Without a login this only shows a toast and does not redirect. The request id is taken from
	 * way.id, and any non-null response shows the submitted-for-review toast on the UI thread.
	 */
	private void applyRoad(int id) {

	    if (!GloableData.checkHasLogin()) {
	      this.Toast("请先登录");
	    }
	    else {
	       show();
	      this.Toast("正在申请");
	      RoadParams params = new RoadParams();
	      params.id = way.id;
	  
	      Requestor.request(this ,  "GET",
	        String.format(getString(R.string.APPLY_ROAD_URL), params.id)
	        , params, null,
	        new TypeToken<Responses<Way, RoadParams>>() {
	      }, new Requestor.OnRequestFinishListener() {
	        public void onFinish(final Responses responses) {
	          dismiss();
	          if (responses != null) {
	            Way data = (Way)responses.getData();
	            handler.post(new Runnable() {
	              public void run() {
	                 Toast("您的申请信息已经提交，等待对方的审核");
	              }
	            });
	          }

	        }
	      });
	    }
	  
	}
}
