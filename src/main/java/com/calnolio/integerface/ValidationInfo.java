/*
 * Serializable pair of two public strings, field and label.
 */
package com.calnolio.integerface;

import java.io.Serializable;

/**
 * 验证信息
 * 
 */
public class ValidationInfo implements Serializable {
	public String field;
	public String label;
}
