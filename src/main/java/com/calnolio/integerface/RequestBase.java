/*
 * Holds a single method name with a plain getter and setter.
 */
package com.calnolio.integerface;

/**
 * 所有请求类父类
 * 
 */
public class RequestBase {
	private String Method;

	public String getMethod() {
		return Method;
	}

	public void setMethod(String method) {
		Method = method;
	}
}
