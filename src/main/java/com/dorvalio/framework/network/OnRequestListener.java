package com.dorvalio.framework.network;

/**
 * 网络请求完成回调, 失败时 httpStatusCode 为 -1, data 为 null
 */
public interface OnRequestListener {
	public void onFinish(int httpStatusCode, String data, String tag);
}
