/*
 * Public-field wrapper that holds a list of CarsResponse entries.
 */
package com.calnolio.integerface.response;

import java.util.List;

public class NearRoasResponse {

	public List<CarsResponse> roads;
}
