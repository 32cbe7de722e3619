/*
 * Data holder for one order, linking passenger and driver accounts with their two Way routes and
 * carrying the amount, status, payee and timestamps; isSelected starts false.
 */
package com.calnolio.data;

import com.calnolio.entity.UserAcountInfo;

public class OrderInfo extends MyObj {

	public Integer id;
	public Integer road_id;
	public Integer applyer_id;
	public String applyer_type;
	public String payment_at;
	public Integer driver_id;
	public Integer receiver_id;
	public Integer passenger_road_id;
	public Double amount;
	public String status;
	public String status_name;
	public String payee;
	public UserAcountInfo passenger;
	public UserAcountInfo driver;
	public Way passenger_road;
	public Way driver_road;
	public String km;
	public String created_at;
	
	public boolean isSelected=false;

}
