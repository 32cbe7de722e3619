/*
 * Handles a driver's route and its applications. It shows the ride protocol filled in with the
 * ticked application's names and plate, and on confirm it agrees to the ticked applications and
 * denies the rest. The route and a set-full flag arrive in the intent. Confirm may first mark the
 * route full, then managerOrders sends one batched agree request plus one deny request per
 * unticked application. Replies come back through handler posts, which close the progress dialog,
 * and the page finishes after the agree reply or once enough deny replies have arrived.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.calnolio.data.OrderInfo;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.CollectionResponses;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.QueryOrderParams;

public class OrderListNextActivity extends BaseActivity {
	
	Button btnSure;
	Button btnBack;
	CheckBox	checkOrderNext;
	Way road;
	/**
	 * Set from the SET_FULL extra; while it is false, setFull sends nothing.
	 */
	boolean setFull = false;
	private TextView content_tv;
	public static final String SET_FULL = "setfull";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_next);
		init();
	}

	@Override
	public void initViews() {
		btnSure = (Button) findViewById(R.id.btnSure);
		btnBack = (Button) findViewById(R.id.btnBack);
		
		checkOrderNext = (CheckBox) findViewById(R.id.checkOrderNext);
		content_tv = (TextView)findViewById(R.id.content_tv);
		btnSure.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void initDatas() {
		getIntentData();
	}
	
	private void getIntentData() {
		// A missing or wrongly typed extra leaves road null and setFull false, and the screen
		// still shows the protocol with blank parties.
		try {
			road = (Way) getIntent().getSerializableExtra("intentdata");
			setFull = getIntent().getBooleanExtra(SET_FULL, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setDatas() {
			// 无论哪个条件都要显示规则说明
			content_tv.setText(Html.fromHtml(getReadString()));
	}
	
	private String getReadString() {
		String replace=null;
		// Without a route, all three placeholders become underscore blanks.
		if (road == null) {
			replace = getString(R.string.ride_protocol_content)
					.replace("jiafang", "________")
					.replace("yifang", "__________")
					.replace("chepaihao", "_________");
		} else {
			String protocol = getString(R.string.ride_protocol_content);
			replace = protocol;

			// 甲方 and the plate are the ticked application's driver, 乙方 its passenger.
			UserAcountInfo driver = null, passenger = null;
			if (road.orders != null) {
				// Only the first ticked application supplies the names. With none ticked, driver
				// and passenger stay null and every placeholder gets blanks.
				for (OrderInfo order : road.orders) {
					if (order.isSelected) {
						driver = order.driver;
						passenger = order.passenger;
						break;
					}
				}
			}

			if (driver != null && driver.name != null) {
				// Each placeholder is handled on its own. Example: a driver with a name but no
				// car_num gets the name for jiafang and underscores for chepaihao.
				replace = protocol.replace("jiafang", driver.name);
			} else {
				replace = protocol.replace("jiafang", "___________");
			}

			if (driver != null && driver.car_num != null) {
				replace = replace.replace("chepaihao", driver.car_num);
			} else {
				replace = replace.replace("chepaihao", "_____________");
			}

			if (passenger != null && passenger.name != null) {
				replace = replace.replace("yifang", passenger.name);
			} else {
				replace = replace.replace("yifang", "__________");
			}
		}
		
		return replace;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSure:
			if (road != null) {
				// The full-state request goes out first, but managerOrders does not wait for its
				// reply.
				setFull(road.id);
			}
			managerOrders();
			break;

		default:
			break;
		}
	}

	/**
	 * 设置满员状态
	 * */
	private void setFull(Integer id) {
		if (setFull) {
			show();
			final QueryOrderParams instance = new QueryOrderParams();
			instance.id = id;
			Requestor.request(this, "GET", String.format(getString(R.string.ORDER_FULL_URL), instance.id), 
					instance, null, new TypeToken<Responses<OrderInfo, QueryOrderParams>>(){}, 
						new Requestor.OnRequestFinishListener() {
							
							@Override
							public void onFinish(final Responses responses) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										dismiss();
										if (responses != null) {
											Toast.makeText(OrderListNextActivity.this, "设置满员状态成功", Toast.LENGTH_SHORT).show();
										}
									}
								});
							}
					});
		}
	}
	
	private void managerOrders(){
		
		if (road == null) {
			return ;
		}
		
		if (road.orders == null) {
			return ;
		}else if(road.orders.size() == 0){
			return ;
		}
		final int length = road.orders.size();
		
		show();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Only applications still in the apply state are sent; others on the route are left as
			// they are.
			if(road.orders.get(i).status.equals("apply")){//只处理申请中的行程
				if (road.orders.get(i).isSelected) {//同意
					sb.append(road.orders.get(i).id+",");
				}else{//拒绝
					// Each unselected application gets its own deny request, counted in denials.
					denials++;
					denyOrder(road.orders.get(i).id);
				}
			}
		}
		
		// Ticked ids are joined with a trailing comma, which substring drops. Example: ids 4 and 7
		// give "4,7," and then "4,7" for the agree request.
		String result = sb.toString();
		if (result.length() != 0) {
			agreeOrder(result.substring(0, result.length()-1));
		} else if (denials == 0) {
			// No application was open, so nothing was sent and no reply will close the progress.
			dismiss();
		}
	}
	
	private void agreeOrder(String ids){
		QueryOrderParams instance = new QueryOrderParams();
		instance.ids = ids;
		// The ids go both in the query string and in the params object.
		Requestor.collectionRequest(this, "GET", getString(R.string.ORDER_AGREE_URL)+"?ids="+ids, 
				instance, null, new TypeToken<CollectionResponses<OrderInfo, QueryOrderParams>>(){}, 
						new Requestor.OnRequestFinishListener1() {
							
							@Override
							public void onFinish(final CollectionResponses responses) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										dismiss();
										if (responses != null) {
											Toast.makeText(OrderListNextActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
											finish();
											System.out.println("==> : "+size);
											responses.getData();
										}
									}
								});
							}
						});
	}
	
	/**
	 * size counts deny replies that came back non-null, and denials counts deny requests sent;
	 * both are activity fields that start at 0.
	 */
	int  size = 0;
	int  denials = 0;
	private void denyOrder(Integer id){
		
		final QueryOrderParams instance = new QueryOrderParams();
		instance.id = id;
		// ORDER_DENY_URL is a format string that takes the application id.
		Requestor.request(this, "GET", String.format(getString(R.string.ORDER_DENY_URL), instance.id),
				instance, null, new TypeToken<Responses<OrderInfo, QueryOrderParams>>(){}, 
						new Requestor.OnRequestFinishListener() {
							
							@Override
							public void onFinish(final Responses responses) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										// Each reply, non-null or not, closes the progress dialog.
										dismiss();
										if (responses != null) {
											size++;
											// size counts successful deny responses. Example: 3
											// applications denied close the page after the third
											// denial.
											if (size>=denials) {
												dismiss();
												Toast.makeText(OrderListNextActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
												finish();
											}
											
											System.out.println("==> : "+size);
											responses.getData();
										}
									}
								});
							}
					});
	}

}
