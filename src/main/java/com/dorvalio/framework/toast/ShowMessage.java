/*
 * Shows short toasts from text or a string resource, and a two-button confirm dialog whose title
 * and message come from the caller.
 */
package com.dorvalio.framework.toast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ShowMessage {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 确认对话框, 取消按钮只关闭对话框
	 */
	public static void showSureDialog(Context context, String title, String message,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		// ok and cancel run on the 确定 and 取消 buttons, and a null listener makes its button only
		// close the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", ok).setNegativeButton("取消", cancel).show();
	}
}
