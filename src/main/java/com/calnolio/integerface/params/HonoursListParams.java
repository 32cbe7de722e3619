/*
 * Paging parameters for an honours list; page is always sent, while per_page and rank are sent
 * only when set.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/**
 * 荣誉列表
 * 
 */
public class HonoursListParams  extends BaseBundleParams {

	public Integer per_page;
	public String rank;
	public int page=0;

	@Override
	public Bundle toBundle() {
		bundle.putInt("page", page);
		if (per_page != null)
			bundle.putInt("per_page", per_page);
		if (rank != null)
			bundle.putString("rank", rank);
		return bundle;
	}

	@Override
	public String toString() {
		// Builds a query string; page 2 with per_page 10 and no rank gives ?page=2&per_page=10.
		StringBuffer str = new StringBuffer();
		str.append("?page=").append(page);
		if (per_page != null) {
			str.append("&per_page=");
			str.append(per_page);
		}
		if (rank != null) {
			str.append("&rank=");
			str.append(rank);
		}
		return str.toString();
	}
}
