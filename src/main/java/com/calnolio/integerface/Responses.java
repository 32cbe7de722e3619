/*
 * Read-only holder for a single-object response, where data is typed T and validation is typed E,
 * both filled from the matching JSON keys.
 */
package com.calnolio.integerface;

/**
 * 网络请求返回结果 {"result":"1","data":{...},"validation":{...},"error":{"code":0,"msg":""}}
 */
public class Responses<T, E> {

	private String result;
	private T data;
	private E validation;
	private ErrorInfo error;

	public String getResult() {
		return result;
	}

	public T getData() {
		return data;
	}

	public E getValidation() {
		return validation;
	}

	public ErrorInfo getError() {
		return error;
	}
}
