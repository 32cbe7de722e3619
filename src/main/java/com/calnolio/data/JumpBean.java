/*
 * Holds an index, a target class and a tag string.
 */
package com.calnolio.data;

public class JumpBean {
	public int index;
	public Class jumpClass;
	public String tag;
}
