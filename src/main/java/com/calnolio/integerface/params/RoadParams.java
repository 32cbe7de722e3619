/*
 * Add-or-edit route parameters: a road string plus an optional id and user_id, each sent only when
 * non-null.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/***
 * 添加修改路线参数类
 * 
 */
public class RoadParams extends BaseBundleParams {
	public String road;
	public Integer id;
	public Integer user_id;

	@Override
	public Bundle toBundle() {
		if (road != null)
			bundle.putString("road", road);
		if (id != null)
			bundle.putInt("id", id);
		if (user_id != null)
			bundle.putInt("user_id", user_id);
		return bundle;
	}

	@Override
	public String toString() {
		// Joins id, user_id and road with no separator; id 3, user_id 7 and road "r" give "37r".
		StringBuffer str = new StringBuffer();
		if (id != null)
			str.append(id);
		if (user_id != null) {
			str.append(user_id);
		}
		if (road != null)
			str.append(road);
		return str.toString();
	}
}
;
