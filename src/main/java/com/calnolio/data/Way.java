/*
 * Data holder for one trip route. It keeps the start and end as province, city, area and address,
 * departure and return times both as whole strings and as hour/minute parts, and the seat counts.
 * It also holds the road steps, the map bounds and the orders placed on the route. The inner
 * classes describe the bounding-box corners and the step coordinates.
 */
package com.calnolio.data;

import com.calnolio.entity.UserAcountInfo;

import java.util.List;

public class Way extends MyObj {
	public String distance;
	public List<RoadSteps> road_steps;
	public String by_at;
	public int order_status;
	public List<OrderInfo> orders;
	
	public String myOrderStatus;

	public List<Integer> by_at_array;
	
	public String start_area;

	public Integer user_id;

	public String end_addr;

	public String go_or_stop;
	// 车序号
	public Integer id;

	public Bounds bounds;

	public String remark;

	public String start_province;

	// 可载人数
	public int preset_num;

	public int seat_num;
	// 是否往返
	public boolean is_return;
	public boolean is_full;
	// 类型1, 随走随停 2, 按时出发
	public int by_kind;

	public String start_city;

	public String return_at_hour;
	public String return_at_minute;

	public String end_province;
	// 终点区域
	public String end_area;
	public String by_at_minute;

	public String steps;

	public String end_city;
	// 出发时间
	public String by_at_hour;
	public String return_at;

	public String start_addr;
	/**
	 * Starts from UserAcountInfo.instance() rather than null.
	 */
	public UserAcountInfo user = UserAcountInfo.instance();
	public String created_at;
	// 已载站点
	public int real_num;

	public int is_car_owner;

	public int by_at_kind;

	/**
	 * Bounds, RoadSteps and Location are inner, not static nested, classes, so creating one
	 * directly needs an enclosing Way instance.
	 */
	public class Bounds extends MyObj {
		public Location northeast;
		public Location southwest;
		
	}

	public class RoadSteps extends MyObj {
		public int position;
		public String name;
		public String remark;
		public double lng;
		public double lat;
	}

	public class Location extends MyObj {
		public double lng;
		public double lat;
	}
}
