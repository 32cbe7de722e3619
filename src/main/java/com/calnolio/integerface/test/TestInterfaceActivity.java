/*
 * Exercises the app's server interface from one screen: each private method builds a parameter
 * object, mostly with fixed sample values, and forms a URL from a string resource. Most of them
 * also choose an HTTP verb, then hand everything to Requestor together with a Gson TypeToken that
 * names the reply type expected. Replies arrive in a listener callback; most callbacks re-post
 * their work through the inherited handler before showing a toast or reading the data. The
 * register and login replies write the user and session id into the shared UserAcountInfo
 * instance, and the methods otherwise share no state with each other.
 */
package com.calnolio.integerface.test;

import android.os.Bundle;
import android.util.Log;

import com.dorvalio.framework.preferences.PreferenceService;
import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.calnolio.data.Honour;
import com.calnolio.data.OrderInfo;
import com.calnolio.data.OrderLog;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.CollectionResponses;
import com.calnolio.integerface.ErrorInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.AddRoadParams;
import com.calnolio.integerface.params.BaseBundleParams;
import com.calnolio.integerface.params.GeoCodingParams;
import com.calnolio.integerface.params.HonoursListParams;
import com.calnolio.integerface.params.HonoursParams;
import com.calnolio.integerface.params.LoginParams;
import com.calnolio.integerface.params.NearCarsParams;
import com.calnolio.integerface.params.QueryOrderParams;
import com.calnolio.integerface.params.RegisterParams;
import com.calnolio.integerface.params.RoadListParams;
import com.calnolio.integerface.params.RoadParams;
import com.calnolio.integerface.params.RoadSearchParams;
import com.calnolio.integerface.params.UniquenessMobileParams;
import com.calnolio.integerface.params.UpdateUserParams;
import com.calnolio.integerface.response.AddRoadResponse;
import com.calnolio.integerface.response.HonoursListResponse;
import com.calnolio.integerface.response.HonoursTotalResponse;
import com.calnolio.integerface.response.NearRoasResponse;
import com.calnolio.integerface.response.RegisterResponse;
import com.calnolio.integerface.response.RoadListResponse;
import com.calnolio.integerface.response.RoadSearchResponse;
import com.calnolio.view.BaseActivity;
import com.calnolio.view.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有涉及测试请求的接口方法写在这个类中
 */

public class TestInterfaceActivity extends BaseActivity {
	public static final String FIRST_TIME = "FirstTime";
	public static final String SHUNFENG = "shunfeng";
	boolean isFirstTime = true;
	PreferenceService preference;

	/**
	 * Only sets the welcome layout; the request methods below are not triggered from here, and
	 * each one builds its request entirely on its own.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
	}

	/*************************************************************************************************
	 * 
	 * 
	 * 以下是行为上车相关请求测试接口方法
	 * 
	 * 
	 * 
	 *************************************************************************************************/
	/**
	 * 添加一个行程
	 */
	private void addRoad() {
		// Uses the shorter Requestor.request overload that takes no HTTP verb and no extra
		// argument, unlike every other method here; the full Way object is carried inside
		// AddRoadParams rather than encoded by hand.
		AddRoadParams params = new AddRoadParams();
		Way road = new Way();
		road.by_at = "2013-01-23T20:13:14";
		road.by_kind = 0;
		road.by_at_kind = 0;
		road.by_at_hour = "8";
		road.by_at_minute = "30";
		road.start_addr = "清华大学";
		road.start_area = "海淀区";
		road.start_city = "北京";
		road.start_province = "北京";
		road.end_addr = "中关村";
		road.end_area = "海淀区";
		road.end_city = "北京";
		road.end_province = "北京";
		road.is_car_owner = 0;
		road.is_return = true;
		road.remark = "天下无贼";
		road.return_at = "2013-01-24T20:13:14";
		road.return_at_hour = "17";
		road.return_at_minute = "30";
		road.seat_num = 3;
		// Holds six entries, 0 through 5 in order, and is attached to the trip as by_at_array.
		List<Integer> at = new ArrayList<Integer>();
		at.add(0);
		at.add(1);
		at.add(2);
		at.add(3);
		at.add(4);
		at.add(5);
		road.by_at_array = at;
		road.user_id = 12;
		params.road = road;
		// The empty anonymous TypeToken subclass is how Gson keeps the full generic type
		// Responses<AddRoadResponse, ErrorInfo> at runtime, so the reply can be built as that
		// exact type instead of a raw map.
		Requestor.request(this, getString(R.string.ADD_ROAD_URL), params, new TypeToken<Responses<AddRoadResponse, ErrorInfo>>() {
		}, new Requestor.OnRequestFinishListener() {
			@Override
			public void onFinish(Responses responses) {
				if (responses != null) {
					// The cast must match the first type argument of the TypeToken above; a
					// different class here would throw ClassCastException when the callback runs.
					AddRoadResponse response = (AddRoadResponse) responses.getData();
				}

			}
		});
	}

