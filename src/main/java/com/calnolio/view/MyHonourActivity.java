/*
 * Shows an honour ranking: the user's own honour record sits at the top of a list, and ranked
 * entries are added below it page by page. Two asynchronous GET requests fill the shared
 * honourDatas list. Each response is applied on the UI thread through handler, and then
 * adapter.notifyDataSetChanged() redraws the ListView. Scrolling fires the auto-load callback,
 * which moves curPage forward and requests the next page, so entries build up in the order they
 * arrive.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dorvalio.framework.toast.ShowMessage;
import com.dorvalio.framework.tools.AutoLoadListener;
import com.google.gson.reflect.TypeToken;
import com.calnolio.adapter.MyHonourAdapter;
import com.calnolio.data.Honour;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.HonoursListParams;
import com.calnolio.integerface.params.HonoursParams;
import com.calnolio.integerface.response.HonoursListResponse;

import java.util.ArrayList;
import java.util.List;

public class MyHonourActivity extends BaseActivity {
	private final static String TAG="MyHonourActivity";
	/**
	 * 当前页，分页获取荣誉信息，此为当前页
	 */
	private int curPage=1;
	/**
	 * 每页可以显示的数据的条数
	 */
	private int per_page=200;

	private List<Honour> honourDatas;
	private Button backBtn;
	private ListView listview;
	private MyHonourAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhonour);
		init();


		// Both requests are asynchronous and fill the same list. The user's own entry goes first
		// wherever its response lands.
		myHonourInfo();
		honoursInfo(curPage);
		// Scroll-driven loading is attached only after page 1 has been requested, so the first
		// auto-load goes on from page 2.
		AutoLoadListener autoLoadListener=new AutoLoadListener(getCallBack());
		listview.setOnScrollListener(autoLoadListener);
	}

	@Override
	public void initViews() {
		super.initViews();
		// Both request callbacks use honourDatas and adapter, so these must exist before any
		// response is posted back.
		honourDatas=new ArrayList<Honour>();
		listview=(ListView)findViewById(R.id.myhonour_listview);
		backBtn=(Button)findViewById(R.id.myhonour_back_btn);
		backBtn.setOnClickListener(this);

		initMyHonour();

	}

	@Override
	public void initDatas() {
		super.initDatas();

	}

	@Override
	public void setDatas() {
		super.setDatas();
	}
	
	private void myHonourInfo(){
		HonoursParams params=new HonoursParams();
		params.rank="km";
	
		// The URL is the configured endpoint followed by params.toString(). A result of "1" means
		// success, and the data is then one Honour. Any other result shows a connection-failure
		// toast, and a null response changes nothing.
		Requestor.request(this, "GET", getString(R.string.HONOUR_MY_URL)+params.toString(), params, null, new TypeToken<Responses<Honour, HonoursParams>>(){}, new Requestor.OnRequestFinishListener() {
			
			@Override
			public void onFinish(final Responses responses) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(responses!=null){
							if("1".equals(responses.getResult())){
								Honour myHonour=(Honour)responses.getData();
								Log.e(TAG, "myHonour.money:"+myHonour.money);
								Log.e(TAG,"myHonour.positions:"+myHonour.position);
								// Index 0 keeps the user's record above the entries that
								// honoursInfo appends. For example, if page 1 arrived first with
								// three entries, the list becomes [mine, r1, r2, r3].
								honourDatas.add(0, myHonour);
								adapter.notifyDataSetChanged();
							}else{
								ShowMessage.showToast(MyHonourActivity.this, "服务器连接失败！");
							}
						}
					}
				});
			}
		});
	}
	private void initMyHonour(){
		adapter=new MyHonourAdapter(MyHonourActivity.this, honourDatas);
		listview.setAdapter(adapter);
	}

	private void honoursInfo(int curpage){
		HonoursListParams params=new HonoursListParams();
		params.rank="km";
		params.page=curpage;
		params.per_page=per_page;
		// show() opens the progress indicator, and dismiss() in onFinish closes it before the list
		// update is posted.
		show();
		Requestor.request(this, "GET", getString(R.string.HONOURS_URL)+params.toString(), params, null, new TypeToken<Responses<HonoursListResponse, HonoursListParams>>(){}, new Requestor.OnRequestFinishListener() {
			
			@Override
			public void onFinish(final Responses responses) {
				dismiss();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(responses!=null){
							// Here the result code is not checked: every non-null response is read
							// as a HonoursListResponse.
							HonoursListResponse data=(HonoursListResponse)responses.getData();
							List<Honour> honours=data.honours;
							// A null or empty page is treated as the end of the ranking and only
							// shows a toast. By then the callback has already advanced curPage.
							if(honours!=null&&honours.size()>0){
								for(Honour honour:honours){
									honourDatas.add(honour);
								}
							adapter.notifyDataSetChanged();
							
							}
							else{
								ShowMessage.showToast(MyHonourActivity.this, "无更多荣誉信息！");
							}
						}
					}
				});
			}
		});
	}
	
   public AutoLoadListener.AutoLoadCallBack getCallBack(){
    	return new AutoLoadListener.AutoLoadCallBack(){

			@Override
			public void execute() {
				// curPage is raised before the request, so successive scroll loads ask for pages
				// 2, 3, 4 and so on, each with per_page entries.
				curPage++;
				honoursInfo(curPage);
			}
    		
    	};
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.myhonour_back_btn:
			finish();
			break;
		}
	}
}
