/*
 * One selectable time slot: title, ordering position and a checked flag that starts false.
 */
package com.calnolio.data;

/**
 * 载客时间段
 */
public class TimeBucket extends MyObj{
	public boolean checked=false;
	//文字说明。
	public String title;
	//位置确定上下关系。
	public int position;
	
}
