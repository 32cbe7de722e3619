/*
 * Serializable envelope of a mobile number, a session id and a typed Params payload.
 */
package com.calnolio.integerface.params;

import java.io.Serializable;

public class BaseParams<T> implements Serializable {
	public String mobile;
	public T Params;
	public String SESSION_ID;
}
