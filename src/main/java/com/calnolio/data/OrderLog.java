/*
 * Data holder recording one operation on an order: the order, the acting account, the operation
 * text and its time.
 */
package com.calnolio.data;

import com.calnolio.entity.UserAcountInfo;

public class OrderLog extends MyObj{
	public Integer id;
	public OrderInfo order;
	public UserAcountInfo operator;
	public String operation;
	public String created_at;
	
}
