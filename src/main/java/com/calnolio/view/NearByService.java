/*
 * Background service that, while running, asks the server every 90 seconds for roads near the
 * location HomePageActivity last recorded, and hands a non-empty result to one static listener.
 * onCreate starts a single worker thread, and each pass checks the network, sends the request and
 * then sleeps. Screens subscribe through requestNearDataListener and unsubscribe through
 * unRegistNearListener, and both set the same static field.
 */
package com.calnolio.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.reflect.TypeToken;
import com.calnolio.integerface.DatasListener;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.NearCarsParams;
import com.calnolio.integerface.response.NearRoasResponse;

public class NearByService extends Service {
	static DatasListener listener;
	/**
	 * Nothing in this class sets it back to true, so once it is cleared, a later instance's loop
	 * ends without requesting.
	 */
	public static boolean flag = true;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initDatas();
		startThread();
	}
	
	@Override
	public void onDestroy() {
		// Home stops the service when it is left, and the system may destroy it; the interrupt cuts
		// the sleep short and ends the loop at once.
		thread.interrupt();
		super.onDestroy();
	}
	
	private void initDatas() {
		
	}

	Thread thread;
	private void startThread() {
		
		if (thread == null) {
			thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								// flag is static and public. Setting it false ends the loop after
								// the current sleep finishes; onDestroy's interrupt ends it at once.
								while (flag) {
									if (Requestor.checkNetwork(NearByService.this)) {
										requestHomePageNear();
									}
									try {
										// The request comes before the sleep, so the first one
										// goes out as soon as the thread starts. Requests then
										// follow at about 0 s, 90 s, 180 s and so on.
										Thread.sleep(90000L);
										println("请求首页附近数据");
									} catch (InterruptedException e) {
										e.printStackTrace();
										break;
									}
								}
							}
						});
		}
		thread.start();
	}
	
	/**
	 * 网络请求获取用户周边数据
	 * */
	private void requestHomePageNear() {
		final NearCarsParams params = new NearCarsParams();
		// With no recorded location, no request is sent and this pass is skipped silently.
		if (HomePageActivity.myLocation != null) {
			params.lat = HomePageActivity.myLocation.getLatitude();
			params.lng = HomePageActivity.myLocation.getLongitude();
			Requestor.request(this, "GET", getString(R.string.NEAR_ROADS_URL) + params.toString(), 
					params,  null, new TypeToken<Responses<NearRoasResponse, NearCarsParams>>() {},
						new Requestor.OnRequestFinishListener() {
							
							@Override
							public void onFinish(Responses responses) {
								if (responses != null) {
									NearRoasResponse response = (NearRoasResponse) responses.getData();
									if (response != null) {
										// An empty road list is not forwarded, so the listener
										// only ever receives at least one road.
										if (response.roads.size() > 0) {
											if (listener != null) {
												listener.finish(response.roads);
												println("请求到周围数据.并不为空.显示");
											}
										}
									}
								}
							}
						});
		}
	}

	public static void requestNearDataListener(DatasListener ls) {
		listener = ls;
	}
	
	public static void unRegistNearListener() {
		listener = null;
	}
	
	private void println(String s) {
		System.out.println("==> NearByService "+" :   "+s);
	}
}
