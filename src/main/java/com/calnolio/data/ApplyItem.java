/*
 * Pairs a title with a drawable resource id, without behavior.
 */
package com.calnolio.data;

public class ApplyItem {
	public String title;
	public int drawableId;
}
