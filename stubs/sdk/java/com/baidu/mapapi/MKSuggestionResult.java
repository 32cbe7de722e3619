// Stand-in for the map SDK's MKSuggestionResult (com.baidu.mapapi): a search suggestion result. The app uses it only as a type.
package com.baidu.mapapi;

public class MKSuggestionResult {
}
