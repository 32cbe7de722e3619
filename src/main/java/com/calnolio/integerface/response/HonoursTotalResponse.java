/*
 * Public-field holder for totals; km is text while money is a float.
 */
package com.calnolio.integerface.response;

public class HonoursTotalResponse {

	public float money;

	public String km;

	public int passengers_count;
}
