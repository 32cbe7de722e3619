/*
 * Static app-wide state and helpers. The saved login lives in a one-row UserSqlite table mirrored
 * by the static user. Favourite routes are held twice, as Collection rows in colls and as Way
 * objects in collWays, alongside the database. A single loading dialog is dismissed by
 * startDialog's timer after ten seconds. getSqlite opens the database lazily, so every database
 * helper goes through it; queryUserInfo and queryCollectionDatas load saved state, and LoginIn
 * relies on the credentials they leave in user.
 */
package com.calnolio.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorvalio.framework.sqlite.Collection;
import com.dorvalio.framework.sqlite.Sqlite;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.LoginParams;
import com.calnolio.integerface.response.RegisterResponse;
import com.calnolio.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GloableData {
	public static Timer timer;
	public static Sqlite sqlite;
	/**
	 * In-memory copy of the saved login row. queryUserInfo and loginOut replace it; the save
	 * methods update it field by field.
	 */
	public static UserSqlite user = new UserSqlite();
	public static List<TimeBucket> times = new ArrayList<TimeBucket>();
	public static List<Collection> colls = new ArrayList<Collection>();
	// 是否第一次打开同行搜索（根据当前地址）
	public static boolean isFirstTimeLocal = true;
	// 是否第一次打开广场搜索（根据当前地址）
	public static boolean isFirstSquereLocal = true;
	// 是否第一次打开同行搜索（根据搜索地址）
	public static boolean isFirstTime = true;
	/**
	 * Holds only the dialog from the latest getRequestDg call, which startDialog and cancleDialog
	 * act on.
	 */
	public static Dialog dgloading;

	/**
	 * 是否第一次打开广场(进入全部的页面的时候才可以看到eg:我的任务，我的同行等)
	 */
	public static boolean squereIsFirstTime = true;
	/**
	 * collectOneRoad and queryCollectionDatas add to this list and colls together, and
	 * removeOneCollWay removes from both, matching by id.
	 */
	public static List<Way> collWays = new ArrayList<Way>();
	public static final String DB_NAME = "shunfeng.db";
	//手机屏幕宽高
	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 800;
	/**
	 * Saves only when username and password are both non-null and non-empty. Optional fields
	 * overwrite user only when present, so earlier values survive. Deleting before inserting keeps
	 * a single stored row.
	 */
	public static void saveUserInfo(Context context) {
		UserAcountInfo ua = UserAcountInfo.instance();
		if(ua != null) {
			//判断当前的账号是否正确
			boolean usernameNull = ua.username == null;
			boolean passowrdNUll = ua.password == null;
			boolean flag = usernameNull | passowrdNUll;
			if(!flag) {
				if(!(ua.username.equals("")|ua.password.equals(""))) {
					user.userName = ua.username;
					user.passWord = ua.password;
					if(ua.email != null) user.email = ua.email;
					if(ua.id_card != null) user.indeynityCartCode = ua.id_card;
					if(ua.car_num != null) user.carNumber = ua.car_num;
					if(ua.name != null) user.realName = ua.name;
					
					Sqlite sqlite = getSqlite(context);
					deleteUserInfo(sqlite);
					sqlite.insert(user);
				}
			}
		}
	}
	/**
	 * Same save as saveUserInfo, but with no credential check; username and password stay as they
	 * already are in user.
	 */
	public static void saveUserOtherInfo(Context context, UserAcountInfo ua) {
		if(ua != null) {
			if(ua.email != null) user.email = ua.email;
			if(ua.id_card != null) user.indeynityCartCode = ua.id_card;
			if(ua.car_num != null) user.carNumber = ua.car_num;
			if(ua.name != null) user.realName = ua.name;
			
			Sqlite sqlite = getSqlite(context);
			deleteUserInfo(sqlite);
			sqlite.insert(user);
		}
	}
	
	/**
	 * Clears the stored row and resets user, so a later LoginIn finds no credentials and sends
	 * nothing.
	 */
	public static void loginOut(Context context) {
		Sqlite sqlite = getSqlite(context);
		deleteUserInfo(sqlite);
		user = new UserSqlite();
	}
	
	/**
	 * The delete with no condition runs only when at least one UserSqlite row exists.
	 */
	private static void deleteUserInfo(Sqlite sqlite) {
		List<Object> list = sqlite.query(new UserSqlite(), null);
		if(list != null && list.size() > 0) {
			sqlite.delete(new UserSqlite(), null);
		}
	}
	
	public static boolean checkHasLogin() {
		UserAcountInfo ua = UserAcountInfo.instance();
		if(ua.session_id != null && !ua.session_id.equals("")) {
			return true;
		}
		return false;
	}
	/**
	 * Logs in again with the stored credentials. A non-null response makes the returned user the
	 * shared account, keeping the stored username and password, with the session id.
	 */
	public static void LoginIn(final Context context) {
		// Needs credentials in user, set by queryUserInfo or saveUserInfo. If either is missing or
		// empty, no request is made.
		if(user != null) {
			boolean usernameNull = user.userName == null;
			boolean passowrdNUll = user.passWord == null;
			boolean flag = usernameNull | passowrdNUll;
			if(!flag) {
				if(!(user.userName.equals("")|user.passWord.equals(""))) {
					final Handler handler = new Handler(context.getMainLooper());
					LoginParams login = new LoginParams();
					login.login = user.userName;
					login.password = user.passWord;
					//开始登陆
					TypeToken<Responses<RegisterResponse, LoginParams>> type = new TypeToken<Responses<RegisterResponse, LoginParams>>(){};
					Requestor.request(context, "POST", context.getString(R.string.LOGIN_URL), login, null, type, new Requestor.OnRequestFinishListener() {
						
						@Override
						public void onFinish(Responses respones) {
							if(respones != null) {
								handler.post(new Runnable() {
									public void run() {
									}
								});
								System.out.println("==> Gloabledata : 小登录成功");
								// The data is cast to RegisterResponse, matching the TypeToken
								// passed to the request.
								RegisterResponse rs = (RegisterResponse) respones.getData();
								UserAcountInfo ua = UserAcountInfo.instance();
								ua.setUserInfo(rs.user);
								rs.user.username = ua.username;
								rs.user.password = ua.password;
								rs.user.session_id = rs.session_id;
							}
						}
					});
				}
			}
		}
	}
	/**
	 * Appends one Collection and one Way per stored row without clearing either list, so every
	 * call adds all rows again.
	 */
	public static void queryCollectionDatas(Context context) {
		Sqlite sqlite = getSqlite(context);
		List<Object> list = sqlite.query(new Collection(), null);
		if(list != null && list.size() > 0) {
			int size = list.size();
			for(int i = 0; i < size; i++) {
				Way way = new Way();
				// Parsing this JSON gives a user with a non-null logo, which colToWay needs
				// because it writes user.logo.url and user.nickname unchecked.
				way.user = new Gson().fromJson("{\"logo\":{}}", UserAcountInfo.class);
				Collection coll = (Collection) list.get(i);
				colToWay(coll,way);
				colls.add(coll);
				collWays.add(way);
			}
		}
	}

	/**
	 * 删除一条记录
	 * eg:取消收藏的的时候
	 * @param id
	 * @param context
	 */
	public static void removeOneCollWay(int id, Context context) {
		if(collWays == null) {
			return;
		}
		int size = collWays.size();
		if(size == 0) {
			return;
		}
		int index = -1;
		// There is no break, so with duplicate ids the last match is the one removed.
		for(int i = 0; i < size; i++) {
			
			if(id == (collWays.get(i).id)) {
				index = i;
			}
		}
		
		// Both lists change before the database delete, whose exceptions are only printed; for
		// example, id 7 deletes with the clause id = 7.
		if(index != -1) {
			Way way = collWays.remove(index);
			deleteOneCol(way);
			Sqlite sqlite = getSqlite(context);
			try {
				sqlite.delete(new Collection(), "id = " + way.id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private static void deleteOneCol(Way way) {
		int size = colls.size();
		if(size > 0) {
			int index = -1;
			for(int i = 0; i < size; i++) {
				if(way.id == colls.get(i).id) {
					index = i;
				}
			}
			if(index != -1) {
				colls.remove(index);
			}
		}
	}

	/**
	 * 收藏
	 * @param way 收藏的实体
	 * @param context 调用的顶层对象的context
	 */
	public static void collectOneRoad(Way way, Context context) {
		if(way != null) {
			//判断是否已经收藏过
			boolean hasCollect = checkHasCollect(way);
			// A way whose id is already in colls leaves the lists and database unchanged.
			if(!hasCollect) {
				Collection co = new Collection();
				wayToCollection(co, way);
				colls.add(co);
				collWays.add(way);
				
				Sqlite sqlite = getSqlite(context);
				sqlite.insert(co);
			}
		}
	}

	/**
	 * Copies only non-null fields, reading w.user unchecked. image comes from the logo url, time
	 * from created_at, userName from the nickname.
	 */
	private static void wayToCollection(Collection co, Way w) {
		boolean coNullFlag = co == null;
		boolean wNullFlag = w == null;
		if(!(coNullFlag | wNullFlag)) {
			if(w.distance != null) co.distance = w.distance;
			if(w.end_addr != null) co.end_addr = w.end_addr;
			if(w.id != null) co.id = w.id;
			if(w.user.logo != null && w.user.logo.url != null) co.image = w.user.logo.url;
			if(w.start_addr != null) co.start_addr = w.start_addr;
			if(w.created_at != null) co.time = w.created_at;
			if(w.user.nickname != null) co.userName = w.user.nickname;
		}
	}
	/**
	 * Reverse of wayToCollection; id is copied without a check, and w.user and its logo must
	 * already exist.
	 */
	private static void colToWay(Collection coll, Way w) {
		boolean collNullFlag = coll == null;
		boolean wNullFlag = w == null;
		if(!(collNullFlag | wNullFlag)) {
			if(coll.distance != null) w.distance = coll.distance;
			if(coll.end_addr != null) w.end_addr = coll.end_addr;
			w.id = coll.id;
			if(coll.image != null) w.user.logo.url = coll.image;
			if(coll.start_addr != null) w.start_addr = coll.start_addr;
			if(coll.time != null) w.created_at = coll.time;
			if(coll.userName != null) w.user.nickname = coll.userName;
		}
	}

	/**
	 * True when any entry in colls has the way's id; a null or empty list counts as not collected.
	 */
	private static boolean checkHasCollect(Way way) {
		if(colls == null) {
			
			return false;
		} else {
			if(colls.size() == 0) {
				return false;
			}
			
			int size = colls.size();
			for(int i = 0; i < size; i++) {
				if(colls.get(i).id == way.id) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the database at version 1 on the first call and reuses it afterwards, so later context
	 * arguments are ignored.
	 */
	public static Sqlite getSqlite(Context context) {
		if(sqlite == null) {
			sqlite = new Sqlite(context, DB_NAME, null, 1);
		}
		return sqlite;
	}
	/**
	 * Takes the first stored row as user and copies its credentials into the shared account.
	 */
	public static void queryUserInfo(Context context) {
		try {
			Sqlite sqlite = getSqlite(context);
			List<Object> list = sqlite.query(new UserSqlite(), null);
			if(list != null && list.size() > 0) {
				UserAcountInfo ua = UserAcountInfo.instance();
				user = (UserSqlite) list.get(0);
				ua.username = user.userName;
				ua.password = user.passWord;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("===> GLoableData read userinfo error");
		}
	}
	/**
	 * 获取一个带进度条的加载框
	 */
	public static Dialog getRequestDg(Context context) {
		// Each call builds a new dialog and overwrites dgloading. The dialog is returned unshown,
		// so the caller must show it.
		dgloading = new Dialog(context,R.style.loadingDialog);
		//设置进度条样式
		LinearLayout li = new LinearLayout(context);
		//防止load图的后边有幕黑效果
		li.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		ProgressBar pb = new ProgressBar(context);
		li.addView(pb);
		dgloading.setContentView(li);
		dgloading.setCanceledOnTouchOutside(false);
		
		return dgloading;
	}
	public static Dialog getNoInternetDg(final Context context) {
		return new AlertDialog.Builder(context).
		setTitle("提示")
		.setMessage("无网络连接")
		.setIcon(R.drawable.ic_launcher)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Settings open only from an Activity context; otherwise the button just closes
				// the dialog.
				if(context instanceof Activity) {
					Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
					((Activity)context).startActivity(intent);
				}
			}
		})
		.create();
	}
	//从发起请求问题到开始计时
	public static void startDialog(final Context context) {
		// Cancelling any previous timer first means only the latest request's timeout can fire.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// After 10*1000 ms, on the timer thread, a dialog still showing is dismissed and the
		// timeout toast posted. If cancleDialog already dismissed it, nothing happens.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				//连接超时
				if(GloableData.dgloading != null && GloableData.dgloading.isShowing()) {
					GloableData.dgloading.dismiss();
					timeOut(context);
				}
			}
		}, 10*1000);
	}
	public static void timeOut(final Context context) {
		// The toast is posted to the main looper because startDialog reaches here from the timer
		// thread.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(context, context.getString(R.string.timeout), 400).show();
			}
		});
	}
	public static void cancleDialog() {
		// Dismiss errors are printed and ignored; the timeout timer keeps running but later finds
		// the dialog hidden.
		try {
			if(dgloading != null && dgloading.isShowing()) {
				dgloading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**   
     * 更新listview的高度
     *    
     * @param listView   
     */  
	public static void setListViewHeight(ListView listView) {     
		 
		    // 获取listview的adapter    
		    ListAdapter listAdapter = listView.getAdapter();     
		    if (listAdapter == null) {   
		        return;   
		    }   
		 
		    // Sums each item's height measured with no size limit, then adds one divider between
		    // each pair: three 100 px items with 2 px dividers give 300 + 2*2 = 304.
		    int totalHeight = 0;     
		    int cCount = listAdapter.getCount();
		   
		 
		    for(int i=0;i<cCount;i++){   
		        View listItem = listAdapter.getView(i, null, listView);     
		        listItem.measure(0, 0);     
		        totalHeight += listItem.getMeasuredHeight();    
		    }   
		    // These params must be MarginLayoutParams, since they are cast below before the
		    // margins are zeroed.
		    ViewGroup.LayoutParams params = listView.getLayoutParams();   
		    params.height = totalHeight+(listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0)); 
		  //获取listView的布局参数   
		    ViewGroup.MarginLayoutParams mlp=(ViewGroup.MarginLayoutParams) params; 
		  //设置 上下左右的间距，参数依次为 左上右下，单位为px 
		    mlp.setMargins(0, 0, 0,0); 
		   // params.height最后得到整个ListView完整显示需要的高度   
		    listView.setLayoutParams(params);   
		 
		} 
}
