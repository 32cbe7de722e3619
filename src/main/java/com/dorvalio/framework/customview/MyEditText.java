/*
 * EditText subclass with only the two-argument constructor that layout inflation uses; it adds no
 * behaviour.
 */
package com.dorvalio.framework.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 资料页的输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
