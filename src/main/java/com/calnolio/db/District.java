package com.calnolio.db;

import java.io.Serializable;

/**
 * 
 * <h1>县实体</h1>
 * 
 */
public class District extends BaseAddress implements Serializable {

	/**
	 * 所属的城市——ID
	 */
	public int city_id;

}
