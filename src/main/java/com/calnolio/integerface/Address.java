/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.calnolio.integerface;

public class Address {
}
