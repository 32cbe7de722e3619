/*
 * Plain holder of an HTTP status code and the response text in ins.
 */
package com.dorvalio.framework.network;

/**
 * 网络请求结果
 */
public class HttpResult {
	public int statusCode;
	public String ins;
}
