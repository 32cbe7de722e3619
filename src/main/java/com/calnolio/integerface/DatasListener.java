/*
 * Callback that receives a request's outcome through finish as an untyped Object.
 */
package com.calnolio.integerface;

/***
 * 网络请求回调接口
 * 
 */
public interface DatasListener {
 
	public void finish(Object obj);
}
