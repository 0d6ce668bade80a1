package org.velreren.android.corejar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The app's confirm dialogs. Empty titles are left out; each call shows its dialog at once and
 * returns it, or null while the activity is finishing.
 */
public class QyBuilder {

	public static AlertDialog call(Activity activity, String title, String okStr, String cancelStr, String msg,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton(okStr, okListener).setNegativeButton(cancelStr, cancelListener);
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		return show(activity, builder);
	}

	/**
	 * Message with the system's OK and Cancel buttons.
	 */
	public static AlertDialog call(Activity activity, String msg, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		return call(activity, null, activity.getString(android.R.string.ok),
				activity.getString(android.R.string.cancel), msg, okListener, cancelListener);
	}

	/**
	 * One button and no way to cancel, e.g. for a client that must be updated.
	 */
	public static AlertDialog call_single(Activity activity, int titleId, int buttonId, String msg,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(titleId).setMessage(msg)
				.setPositiveButton(buttonId, listener).setCancelable(false);
		return show(activity, builder);
	}

	private static AlertDialog show(Activity activity, AlertDialog.Builder builder) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
