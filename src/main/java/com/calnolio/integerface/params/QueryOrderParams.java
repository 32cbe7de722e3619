/*
 * Order query parameters; toBundle sends each non-null field, and toString joins a subset of them
 * with no separators.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

/***
 * 查询订单详情
 * 
 */
public class QueryOrderParams extends BaseBundleParams {

	public Integer id;
	public String score;
	public Double amount;
	public String payee;
	public String detail;
	public Integer order_id;
	public Integer user_id;
	public String ids;

	public void print() {
		System.out.println(toString());
	}

	@Override
	public Bundle toBundle() {
		if (id != null)
			bundle.putInt("id", id);
		// An empty score is skipped in the same way as a null one.
		if (score != null && !"".equals(score))
			bundle.putString("score", score);
		if (amount != null)
			bundle.putDouble("amount", amount);
		if (payee != null)
			bundle.putString("payee", payee);
		if (detail != null)
			bundle.putString("detail", detail);
		if (order_id != null)
			bundle.putInt("order_id", order_id);
		if (user_id != null)
			bundle.putInt("user_id", user_id);
		return bundle;
	}

	@Override
	public String toString() {
		// Appends id, amount, payee, order_id, score and user_id with no separators and leaves out
		// detail and ids; id 5, amount 2.5 and score "4" give "52.54".
		StringBuffer str = new StringBuffer();
		if (id != null) 
			str.append(id);
		if (amount != null) 
			str.append(amount);
		if (payee != null) 
			str.append(payee);
		if (order_id != null) 
			str.append(order_id);
		str.append(score);
		if (user_id != null)
			str.append(user_id);
		return str.toString();
	}
};
