/*
 * Data holder for one system notification: id, content text and its time string.
 */
package com.calnolio.data;

public class SystemNotification extends MyObj{
	public Integer id;
	public String content;
	public String time;
}
