package com.calnolio.db;

import java.io.Serializable;

/**
 * 
 * <h1>城市实体</h1>
 * 
 */
public class City  extends BaseAddress implements Serializable {
	/**
	 * 所属的省份——ID
	 */
	public int province_id;
}
