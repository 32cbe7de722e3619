/*
 * Base class making subclasses Serializable; it adds no members itself.
 */
package com.calnolio.data;

import java.io.Serializable;

public class MyObj implements Serializable{

}
