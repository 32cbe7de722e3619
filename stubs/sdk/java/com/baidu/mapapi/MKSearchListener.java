// Stand-in for the map SDK's MKSearchListener (com.baidu.mapapi): receives an MKSearch's results.
package com.baidu.mapapi;

public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetBusDetailResult(MKBusLineResult res, int error);

	void onGetSuggestionResult(MKSuggestionResult res, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetRGCShareUrlResult(String url, int error);
}
