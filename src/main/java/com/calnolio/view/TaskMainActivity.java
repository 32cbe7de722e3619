/*
 * Shows three tabs of ride-sharing route data (suggested routes, the user's own routes and a log
 * list), each in its own ListView, and shows one list at a time as the radio group changes. Each
 * tab's data comes through Requestor. The reply callbacks post their work to `handler`, fill the
 * shared lists, then send a code to `taskHandler`, which builds or refreshes the matching adapter
 * and dismisses the progress indicator. The own-routes list is paged 15 at a time: scrolling to
 * the bottom asks for the next page, and onResume reloads from page 1 up to the page reached
 * before. `handler` also takes TUIJIAN messages, which switch to the suggestion tab for a chosen
 * route.
 */
package com.calnolio.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalio.framework.tools.CommonUtil;
import com.google.gson.reflect.TypeToken;
import com.calnolio.adapter.SecretaryAdapter;
import com.calnolio.adapter.WaysAdapter;
import com.calnolio.data.OrderInfo;
import com.calnolio.data.OrderLog;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.ErrorInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.BaseBundleParams;
import com.calnolio.integerface.params.QueryOrderParams;
import com.calnolio.integerface.params.RoadListParams;
import com.calnolio.integerface.params.RoadParams;
import com.calnolio.integerface.response.OrderResponse;
import com.calnolio.integerface.response.RoadListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务界面
 * 
 */
public class TaskMainActivity extends BaseActivity {
	/**
	 * What codes sent to taskHandler; its switch acts on SUGGEST, MYPIN, SECRETARY and PROGRESS.
	 */
	private static final int SUGGEST = 1001;
	private static final int MYPIN = 1002;
	private static final int SECRETARY = 1003;
	private static final int PROGRESS = 1004;
	private static final int FANCHUAN = 1005;
	private static final int QIDONG = 1006;
	private static final int RequestCode=1;
	/**
	 * Public so other classes can send it to `handler`; managerMsg routes it to changeToTuijian,
	 * which reads the route index from the Bundle key "intentdata".
	 */
	public static final int TUIJIAN=100;

	private Button back_btn;// 启动
	private Button right_btn;// 反串
	TextView title_tv;
	private RadioGroup radiogroup;// 点击
	private RadioButton radio0;// 建议
	private RadioButton radio1;// 我的拼单
	private RadioButton radio2;// 小秘书
	private RelativeLayout rl_task_content;
	private ListView lv_task_secretary;
	private ListView lv_task_mypin;
	private ListView lv_task_suggest;
	private WaysAdapter mypinAdapter;
	/**
	 * Static, so the cached routes outlive this activity instance. The list is only cleared and
	 * appended in place, so mypinAdapter keeps showing the same object.
	 */
	public static List<Way> mypinList = new ArrayList<Way>();
	private SecretaryAdapter seAdapter;
	private WaysAdapter suAdapter;
	/**
	 * Replaced by the reply's list in suggestRoad, which is why SUGGEST builds a new adapter each
	 * time rather than notifying the old one.
	 */
	private List<Way> suggestList = new ArrayList<Way>();
	private List<OrderLog> secretaryList = new ArrayList<OrderLog>();
	private String tag = "main";
	/**
	 * True from the start of myRoad until its reply arrives, whether it succeeded or not; it stops
	 * scrolling from asking for a second page while one is in flight.
	 */
	private boolean isRequesting = false;
	/**
	 * One-based page that myRoad sends; it is moved before the call and rolled back if the page
	 * does not come.
	 */
	private int currentPage = 1;
	// The last page that scrolling reached: coming back loads the pages again up to it.
	private int lastPage = 1;
	/**
	 * Count of rows up to the last visible one (first visible plus visible count); it equals the
	 * adapter count when the bottom row is on screen.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * Id of the route whose suggestions were requested last; replies for any other id are dropped.
	 */
	private int roadId;

