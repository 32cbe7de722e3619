/*
 * Screen for changing the account password. A save click checks the three fields locally. If a
 * network is connected, it then shows the loading dialog and runs resetPassWord on a new thread.
 * That method sends the old and new passwords as JSON through httpPostRequest and passes the
 * status code and body straight to a listener on the same thread. The listener posts its toasts to
 * the main thread through the shared handler, and on success it stores and saves the new password
 * and then closes the screen.
 */
package com.calnolio.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvalio.framework.network.HttpResult;
import com.dorvalio.framework.network.OnRequestListener;
import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnolio.data.GloableData;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.Responses;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertMyPassActivity extends BaseActivity {

	private static final String TAG = "AlertMyPassActivity";
	private Button backBtn;
	private Button saveBtn;
	private EditText oldpass;
	private EditText newpass;
	private EditText renewpass;

	/**
	 * Shared account singleton: the old-password field is checked against its password, and that
	 * password is overwritten after a successful change.
	 */
	private UserAcountInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertmypass);
		init();

	}

	@Override
	public void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.alertmypass_back_btn);
		saveBtn = (Button) findViewById(R.id.alertmypass_save_btn);

		oldpass = (EditText) findViewById(R.id.alertmypass_oldpass);
		newpass = (EditText) findViewById(R.id.alertmypass_newpass);
		renewpass = (EditText) findViewById(R.id.alertmypass_renewpass);

		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);

		userInfo = UserAcountInfo.instance();
		Log.e(TAG, "userInfo:" + userInfo);

	}

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public void setDatas() {
		super.setDatas();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.alertmypass_back_btn:
			finish();
			break;
		case R.id.alertmypass_save_btn:

			String pass = oldpass.getText().toString();
			if (pass == null || "".equals(pass)) {
				ShowMessage.showToast(this, "旧密码不能为空");
				return;
			}
			// When no password is stored, this local check is skipped and the server alone
			// verifies current_password.
			if (userInfo.password!=null&&!userInfo.password.equals(pass)){
				ShowMessage.showToast(this, "旧密码输入有误");
				return;
			}
			String nPass = newpass.getText().toString();
			if (nPass == null || "".equals(nPass)) {
				ShowMessage.showToast(this, "新密码不能为空");
				return;
			}
			String rNPass = renewpass.getText().toString();
			if (rNPass == null || "".equals(rNPass)) {
				ShowMessage.showToast(this, "确认密码不能为空");
				return;
			}
			if (!nPass.equals(rNPass)) {
				ShowMessage.showToast(this, "两次密码不一致");
				return;
			}

			// 判断网络状态
			if (CheckNetState(this)) {
				// The request runs on a worker thread because blocking network I/O is not allowed
				// on the main thread; the dialog stays up until the listener or the IOException
				// branch dismisses it.
				show();
				new Thread() {
					@Override
					public void run() {
						resetPassWord();
					}
				}.start();
			} else {
				ShowMessage.showToast(this, "网络连接不可用");
				return;
			}
			break;

		default:
			break;
		}
	}

	private void resetPassWord() {

		try {

			// The listener is called synchronously at the end of this method, on the same worker
			// thread, so all UI work inside it goes through handler.
			OnRequestListener requestFinishListener = new OnRequestListener() {
				public void onFinish(int httpStatusCode,String data, String tag) {

					dismiss();

					Log.e(TAG, "httpStatusCode--alertpass:" + httpStatusCode);
					//200表示请求成功
					if (httpStatusCode == 200) {
						Log.e(TAG, "data:" + data);
						Gson gson = new Gson();
						// The reply is parsed into Responses with Object type arguments, since
						// only its result and error are read here.
						final Responses<Object, Object> fromJson = gson
								.fromJson(
										data,
										new TypeToken<Responses<Object, Object>>() {
										}.getType());

						// A result of "1" counts as success. Any other result in a parsed reply
						// shows the server's error text, and a null parse shows requestFail.
						if (fromJson != null
								&& fromJson.getResult().equals("1")) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									ShowMessage.showToast(
											AlertMyPassActivity.this, "密码修改成功!");
									// The new password is read again from its field on the main
									// thread and persisted via GloableData.saveUserInfo before
									// back() closes the screen.
									userInfo.password = newpass.getText().toString();
									GloableData.saveUserInfo(AlertMyPassActivity.this);
									AlertMyPassActivity.this.back();
								}
							});
						} else if (fromJson != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									ShowMessage
											.showToast(
													AlertMyPassActivity.this,
													fromJson.getError()
															.toString());
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									ShowMessage.showToast(
											AlertMyPassActivity.this,
											R.string.requestFail);
								}
							});
						}
					} else {
						// Any status other than 200, such as 401 or 500, is reported with the
						// netExption string.
						handler.post(new Runnable() {
							@Override
							public void run() {
								ShowMessage.showToast(AlertMyPassActivity.this,
										R.string.netExption);
							}
						});
					}
				}
			};

			// Body shape:
			// {"user":{"password":new,"password_confirmation":repeat,"current_password":old}},
			// taken from the field text at send time.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("password", newpass.getText().toString());
			jsonObj.put("password_confirmation", renewpass.getText().toString());
			jsonObj.put("current_password", oldpass.getText().toString());

			JSONObject jsonObj2 = new JSONObject();
			jsonObj2.put("user", jsonObj);
			// httpPostRequest issues a PUT to SERVER_URL joined with RESET_PASSWORD_URL, both from
			// string resources.
			HttpResult httpPostRequest = httpPostRequest(
					getString(R.string.SERVER_URL)
							+ getString(R.string.RESET_PASSWORD_URL),
					jsonObj2.toString());
			Log.e(TAG, "httpPostRequest:" + httpPostRequest);
			requestFinishListener.onFinish(httpPostRequest.statusCode,
					httpPostRequest.ins, null);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Timeouts and connection failures land here: the dialog is closed and a network-error
			// toast is posted to the main thread.
			e.printStackTrace();
			dismiss();
			handler.post(new Runnable() {
				@Override
				public void run() {
					ShowMessage.showToast(AlertMyPassActivity.this,
							R.string.netExption);
				}
			});
		}
	}

	/**
	 * Creates a fresh DefaultHttpClient on each call and sends params as a UTF-8 JSON body by HTTP
	 * PUT. It returns the status code and the whole response body as text in an HttpResult, and it
	 * blocks until the reply arrives.
	 */
	public HttpResult httpPostRequest(String url, String params)
			throws ClientProtocolException, IOException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPut httpPost = new HttpPut(url);
		Log.e(TAG, "httpPost:" + httpPost);
		httpPost.setHeader("json", "application/json");
		httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
		// SESSION-ID is sent only when the singleton holds a non-null, non-empty session id;
		// otherwise the request carries no session header.
		if (UserAcountInfo.instance().session_id != null
				&& !"".equals(UserAcountInfo.instance().session_id)) {
			httpPost.addHeader("SESSION-ID",
					UserAcountInfo.instance().session_id);
		}

		// The 5000 ms limit applies separately to connecting and to each socket read, so a slow
		// reply can take longer than five seconds in total.
		int timeout = 5000;

		httpPost.getParams().setParameter("http.connection.timeout", timeout);
		httpPost.getParams().setParameter("http.socket.timeout", timeout);

		StringEntity arrayEntity = new StringEntity(params, "UTF-8");
		httpPost.setEntity(arrayEntity);
		Log.e(TAG, "**************************************");
		HttpResponse httpResponse = httpClient.execute(httpPost);
		Log.e(TAG, "httpResponse:" + httpResponse);
		
		HttpResult result = new HttpResult();
		HttpEntity entity =  httpResponse.getEntity();
		result.statusCode =  httpResponse.getStatusLine().getStatusCode();
		// toString reads the entity stream in full and falls back to utf-8 when the response
		// declares no charset.
		result.ins =  EntityUtils.toString(entity, "utf-8");
		Log.e(TAG, "result:" + result);
		return result;

	}

	// 获取当前激活的网络
	public boolean CheckNetState(Context context) {

		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取网络连接管理的对象

		NetworkInfo ni = cm.getActiveNetworkInfo();

		// 判断当前网络是否已经连接
		return ni != null && ni.isConnected();

	}

}
