/*
 * Feedback parameters placed into the inherited bundle; toString joins the three fields with no
 * separator, so "a", "b" and "c" give "abc".
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/***
 * 意见反馈 请求参数类
 * 
 */
public class FeedbackParams extends BaseBundleParams {

	public String contact;
	public String idea;
	public String need;

	public void print() {
		System.out.println(toString());
	}

	@Override
	public Bundle toBundle() {
		if (contact != null) {
			bundle.putString("contact", contact);
		}
		// Unlike contact and need, idea is left out of the bundle when it is empty, not only when
		// it is null.
		if (idea != null && !"".equals(idea)) {
			bundle.putString("idea", idea);
		}
		if (need != null) {
			bundle.putString("need", need);
		}
		return bundle;
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		if (contact != null)
			str.append(contact);
		if (idea != null)
			str.append(idea);
		if (need != null)
			str.append(need);
		return str.toString();
	}
};
