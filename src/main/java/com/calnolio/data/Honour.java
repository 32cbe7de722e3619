/*
 * Serializable record of trip counts, money, distance text, rank position and user.
 */
package com.calnolio.data;

/**
 * 我的荣誉封装
 */
public class Honour extends MyObj {
	public int passengers_count;
	public float money;
	public String km;
	public int position;
	public Integer user_id;
	public String username;
}
