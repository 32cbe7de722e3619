/*
 * Public-field holder for one page of Honour records plus the counters describing its paging.
 */
package com.calnolio.integerface.response;

import com.calnolio.data.Honour;

import java.util.List;

public class HonoursListResponse {
	public int current_page;

	public int total_pages;

	public int per_page;
	
	public int total_count;
	
	public List<Honour> honours;
}
