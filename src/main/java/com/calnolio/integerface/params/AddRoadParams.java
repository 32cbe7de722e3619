/*
 * Serializable wrapper that carries one road value of a caller-chosen type T.
 */
package com.calnolio.integerface.params;

import java.io.Serializable;

/***
 * 常用路线 请求参数类
 * 
 */
public class AddRoadParams<T> implements Serializable {
	public T road;
}
