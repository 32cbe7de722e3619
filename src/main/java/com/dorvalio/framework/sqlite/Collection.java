/*
 * Plain record saved by Sqlite into a table named Collection, where id becomes an integer column
 * and every other field a text column.
 */
package com.dorvalio.framework.sqlite;

/**
 * 收藏的路线, 由 Sqlite 按公共字段保存
 */
public class Collection {
	public int id;
	public String distance;
	public String start_addr;
	public String end_addr;
	/** 头像地址 **/
	public String image;
	public String time;
	public String userName;
}
