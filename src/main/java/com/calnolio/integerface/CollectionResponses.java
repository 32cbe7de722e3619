/*
 * Read-only holder for a list response, filled from the JSON keys result, data, validation and
 * error; data holds T items and validation holds ValidationInfo entries.
 */
package com.calnolio.integerface;

import java.util.List;

/**
 * 列表类型的网络请求返回结果 {"result":"1","data":[...],"validation":[{"field":"","label":""}],"error":{...}}
 */
public class CollectionResponses<T, E> {

	private String result;
	private List<T> data;
	private List<ValidationInfo> validation;
	private ErrorInfo error;

	public String getResult() {
		return result;
	}

	public List<T> getData() {
		return data;
	}

	public List<ValidationInfo> getValidation() {
		return validation;
	}

	public ErrorInfo getError() {
		return error;
	}
}
