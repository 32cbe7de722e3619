/*
 * Builds alert dialogs with a message, a title and a positive button, plus an optional negative
 * button.
 */
package com.dorvalio.framework.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用对话框
 */
public class CommonUtil {

	public static void showInfoDialog(Context context, String message) {
		// Short form with the title 提示 and one 确定 button that only closes the dialog.
		showInfoDialog(context, message, "提示", "确定", null, null);
	}

	/**
	 * negativeText 为 null 时只有确定按钮, 取消按钮只关闭对话框
	 */
	public static void showInfoDialog(Context context, String message, String title, String positiveText,
			String negativeText, DialogInterface.OnClickListener onPositive) {
		// onPositive may be null, in which case the positive button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, onPositive);
		if (negativeText != null)
			builder.setNegativeButton(negativeText, null);
		builder.show();
	}
}