	/**
	 * 修改一个行程
	 */
	private void updateRoad() {
		// Unlike addRoad, the trip is serialized to JSON by hand and stored in params.road as one
		// string, and the trip id 12 is also placed in the URL.
		RoadParams params = new RoadParams();
		Way road = new Way();
		road.id = 12;
		road.by_at = "2012-12-18T20:13:14";
		road.by_kind = 0;
		road.end_addr = "中关村";
		road.end_area = "海淀区";
		road.end_city = "北京";
		road.end_province = "北京";
		road.is_car_owner = 0;
		road.is_return = false;
		road.remark = "天下无贼";
		// Gson leaves out null fields by default, so return_at does not appear in the JSON at all
		// rather than being sent as null.
		road.return_at = null;
		road.seat_num = 3;
		road.start_addr = "清华大学";
		road.start_area = "海淀区";
		road.start_city = "北京";
		road.start_province = "北京";
		road.user_id = 12;
		Gson gson = new Gson();
		// The object is first turned into a JsonElement tree, and that tree is then written out as
		// JSON text.
		JsonElement json = gson.toJsonTree(road);
		// Percent-encodes the whole JSON text so it travels as a single value; the single-argument
		// URLEncoder.encode uses the platform default character encoding.
		params.road = URLEncoder.encode(gson.toJson(json));
		// String.format fills the one placeholder in the URL resource with road.id, so with id 12
		// the request goes to that trip's address; the fifth argument is passed as null.
		Requestor.request(this, "PUT", String.format(getString(R.string.UPDATE_ROAD_URL), road.id), params, null,
				new TypeToken<Responses<Object, RoadParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {

					}
				});
	}

	/**
	 * 删除一个行程
	 */
	private void deleteRoad() {
		RoadParams params = new RoadParams();
		params.id = 12;
		// The verb is passed exactly as written, in lowercase, while the other methods pass
		// uppercase verbs; whatever Requestor does with it decides how it is sent.
		Requestor.request(this, "delete", String.format(getString(R.string.DELETE_ROAD_URL), params.id), params, null,
				new TypeToken<Responses<Object, RoadParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {

					}
				});
	}

	/**
	 * 申请一个行程
	 */
	private void fakeRoad() {
		// Sends both the trip id (12, also placed in the URL) and a different user id (14) in the
		// body with a POST.
		RoadParams params = new RoadParams();
		params.id = 12;
		params.user_id = 14;
		Requestor.request(this, "POST", String.format(getString(R.string.ROAD_FAKE_OWNER_URL), params.id), params, null,
				new TypeToken<Responses<Object, RoadParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {

					}
				});
	}

	/**
	 * 发送请求行程，通知对方已经申请该行程
	 */
	private void applyRoad() {
		RoadParams params = new RoadParams();
		params.id = 12;
		// The reply data is read as a Way, the same type that roadDetailInfo expects for a single
		// trip.
		Requestor.request(this, "GET", String.format(getString(R.string.APPLY_ROAD_URL), params.id), params, null,
				new TypeToken<Responses<Way, RoadParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						if (responses != null) {
							Way road = (Way) responses.getData();
						}
					}
				});
	}

	/**
	 * 获取最新发布行程列表
	 */
	private void listRoad() {
		// The request URL is the resource string followed by whatever params.toString() returns,
		// so that method's output decides the query part; here the first page (0) of 15 items is
		// asked for.
		RoadListParams params = new RoadListParams();
		params.by_kind = 0;
		params.page = 0;
		params.per_page = 15;
		params.start_city = "北京";
		params.start_province = "北京";
		Requestor.request(this, "GET", getString(R.string.ROAD_LIST_URL) + params.toString(), params, null,
				new TypeToken<Responses<RoadListResponse, RoadListParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						if (responses != null) {
							RoadListResponse result = (RoadListResponse) responses.getData();
						}

					}
				});
	}

	/**
	 * 获取搜索到的行程列表
	 */
	private void searchRoad() {
		// Same paging values as listRoad (page 0, 15 per page) but without any city or province
		// filter.
		RoadSearchParams params = new RoadSearchParams();
		params.by_kind = 0;
		params.page = 0;
		params.per_page = 15;
		Requestor.request(this, "GET", getString(R.string.ROAD_SEARCH_LIST_URL) + params.toString(), params, null,
				new TypeToken<Responses<RoadSearchResponse, RoadSearchParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						if (responses != null) {
							RoadSearchResponse result = (RoadSearchResponse) responses.getData();
						}

					}
				});
	}

	/**
	 * 获取我发布的行程列表
	 */
	private void myRoad() {
		// Reuses RoadListParams and the RoadListResponse reply type of listRoad, setting only
		// paging, against the resource for the user's own trips.
		RoadListParams params = new RoadListParams();
		params.page = 0;
		params.per_page = 15;
		Requestor.request(this, "GET", getString(R.string.ROAD_MY_LIST_URL) + params.toString(), params, null,
				new TypeToken<Responses<RoadListResponse, RoadListParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						if (responses != null) {
							RoadListResponse result = (RoadListResponse) responses.getData();
						}

					}
				});
	}

	/************************************************************************************************
	 * 
	 * 
	 * 以下是用户相关请求测试接口方法
	 * 
	 * 
	 * 
	 *************************************************************************************************/

	/**
	 * 验证手机号唯一
	 */
	private void uniquenessMobile() {
		// Sends only the mobile number; a toast tells the user a verification code is on its way
		// whenever any non-null reply arrives.
		UniquenessMobileParams params = new UniquenessMobileParams();
		params.mobile = "13800000000";
		Requestor.request(this, "POST", getString(R.string.USERS_UNIQUENESS_MOBILE), params, null,
				new TypeToken<Responses<Object, UniquenessMobileParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						// Copied into a final local because the anonymous Runnable below can only
						// capture final local variables.
						final Responses response = responses;
						// The toast is shown from the posted Runnable rather than directly in
						// onFinish, so it runs wherever the inherited handler delivers its work.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (response != null) {
									ShowMessage.showToast(TestInterfaceActivity.this, "验证码将发送到您的手机上，请注意查收！");
								}
							}
						});

					}
				});
	}

	/**
	 * 注册
	 */
	private void reigster() {
		// Registration sends the mobile number, password, sex value and verification code
		// together; the code must come from the earlier uniquenessMobile request.
		RegisterParams params = new RegisterParams();
		params.mobile = "13800000000";
		params.password = "YOUR_PASSWORD";
		params.sex = 1;
		params.verify_code = "9890";
		Requestor.request(this, "POST", getString(R.string.REGISTER_URL), params, null,
				new TypeToken<Responses<RegisterResponse, RegisterParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses response = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (response != null) {
									ShowMessage.showToast(TestInterfaceActivity.this, "注册成功！");
									RegisterResponse result = (RegisterResponse) response.getData();
									// Register and login both overwrite the same user and session
									// id in the single UserAcountInfo instance, so whichever reply
									// is handled last wins.
									UserAcountInfo.instance().setUserInfo(result.user);
									UserAcountInfo.instance().session_id = result.session_id;
								}
							}

						});
					}
				});
	}

	/**
	 * 登录
	 */
	private void login() {
		// The login reply is decoded with RegisterResponse, the same type register uses, which is
		// why the two callbacks can store the user and session id in the same way.
		LoginParams param = new LoginParams();
		param.login = "13800000000";
		param.password = "YOUR_PASSWORD";
		Requestor.request(this, "POST", getString(R.string.LOGIN_URL), param, null,
				new TypeToken<Responses<RegisterResponse, LoginParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses response = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (response != null) {
									ShowMessage.showToast(TestInterfaceActivity.this, "登录成功！");
									RegisterResponse result = (RegisterResponse) response.getData();
									UserAcountInfo.instance().setUserInfo(result.user);
									UserAcountInfo.instance().session_id = result.session_id;
								}
							}
						});
					}
				});
	}

	/*
	 * 忘记密码
	 */
	private void forgetPwdValidateMobile() {
		// Same request body as uniquenessMobile but sent to the forgotten-password resource, and
		// the reply type is declared as RegisterResponse although only a toast is shown.
		UniquenessMobileParams params = new UniquenessMobileParams();
		params.mobile = "13800000000";
		Requestor.request(this, "POST", getString(R.string.FORGET_PWD_VALIDATE_MOBILE_URL), params, null,
				new TypeToken<Responses<RegisterResponse, UniquenessMobileParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses response = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (response != null) {
									ShowMessage.showToast(TestInterfaceActivity.this, "验证码将发送到您的手机上，请注意查收！");
								}
							}
						});
					}
				});
	}

	/**
	 * 重置密码
	 */
	private void forgetPwd() {

		// Reuses RegisterParams for the reset, leaving sex unset; the verification code is the one
		// sent after forgetPwdValidateMobile.
		RegisterParams params = new RegisterParams();
		params.mobile = "13800000000";
		params.password = "YOUR_PASSWORD";
		params.verify_code = "4441";
		// Uses PUT, where register uses POST with the same parameter class.
		Requestor.request(this, "PUT", getString(R.string.RESET_PWD_URL), params, null,
				new TypeToken<Responses<RegisterResponse, RegisterParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses response = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (response != null) {
									ShowMessage.showToast(TestInterfaceActivity.this, "重置密码成功！");
								}
							}
						});
					}
				});

	}

	/************************************************************************************************
	 * 
	 * 
	 * 以下是订单相关请求测试接口方法
	 * 
	 * 
	 * 
	 *************************************************************************************************/
	/**
	 * 订单列表
	 */
	private void orderList() {
		QueryOrderParams params = new QueryOrderParams();
		// Uses collectionRequest, whose reply type is CollectionResponses and whose callback is
		// OnRequestFinishListener1; the token, the listener and the method must all be the
		// collection variants together.
		Requestor.collectionRequest(this, "GET", getString(R.string.ORDER_LIST_URL), params, null,
				new TypeToken<CollectionResponses<OrderInfo, QueryOrderParams>>() {
				}, new Requestor.OnRequestFinishListener1() {
					@Override
					public void onFinish(CollectionResponses responses) {
						final CollectionResponses result = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result != null) {
									// The data is fetched but not stored or shown.
									result.getData();
								}
							}
						});

					}
				});
	}

	/**
	 * 查看订单详情
	 */
	private void orderDetail() {
		QueryOrderParams params = new QueryOrderParams();
		params.id = 12;
		// Order detail, agree, deny, go, stop and cancel below all follow this same pattern: order
		// id 12 goes into the URL's one placeholder, the verb is GET and the reply is typed as
		// OrderInfo.
		Requestor.request(this, "GET", String.format(getString(R.string.ORDER_DETAIL_INFO_URL), params.id), params, null,
				new TypeToken<Responses<OrderInfo, QueryOrderParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses result = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result != null) {
									result.getData();
								}
							}
						});

					}
				});
	}

	/**
	 * 同意订单申请
	 */
	private void agreeOrder() {
		// Differs from orderDetail only in the URL resource.
		QueryOrderParams params = new QueryOrderParams();
		params.id = 12;
		Requestor.request(this, "GET", String.format(getString(R.string.ORDER_AGREE_URL), params.id), params, null,
				new TypeToken<Responses<OrderInfo, QueryOrderParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses result = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result != null) {
									result.getData();
								}
							}
						});

					}
				});
	}

	/**
	 * 拒绝订单申请
	 */
	private void denyOrder() {
		// Same shape as agreeOrder, aimed at the deny resource.
		QueryOrderParams params = new QueryOrderParams();
		params.id = 12;
		Requestor.request(this, "GET", String.format(getString(R.string.ORDER_DENY_URL), params.id), params, null,
				new TypeToken<Responses<OrderInfo, QueryOrderParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses result = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result != null) {
									result.getData();
								}
							}
						});

					}
				});
	}

	/**
	 * 开始订单
	 */
	private void goOrder() {
		// Same shape as agreeOrder, aimed at the start resource.
		QueryOrderParams params = new QueryOrderParams();
		params.id = 12;
		Requestor.request(this, "GET", String.format(getString(R.string.ORDER_GO_URL), params.id), params, null,
				new TypeToken<Responses<OrderInfo, QueryOrderParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses result = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result != null) {
									result.getData();
								}
							}
						});

					}
				});
	}

	/**
	 * 结束订单
	 */
	private void stopOrder() {
		// Same shape as agreeOrder, aimed at the finish resource.
		QueryOrderParams params = new QueryOrderParams();
		params.id = 12;
		Requestor.request(this, "GET", String.format(getString(R.string.ORDER_STOP_URL), params.id), params, null,
				new TypeToken<Responses<OrderInfo, QueryOrderParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses result = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result != null) {
									result.getData();
								}
							}
						});

					}
				});
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		// Same shape as agreeOrder, aimed at the cancel resource.
		QueryOrderParams params = new QueryOrderParams();
		params.id = 12;
		Requestor.request(this, "GET", String.format(getString(R.string.ORDER_CANCEL_URL), params.id), params, null,
				new TypeToken<Responses<OrderInfo, QueryOrderParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses result = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result != null) {
									result.getData();
								}
							}
						});
					}
				});
	}

	/**
	 * 支付订单
	 */
	private void payOrder() {
		// Unlike the other order actions this uses PUT and adds an amount of 100.0 and a payee to
		// the body; a non-null reply is reported only with a toast.
		QueryOrderParams params = new QueryOrderParams();
		params.id = 12;
		params.amount = 100.0;
		params.payee = "爱智基金会";
		Requestor.request(this, "PUT", String.format(getString(R.string.ORDER_PAY_URL), params.id), params, null,
				new TypeToken<Responses<OrderInfo, QueryOrderParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses result = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result != null) {
									ShowMessage.showToast(TestInterfaceActivity.this, "支付日志发送成功！");
								}
							}
						});

					}
				});
	}

	/**
	 * 订单评价
	 */
	private void feedBackOrder() {
		// The score is sent as the string "2", not a number, together with a free-text detail,
		// using POST.
		QueryOrderParams params = new QueryOrderParams();
		params.id = 12;
		params.score = "2";
		params.detail = "司机脸黑";
		Requestor.request(this, "POST", String.format(getString(R.string.ORDER_FEEDBACK_URL), params.id), params, null,
				new TypeToken<Responses<OrderInfo, QueryOrderParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses result = responses;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result != null) {
									ShowMessage.showToast(TestInterfaceActivity.this, "评价成功！");
								}
							}
						});
					}
				});
	}

	/**
	 * 行程详情获取
	 */
	private void roadDetailInfo() {
		RoadParams params = new RoadParams();
		params.id = 12;
		// Fetches a single trip by id 12 placed in the URL, reading the data as a Way inside the
		// posted Runnable.
		Requestor.request(this, "GET", String.format(getString(R.string.ROADS_DETAIL_URL), params.id), params, null,
				new TypeToken<Responses<Way, RoadParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses response = responses;
						handler.post(new Runnable() {
							public void run() {
								if (response != null) {
									Way road = (Way) response.getData();
								}
							}
						});
					}
				});
	}

	/**
	 * 地址转经纬度
	 */
	private void addrToLoaction() {
		GeoCodingParams params = new GeoCodingParams();
		params.address = "北京市海淀区羊坊店路";
		// The address is percent-encoded before being put into the URL, because it is placed
		// directly in the path or query; the reply data is read back as GeoCodingParams.
		Requestor.request(this, "GET", String.format(getString(R.string.GEOCODING_COORDINATES_URL), URLEncoder.encode(params.address)),
				params, null, new TypeToken<Responses<GeoCodingParams, ErrorInfo>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses response = responses;
						handler.post(new Runnable() {
							public void run() {
								if (response != null) {
									GeoCodingParams data = (GeoCodingParams) response.getData();
								}
							}
						});
					}
				});
	}

	/**
	 * 经纬度转地址
	 */
	private void localToAddress() {
		GeoCodingParams params = new GeoCodingParams();
		params.lat = 39.90403;
		params.lng = 116.40753;
		// The URL template has a single placeholder, and it takes lat. lng is appended by hand as
		// "&lng=", so the template must end inside a query string that already contains lat. For
		// example, a template ending "?lat=%s" gives "...?lat=39.90403&lng=116.40753".
		Requestor.request(this, "GET", String.format(getString(R.string.GEOCODING_ADDRESS_URL), params.lat) + "&lng=" + params.lng,
				params, null, new TypeToken<Responses<Way.Location, ErrorInfo>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						final Responses response = responses;
						handler.post(new Runnable() {
							public void run() {
								if (response != null) {
									// Reverse geocoding answers with a Way.Location, the nested
									// type named in the TypeToken, not with GeoCodingParams.
									Way.Location data = (Way.Location) response.getData();
								}
							}
						});
					}
				});
	}

	/**
	 * 获取订单处理日志
	 */
	private void orderLogs() {
		// This anonymous subclass overrides toBundle to return the bundle field it sees, adding no
		// parameters of its own.
		BaseBundleParams params = new BaseBundleParams() {
			@Override
			public Bundle toBundle() {
				return bundle;
			}
		};
		Requestor.collectionRequest(this, "GET", getString(R.string.LOGS_URL), params, null,
				new TypeToken<CollectionResponses<OrderLog, ErrorInfo>>() {
				}, new Requestor.OnRequestFinishListener1() {
					@Override
					public void onFinish(CollectionResponses responses) {
						final CollectionResponses result = responses;
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The && short-circuits, so getData() is called only once result
								// is known to be non-null; an empty list skips the block.
								if (result != null && !result.getData().isEmpty()) {
									result.getData();
								}
							}
						});
					}
				});

	}

	/**
	 * 修改个人信息
	 */
	private void updateUserInfo() {
		// Only the id, also used in the URL, and the address are set; the reply is typed as a
		// UserAcountInfo.
		UpdateUserParams params = new UpdateUserParams();
		params.id = 12;
		params.address = "XXXXXXXXXXXXX";
		Requestor.request(this, "PUT", String.format(getString(R.string.UPDATE_USER_INFO_URL), params.id), params, null,
				new TypeToken<Responses<UserAcountInfo, UpdateUserParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						// Unlike the user methods above, the reply and its toast are handled
						// straight inside onFinish without going through handler.
						if (responses != null) {
							UserAcountInfo user = (UserAcountInfo) responses.getData();
							ShowMessage.showToast(TestInterfaceActivity.this, "修改成功！");
						}
					}
				});
	}

	/**
	 * 获取附近的车
	 */
	private void nearRoads() {
		NearCarsParams params = new NearCarsParams();
		params.lat = 39.90536117553711;
		params.lng = 116.32804870605469;
		// The coordinates reach the server only through params.toString() appended to the base
		// URL.
		Requestor.request(this, "GET",
				getString(R.string.NEAR_ROADS_URL) + params.toString(), params, null,
				new TypeToken<Responses<NearRoasResponse, NearCarsParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						if (responses != null) {
							NearRoasResponse cars = (NearRoasResponse) responses.getData();

						}
					}
				});
	}

	/**
	 * 获取我的功德信息和排名
	 */
	private void myHonourInfo() {
		// Asks for the current user's ranking with rank set to "km", using the same URL-building
		// pattern as nearRoads.
		HonoursParams params = new HonoursParams();
		params.rank = "km";
		Requestor.request(this, "GET",
				getString(R.string.HONOUR_MY_URL) + params.toString(), params, null,
				new TypeToken<Responses<Honour, HonoursParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {

					}
				});
	}

	/**
	 * 获取排名功德列表
	 */
	private void honoursInfo() {
		// Like myHonourInfo but for the ranked list, adding page 0.
		HonoursListParams params = new HonoursListParams();
		params.rank = "km";
		params.page = 0;
		Requestor.request(this, "GET",
				getString(R.string.HONOURS_URL) + params.toString(), params, null,
				new TypeToken<Responses<HonoursListResponse, HonoursListParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(Responses responses) {
						if (responses != null) {
							HonoursListResponse list = (HonoursListResponse) responses.getData();
						}
					}
				});
	}

	/***
	 * 获取自己的总公里和小时
	 */
	private void honoursTotal() {
		Requestor.request(this, "GET",
				getString(R.string.CONTRIBUTION_URL),
				new BaseBundleParams() {
					@Override
					public Bundle toBundle() {
						return bundle;
					}
				}, null,
				new TypeToken<Responses<HonoursTotalResponse, Object>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(final Responses responses) {
						// dismiss() runs directly in the callback, before the result is handed to
						// the handler.
						dismiss();
						handler.post(new Runnable() {
							@Override
							public void run() {
								// String concatenation writes "null" when responses is null, so
								// this line is logged for both a failed and a successful reply.
								Log.e("response:", "response:" + responses);
								if (responses != null) {
									HonoursTotalResponse total = (HonoursTotalResponse) responses.getData();
								}
							}
						});
					}
				});
	}
}
