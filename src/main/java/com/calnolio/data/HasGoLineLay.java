/*
 * Declares an empty class with no fields or methods.
 */
package com.calnolio.data;

public class HasGoLineLay {
}
