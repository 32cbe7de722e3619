/*
 * ProgressBar that passes the horizontal progress bar style attribute as its default, so a layout
 * gets a horizontal bar without naming that style.
 */
package com.dorvalio.framework.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 资料完整度进度条 (水平, 样式在布局中设置)
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
