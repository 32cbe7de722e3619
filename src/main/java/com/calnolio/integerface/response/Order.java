/*
 * Declares no members of its own, so an Order can go wherever a MyObj is accepted, such as
 * BaseActivity.jumpData.
 */
package com.calnolio.integerface.response;

import com.calnolio.data.MyObj;

public class Order extends MyObj {
}
