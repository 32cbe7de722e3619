/*
 * Pairs a Baidu OverlayItem with an integer list position, both set by the constructor.
 */
package com.calnolio.data;

import com.baidu.mapapi.OverlayItem;

public class MyOverLayItem {
	public int position;
	public OverlayItem overitem;
	public MyOverLayItem(OverlayItem overitem, int position) {
		super();
		this.position = position;
		this.overitem = overitem;
	}
}
