// Stand-in for the map SDK's MKWalkingRouteResult (com.baidu.mapapi): a walking route search result. The app uses it only as a type.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
