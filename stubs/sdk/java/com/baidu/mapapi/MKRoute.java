// Stand-in for the map SDK's MKRoute (com.baidu.mapapi): a route. The app creates one but reads nothing from it.
package com.baidu.mapapi;

public class MKRoute {
}
