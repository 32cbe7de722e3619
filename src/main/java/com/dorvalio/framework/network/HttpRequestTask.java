package com.dorvalio.framework.network;

import android.os.Bundle;

import java.util.Map;

/**
 * 网络请求任务
 */
public class HttpRequestTask {
	/** 1 GET, 3 JSON(POST), 4 POST, 5 PUT, 6 DELETE **/
	public int requestType;
	public String url;
	public Bundle bundleParams;
	/** JSON 参数 **/
	public String strParams;
	/** 上传的照片: 字段名 -> 本地路径 **/
	public Map<String, String> photos;
	public OnRequestListener listener;
	public String tag;
}
