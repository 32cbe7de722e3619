// Stand-in for the map SDK's MKAddrInfo (com.baidu.mapapi): an address search result.
package com.baidu.mapapi;

public class MKAddrInfo {
	public String strAddr;
	public GeoPoint geoPt;
}
