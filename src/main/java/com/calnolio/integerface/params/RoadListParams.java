/*
 * Route list parameters; by_kind and page are always sent, while province, city and per_page are
 * sent only when non-null.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/***
 * 推荐路线参数类
 * 
 */
public class RoadListParams extends BaseBundleParams {
	public String start_province;
	public String start_city;
	/**
	 * Boxed, so a null value leaves per_page out of both the bundle and the query string.
	 */
	public Integer per_page;
	public int by_kind;
	public int page;

	@Override
	public Bundle toBundle() {
		if (start_province != null)
			bundle.putString("start_province", start_province);
		if (start_city != null)
			bundle.putString("start_city", start_city);
		if (per_page != null)
			bundle.putInt("per_page", per_page);
		bundle.putInt("by_kind", by_kind);
		bundle.putInt("page", page);
		return bundle;
	}

	@Override
	public String toString() {
		// by_kind and page come first; by_kind 1, page 2 and start_city "c" give
		// ?by_kind=1&page=2&start_city=c.
		StringBuffer str = new StringBuffer();
		str.append("?by_kind=");
		str.append(by_kind);
		str.append("&page=");
		str.append(page);
		if (start_province != null) {
			str.append("&start_province=");
			str.append(start_province);
		}
		if (start_city != null) {
			str.append("&start_city=");
			str.append(start_city);
		}
		if (per_page != null) {
			str.append("&per_page=");
			str.append(per_page);
		}
		return str.toString();
	}
};
