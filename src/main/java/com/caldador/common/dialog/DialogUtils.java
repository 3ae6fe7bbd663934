/*
 * Builds and at once shows two kinds of AlertDialog from plain strings and listeners. Neither
 * method keeps or returns the dialog, so callers react only through the listeners.
 */
package com.caldador.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain message and confirm dialogs.
 */
public class DialogUtils {

	/**
	 * Shows the message with an OK button. Without a cancel listener the dialog cannot be
	 * dismissed by back, so OK is the only way out.
	 */
	public static void showMessage(Context context, String message,
			DialogInterface.OnClickListener onOk, DialogInterface.OnCancelListener onCancel) {
		// With setCancelable false, a touch outside the dialog does not close it either, so only
		// OK ends the dialog when onCancel is null.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, onOk)
				.setCancelable(onCancel != null)
				.setOnCancelListener(onCancel)
				.create();
		dialog.show();
	}

	/**
	 * Shows a question with a confirm and a cancel button; each runs its listener and closes.
	 */
	public static void showConfirmDialog(Context context, String title, String ok,
			DialogInterface.OnClickListener onOk, String cancel,
			DialogInterface.OnClickListener onCancel) {
		// No cancel listener is set, so a back press closes this dialog without running either
		// button's listener.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setPositiveButton(ok, onOk)
				.setNegativeButton(cancel, onCancel)
				.create();
		dialog.show();
	}
}
