// Stand-in for the map SDK's MKPoiInfo (com.baidu.mapapi): one place of a POI search result.
package com.baidu.mapapi;

public class MKPoiInfo {
	public GeoPoint pt;
}
