// Stand-in for the map SDK's MKGeneralListener (com.baidu.mapapi): the engine's network and key reports.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
