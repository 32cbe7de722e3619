/*
 * Has the same shape as RoadListResponse: one page of Way records with paging counters.
 */
package com.calnolio.integerface.response;

import com.calnolio.data.Way;

import java.util.List;

public class RoadSearchResponse {

	public int current_page;

	public int total_pages;

	public int per_page;
	
	public int total_count;
	
	public List<Way> roads;
}
