/*
 * Serializable record of province, city and district names with ids.
 */
package com.calnolio.data;

public class CityResult extends MyObj {
	public String cityName;
	public int cityId;
	public String disName;
	public int districId;
	public String proName;
	public int proId;
}
