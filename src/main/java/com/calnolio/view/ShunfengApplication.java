/*
 * Application object that keeps itself in a static field, starts the Baidu map manager with an API
 * key and a listener, and loads saved user, login and collection data through GloableData. The
 * listener shows a toast on any network-state callback and on permission error 300. onTerminate
 * destroys the map manager and clears the reference.
 */
package com.calnolio.view;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.calnolio.data.GloableData;

public class ShunfengApplication extends Application {
	String apiKey = "YOUR_BAIDU_MAP_API_KEY";
	static ShunfengApplication application;
	BMapManager mapManager;
	MKGeneralListener mkListener = new MyGeneralListener();
	
    @Override
    public void onCreate() {
    	// Set first so code that reads the static field finds the instance once onCreate has
    	// begun.
    	application = this;
        mapManager = new BMapManager(this);
        // Errors from this initialisation are reported through mkListener, created when the field
        // was initialised.
        mapManager.init(apiKey, mkListener);
        // Restores the saved login (then logs in again silently) and the collected routes.
        GloableData.queryUserInfo(this);
        GloableData.LoginIn(this);
        GloableData.queryCollectionDatas(this);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // The null check and reset mean destroy() runs at most once.
        if (mapManager != null) {
            mapManager.destroy();
            mapManager = null;
        }
        super.onTerminate();
    }

    class MyGeneralListener implements MKGeneralListener {

    	@Override
    	public void onGetNetworkState(int iError) {
    		// Shown for any iError value, since the code is not checked.
    		Toast.makeText(ShunfengApplication.this, "网络连接有误.请检查", Toast.LENGTH_SHORT).show();

    	}

    	@Override
    	public void onGetPermissionState(int iError) {
    		// 300: the map key was rejected
    		if (iError == 300) {
    			Toast.makeText(ShunfengApplication.this, "授权Key有误！", Toast.LENGTH_LONG).show();
    		}
    	}
    }
}
