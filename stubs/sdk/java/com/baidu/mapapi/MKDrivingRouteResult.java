// Stand-in for the map SDK's MKDrivingRouteResult (com.baidu.mapapi): a driving route search result. The app uses it only as a type.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
