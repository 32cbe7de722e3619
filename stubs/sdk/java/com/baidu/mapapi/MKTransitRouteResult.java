// Stand-in for the map SDK's MKTransitRouteResult (com.baidu.mapapi): a transit route search result. The app uses it only as a type.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