	Handler handler;
	private SharedPreferences sp;
	private ProgressBar pb_task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_main_layout);
		init();
		// The "isstart" flag read and cleared in onStart and onStop lives in these preferences.
		sp = getSharedPreferences("carsetting", Context.MODE_PRIVATE);
		lv_task_mypin.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for more only when scrolling has stopped on the bottom row, the list holds
				// at least a full page of 15, and no request is running. Example: 15 routes, first
				// visible 10, 5 visible gives 15, equal to the count, so page 2 is requested.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == mypinAdapter.getCount()
						&& mypinList.size() >= 15 && !isRequesting
						&& mypinList != null && mypinList.size() > 0) {
					// myRoad reads currentPage, so it must be raised before the call; a failed
					// reply lowers it again.
					currentPage++;
					myRoad();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
			}
		});
	}

	@Override
	public void initViews() {
		back_btn = (Button) this.findViewById(R.id.back_btn);
		right_btn = (Button) this.findViewById(R.id.right_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		radiogroup = (RadioGroup) findViewById(R.id.task_radiogroup);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		rl_task_content = (RelativeLayout) findViewById(R.id.rl_task_content);
		lv_task_secretary = (ListView) findViewById(R.id.lv_task_secretary);
		lv_task_mypin = (ListView) findViewById(R.id.lv_task_mypin);
		lv_task_suggest = (ListView) findViewById(R.id.lv_task_suggest);
		pb_task = (ProgressBar) findViewById(R.id.pb_task);

		back_btn.setText("启动");
		back_btn.setBackgroundResource(R.drawable.right_btn);
		right_btn.setText("客串");
		back_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);

		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// The start and reverse buttons are shown only on the own-routes tab.
						// getMyPin(true) reuses the cached routes when there are any instead of
						// asking the server.
						case R.id.radio0:// 建议
							getSuggest();
							back_btn.setVisibility(View.GONE);
							right_btn.setVisibility(View.GONE);
							break;
						case R.id.radio1:
							getMyPin(true);
							back_btn.setVisibility(View.VISIBLE);
							right_btn.setVisibility(View.VISIBLE);
							break;
						case R.id.radio2:
							getSecretary();
							back_btn.setVisibility(View.GONE);
							right_btn.setVisibility(View.GONE);
							break;
						}
					}
				});

		lv_task_mypin.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Way w = mypinList.get(position);
				int order_id = w.id;
				int is_car_owner = w.is_car_owner;
				int status = w.order_status;
				// 路线为 go 且订单状态不为 1 时，进入发起订单页面
				if (w.go_or_stop.equals("go") && status != 1) {
					Intent intent = new Intent(TaskMainActivity.this,
							LanchOrderActitity.class);
					// This branch passes the route under the key held in `tag` together with
					// IS_ORDER false, while the other branches use the key "intentdata".
					intent.putExtra(LanchOrderActitity.IS_ORDER, false);
					intent.putExtra(tag, w);
					startActivity(intent);
				}

				// 订单状态为 0 或 2，跳转至我的路线详情
				else if (status == 0 || status == 2) {
					Intent i = new Intent(TaskMainActivity.this,
							MyRouteDetailActivity.class);
					i.putExtra("intentdata", mypinList.get(position));
					// Only clicks on own routes set this flag; clicks on suggested routes open the
					// same detail screen without it.
					i.putExtra(MyRouteDetailActivity.NEED_SHOW_CONTACTBTN, true);
					startActivity(i);
				}

				// 订单状态为 1，跳转至路线订单页面
				else if (status == 1) {
					Intent i = new Intent(TaskMainActivity.this,
							RouteOrdersActivity.class);
					i.putExtra("intentdata", mypinList.get(position));
					startActivity(i);

				} else {
					if (w.go_or_stop.equals("go")) {
						Intent intent = new Intent(TaskMainActivity.this,
								LanchOrderActitity.class);
						intent.putExtra("intentdata", w);
						startActivity(intent);
					}
				}
			}
		});

	}

	@Override
	public void setDatas() {
		title_tv.setText("顺风车任务");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Each button opens a list screen and tells the user what to pick there; super.onClick
		// still runs for every click, these two included.
		case R.id.back_btn:
			jump(OrderListActivity.class);
			Toast.makeText(this, "请在列表中选择一条启动路线", Toast.LENGTH_SHORT).show();
			break;
		case R.id.right_btn:
			jump(SelectFanChuanActivity.class);
			Toast.makeText(this, "请在列表中选择一条反串路线", Toast.LENGTH_SHORT).show();
			break;

		}
		super.onClick(v);
	}

	/**
	 * 获取拼单的建议路线
	 */
	private void getSuggest() {
		lv_task_secretary.setVisibility(View.GONE);
		lv_task_mypin.setVisibility(View.GONE);
		lv_task_suggest.setVisibility(View.VISIBLE);
		// Suggestions are asked for the first cached route; with no routes nothing is requested.
		if (mypinList != null && mypinList.size() > 0) {
			suggestRoad(mypinList.get(0).id);
		}
	}

	/**
	 * 获取我的拼单
	 */
	private void getMyPin(boolean needJuge) {
		lv_task_secretary.setVisibility(View.GONE);
		lv_task_mypin.setVisibility(View.VISIBLE);
		lv_task_suggest.setVisibility(View.GONE);
		// With needJuge and cached routes, MYPIN only redraws the list from the cache; otherwise
		// the current page is fetched.
		if (needJuge && mypinList != null && mypinList.size() > 0) {
			taskHandler.sendEmptyMessage(MYPIN);
		} else {
			myRoad();
		}

	}

	/**
	 * 获取小秘书的信息
	 */
	private void getSecretary() {
		lv_task_secretary.setVisibility(View.VISIBLE);
		lv_task_mypin.setVisibility(View.GONE);
		lv_task_suggest.setVisibility(View.GONE);
		// The logs are fetched again every time this tab is chosen.
		orderLogs();
	}

	@Override
	public void initDatas() {
		// Every request callback posts its work to this handler, so it must be assigned before any
		// reply comes back. The no-argument Handler binds to the looper of the thread that creates
		// it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				managerMsg(msg);
			}

		};
	}

	private void managerMsg(Message msg) {
		switch (msg.what) {
		case TUIJIAN:
			changeToTuijian(msg);
			break;

		default:
			break;
		}
	}
	/**
	 * 切换到建议页并加载所选路线的推荐路线
	 * @param msg
	 */
	private void changeToTuijian(Message msg) {
		try {
			// getInt gives 0 when the key is missing, which selects the first route.
			int position=msg.getData().getInt("intentdata");
			// Leaves the screen unchanged when there are no routes or position is larger than the
			// list size; an exception from the lookup below is caught and printed.
			if (mypinList == null || mypinList.size() == 0 ||mypinList.size()<position) {
				return;
			}
			back_btn.setVisibility(View.GONE);
			right_btn.setVisibility(View.GONE);
			// setChecked fires the radio group listener when radio0 was not already checked, so
			// getSuggest runs before the request below.
			radio0.setChecked(true);
			lv_task_secretary.setVisibility(View.GONE);
			lv_task_mypin.setVisibility(View.GONE);
			lv_task_suggest.setVisibility(View.VISIBLE);
			if (mypinList != null && mypinList.size() > 0) {
				suggestRoad(mypinList.get(position).id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created during field setup, when the activity is being built; the request callbacks send it
	 * codes to rebuild or refresh an adapter or to dismiss progress.
	 */
	private Handler taskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUGGEST:
				try {
					// suggestRoad points suggestList at a new list, so a new adapter is needed to
					// show it.
					suAdapter = new WaysAdapter(TaskMainActivity.this,
							suggestList);
					lv_task_suggest.setAdapter(suAdapter);
					lv_task_suggest.setOnItemClickListener(tuijianItemClickListener);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case MYPIN:
				try {
					// The adapter is made once and handed `handler` through setNeeShowBtn; later
					// MYPIN messages only notify it, since mypinList is changed in place.
					if (mypinAdapter == null) {
						mypinAdapter = new WaysAdapter(TaskMainActivity.this,
								mypinList);
						mypinAdapter.setNeedShow(true);
						mypinAdapter.setNeeShowBtn(handler);
						lv_task_mypin.setAdapter(mypinAdapter);
					} else {
						mypinAdapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SECRETARY:
				try {
					if (seAdapter == null) {
						seAdapter = new SecretaryAdapter(TaskMainActivity.this,
								secretaryList);
						lv_task_secretary.setAdapter(seAdapter);
					} else {
						seAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case PROGRESS:
				// Undoes the show() call made when a request started; each callback that follows a
				// show() sends this first.
				dismiss();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	AdapterView.OnItemClickListener tuijianItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(TaskMainActivity.this,MyRouteDetailActivity.class);
			// Opens the detail screen for the suggested route at the clicked row.
			intent.putExtra("intentdata", suggestList.get(position));
			startActivity(intent);
		}
	};

	@Override
	protected void onStart() {
		// A true flag reloads page 1 of the own routes, but only when that list is showing.
		// Clearing it here and in onStop means a flag set elsewhere takes effect at most once.
		boolean isstart = sp.getBoolean("isstart", false);
		// 路线已启动时重新加载我的路线列表
		if (isstart && lv_task_mypin.getVisibility() == View.VISIBLE) {
			currentPage = 1;
			myRoad();
		}
		// 把启动状态置为false
		Editor editor = sp.edit();
		editor.putBoolean("isstart", false);
		// commit writes the preference before returning.
		editor.commit();
		super.onStart();
	}

	@Override
	protected void onStop() {
		Editor editor = sp.edit();
		editor.putBoolean("isstart", false);
		editor.commit();
		super.onStop();
	}

	@Override
	protected void onResume() {
		// The server is always asked again, from the first page, whenever the activity comes back
		// to the front; the tab that was shown stays shown.
		lastPage = currentPage;
		currentPage = 1;
		myRoad();
		super.onResume();
	}

	/**
	 * 小秘书
	 */
	private void orderLogs() {
		show();
		// The anonymous params return the bundle field they inherit, so the log request sends
		// whatever that bundle holds.
		BaseBundleParams params = new BaseBundleParams() {
			@Override
			public Bundle toBundle() {
				return bundle;
			}
		};
		Requestor
				.request(
						this,
						"GET",
						getString(R.string.LOGS_URL),
						params,
						null,
						new TypeToken<Responses<OrderResponse, ErrorInfo>>() {
						},
						new Requestor.OnRequestFinishListener() {
							@Override
							public void onFinish(final Responses responses) {
								// Progress is dismissed before the reply is checked; the list work
								// is posted to `handler` so it runs on that handler's thread.
								taskHandler.sendEmptyMessage(PROGRESS);
								handler.post(new Runnable() {

									@Override
									public void run() {
										if (responses != null) {
											if (responses.getData() != null) {
												// The old logs are replaced only when the reply has
												// data. A reply with null data leaves them and shows
												// no toast; a null reply shows the "no data" toast.
												secretaryList.clear();
												if (((OrderResponse) responses.getData()).logs != null
														&& !((OrderResponse) responses.getData()).logs
																.isEmpty()) {
													secretaryList
															.addAll(((OrderResponse) responses
																	.getData()).logs);
												}
												taskHandler
														.sendEmptyMessage(SECRETARY);
											}
										} else {
											Toast.makeText(TaskMainActivity.this,
													"暂无小秘书数据",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
							}
						});
	}

	/**
	 * 我的拼单
	 */
	private void myRoad() {
		show();
		// Set before sending and cleared first thing in the callback, so the flag drops even when
		// the reply is null.
		isRequesting = true;
		RoadListParams params = new RoadListParams();
		params.page = currentPage;
		// Matches the 15 used by the scroll check, so a shorter list is taken as the last page.
		params.per_page = 15;
		Requestor
				.request(
						this,
						"GET",
						getString(R.string.ROAD_MY_LIST_URL) + params.toString(),
						params,
						null,
						new TypeToken<Responses<RoadListResponse, RoadListParams>>() {
						},
						new Requestor.OnRequestFinishListener() {
							@Override
							public void onFinish(final Responses responses) {
								taskHandler.sendEmptyMessage(PROGRESS);
								isRequesting = false;
								handler.post(new Runnable() {

									@Override
									public void run() {
										if (responses != null && responses.getData() != null) {
											RoadListResponse data = (RoadListResponse) responses
													.getData();
											// Page 1 replaces the cached routes, even when it is
											// empty, and later pages append to them. mypinList is
											// changed in place, so the existing adapter only needs
											// notifyDataSetChanged.
											if (currentPage == 1) {
												mypinList.clear();
											}
											if (!data.roads.isEmpty()) {
												mypinList.addAll(data.roads);
												// During a reload started by onResume this chains
												// the next page until currentPage reaches lastPage.
												// In normal scroll paging currentPage is already
												// past lastPage, so nothing chains. An empty page
												// ends the chain with a toast.
												if (currentPage < lastPage) {
													currentPage++;
													myRoad();
												}
											} else {
												String msg;
												// With routes already listed an empty page means the
												// end of the list; with none it asks the user to
												// publish a route.
												if (mypinList.size() > 0) {
													msg = "无更多路线信息";
												} else {
													msg = "无路线信息，请先发布一条路线";
												}
												Toast.makeText(
														TaskMainActivity.this,
														msg, Toast.LENGTH_SHORT)
														.show();
											}
											// Sent even for an empty page so a cleared page 1 is
											// redrawn as empty.
											taskHandler
													.sendEmptyMessage(MYPIN);
										} else if (currentPage > 1) {
											// The page did not come: the next scroll asks for it again.
											currentPage--;
										}
									}
								});
							}
						});
	}

	/**
	 * 建议路线的推荐
	 */

	private void suggestRoad(final int id) {
		// 只显示最后一次请求的路线的推荐（切换到建议页时会先为第一条路线请求一次）
		this.roadId = id;
		// Clearing and notifying first takes the previous route's suggestions off the screen while
		// the new request runs.
		if (suggestList != null) {
			suggestList.clear();
		}
		if (suAdapter != null) {
			suAdapter.notifyDataSetChanged();
		}
		show();
		// This local shadows the field and is only the text formatted into the URL.
		String roadId = id + "";
		BaseBundleParams params = new BaseBundleParams() {
			@Override
			public Bundle toBundle() {
				return bundle;
			}
		};
		Requestor
				.request(
						this,
						"GET",
						String.format(getString(R.string.SUGGEST_ROAD_URL),
								roadId),
						params,
						null,
						new TypeToken<Responses<RoadListResponse, RoadListParams>>() {
						},
						new Requestor.OnRequestFinishListener() {
							@Override
							public void onFinish(final Responses responses) {
								taskHandler.sendEmptyMessage(PROGRESS);
								if (responses != null) {
									handler.post(new Runnable() {

										@Override
										public void run() {
											// Example: suggestions are asked for route 5, then
											// route 8; the reply for 5 arrives when roadId is
											// already 8 and is ignored.
											if (responses != null && responses.getData() != null && id == TaskMainActivity.this.roadId) {
												RoadListResponse data = (RoadListResponse) responses
														.getData();
												if (!data.roads.isEmpty()) {
													suggestList.clear();
													// The reply's list becomes suggestList, and SUGGEST
													// builds a new adapter on it; an empty reply leaves
													// the cleared list and shows a toast instead.
													suggestList = data.roads;
													taskHandler
															.sendEmptyMessage(SUGGEST);
												} else {
													Toast.makeText(
															TaskMainActivity.this,
															"抱歉，没有推荐路线",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}
									});
								}
							}
						});
	}

	/**
	 * 请求反串
	 * 
	 * @param position
	 * @param roadid
	 */
	private void fakeRoad(final int position, int roadid) {
		show();
		RoadParams params = new RoadParams();
		// Sends the route id and the current user's id.
		params.id = roadid;
		params.user_id = UserAcountInfo.instance()._id;
		Requestor
				.request(
						this,
						"POST",
						String.format(getString(R.string.ROAD_FAKE_OWNER_URL),
								params.id),
						params,
						null,
						new TypeToken<Responses<Object, RoadParams>>() {
						},
						new Requestor.OnRequestFinishListener() {
							@Override
							public void onFinish(final Responses responses) {
								taskHandler.sendEmptyMessage(PROGRESS);
								if (responses != null) {
									handler.post(new Runnable() {

										@Override
										public void run() {
											// The success dialog appears for any non-null reply.
											// The route at `position` is then marked with
											// is_car_owner 2 locally and redrawn without a reload,
											// so position must still point at the same entry of
											// mypinList.
											CommonUtil.showInfoDialog(
													TaskMainActivity.this,
													"反串成功!");
											mypinList.get(position).is_car_owner = 2;
											mypinAdapter.notifyDataSetChanged();
										}
									});
								}
							}
						});
	}

	/**
	 * 出发
	 */
	private void goOrder() {
		// No progress is shown for this request, and its callback sends no PROGRESS.
		QueryOrderParams instance = new QueryOrderParams();
		instance.id = 12;
		Requestor
				.request(
						this,
						"GET",
						String.format(getString(R.string.ORDER_GO_URL),
								instance.id),
						instance,
						null,
						new TypeToken<Responses<OrderInfo, QueryOrderParams>>() {
						},
						new Requestor.OnRequestFinishListener() {
							@Override
							public void onFinish(final Responses responses) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										if (responses != null) {
											responses.getData();
										}
									}
								});
							}
						});
	}

	/**
	 * 删除拼单
	 * 
	 * @param id
	 */
	private void deleteRoad(Integer id) {
		// No progress is shown, the HTTP method is passed as the lowercase string "delete", and
		// the callback does nothing with the reply.
		RoadParams params = new RoadParams();
		params.id = id;
		Requestor
				.request(
						this,
						"delete",
						String.format(getString(R.string.DELETE_ROAD_URL),
								params.id),
						params,
						null,
						new TypeToken<Responses<Object, RoadParams>>() {
						},
						new Requestor.OnRequestFinishListener() {
							@Override
							public void onFinish(final Responses responses) {
							}
						});
	}
}
