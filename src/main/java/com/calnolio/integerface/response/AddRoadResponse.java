/*
 * Response type that reuses all of Way's fields and adds none.
 */
package com.calnolio.integerface.response;

import com.calnolio.data.Way;

@SuppressWarnings("serial")
//增减线路
public class AddRoadResponse extends Way {
}
