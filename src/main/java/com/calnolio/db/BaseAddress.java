/*
 * Shared id and name fields inherited by Province, City and District; City and District add a
 * parent id.
 */
package com.calnolio.db;

public class BaseAddress {
	/**
	 * 城市、省份Id
	 */
	public int id;
	/**
	 * 城市、省份名称
	 */
	public String name;
}
