// Stand-in for the map SDK's MKBusLineResult (com.baidu.mapapi): a bus line search result. The app uses it only as a type.
package com.baidu.mapapi;

public class MKBusLineResult {
}
