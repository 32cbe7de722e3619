/*
 * Route search parameters with two outputs: toBundle sends only per_page, by_kind and page, while
 * toString builds a query string that covers every field.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

import java.io.Serializable;

/**
 * 查询路线
 * 
 */
public class RoadSearchParams extends BaseBundleParams implements Serializable {

	/**
	 * These string fields appear in the query string only when they are non-null.
	 */
	public String from;
	public String to;
	public String find_kind;
	public String by_at;
	/**
	 * is_return and by_at_kind are primitives, so they are always written, as false and 0 when
	 * unset.
	 */
	public boolean is_return;
	public int by_at_kind;// 是否去某地的标识
	public String by_at_array;// 哪几天去
	public String return_at;// 什么时候回归
	public String by_at_hour;
	public String by_at_minute;
	public String return_at_minute;
	public String return_at_hour;
	public Integer per_page;
	public int by_kind;
	public int page;

	@Override
	public Bundle toBundle() {
		if (per_page != null)
			bundle.putInt("per_page", per_page);
		bundle.putInt("by_kind", by_kind);
		bundle.putInt("page", page);
		return bundle;
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		// by_kind and page lead, then the non-null filters and the two always-present flags in a
		// fixed order; by_kind 0, page 1 and from "A" give
		// ?by_kind=0&page=1&from=A&is_return=false&by_at_kind=0.
		str.append("?by_kind=");
		str.append(by_kind);
		str.append("&page=");
		str.append(page);
		if (from != null) {
			str.append("&from=");
			str.append(from);
		}
		if (to != null) {
			str.append("&to=");
			str.append(to);
		}
		if (find_kind != null) {
			str.append("&find_kind=");
			str.append(find_kind);
		}
		if (by_at != null) {
			str.append("&by_at=");
			str.append(by_at);
		}

		str.append("&is_return=");
		str.append(is_return);

		str.append("&by_at_kind=");
		str.append(by_at_kind);

		if (by_at_array != null) {
			str.append("&by_at_array=");
			str.append(by_at_array);
		}
		if (return_at != null) {
			str.append("&return_at=");
			str.append(return_at);
		}
		if (by_at_hour != null) {
			str.append("&by_at_hour=");
			str.append(by_at_hour);
		}
		if (by_at_minute != null) {
			str.append("&by_at_minute=");
			str.append(by_at_minute);
		}
		if (return_at_minute != null) {
			str.append("&return_at_minute=");
			str.append(return_at_minute);
		}
		if (return_at_hour != null) {
			str.append("&return_at_hour=");
			str.append(return_at_hour);
		}
		if (per_page != null) {
			str.append("&per_page=");
			str.append(per_page);
		}
		return str.toString();
	}
}
