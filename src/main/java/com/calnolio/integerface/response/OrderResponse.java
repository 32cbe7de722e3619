/*
 * One page of OrderLog entries; its page fields are strings and its counts are boxed Integers that
 * may be null.
 */
package com.calnolio.integerface.response;

import com.calnolio.data.OrderLog;

import java.util.List;

public class OrderResponse {

	public String current_page;

	public String per_page;

	public Integer total_count;

	public Integer total_pages;

	public List<OrderLog> logs;

}
