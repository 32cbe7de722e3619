/*
 * Error code and message; toString gives only msg, or an empty string when msg is null.
 */
package com.calnolio.integerface;

import java.io.Serializable;

/**
 * 网络请求错误信息
 * 
 */
public class ErrorInfo implements Serializable{

	public int code;
	public String msg; 
	
	@Override
	public String toString() {
		StringBuffer str=new StringBuffer(); 
		if(msg!=null)
			str.append(msg);
		return str.toString();
	}
}
