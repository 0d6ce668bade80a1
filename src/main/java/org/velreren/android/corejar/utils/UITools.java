/*
 * Each dialog method fills an AlertDialog.Builder with title, message and buttons by resource id
 * and hands it to show. The toast and visibility helpers skip a null target or a zero id instead
 * of throwing.
 */
package org.velreren.android.corejar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * Dialogs built from string resource ids, shown at once and returned.
 */
public class UITools {

	public static void showToast(Context context, int resId) {
		// A zero id, which ResourcesTool returns for an unknown name, is skipped rather than
		// passed to Toast.
		if (context != null && resId != 0) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * One button; tapping it runs okListener.
	 */
	public static AlertDialog alertDialog(Activity activity, int msgId, int okId, DialogInterface.OnClickListener okListener) {
		// Unlike showSingleButtonDialogWithResId this dialog stays cancelable, so the back key can
		// close it without okListener running.
		return show(activity, new AlertDialog.Builder(activity).setMessage(msgId).setPositiveButton(okId, okListener));
	}

	public static AlertDialog alertDialog(Activity activity, int titleId, int msgId, int okId,
			DialogInterface.OnClickListener okListener) {
		return show(activity, new AlertDialog.Builder(activity).setTitle(titleId).setMessage(msgId)
				.setPositiveButton(okId, okListener));
	}

	public static AlertDialog alertDialog(Activity activity, int msgId, int okId, int cancelId,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Turns msgId into text and reuses the String overload, so both share one builder layout.
		return alertDialog(activity, activity.getString(msgId), okId, cancelId, okListener, cancelListener);
	}

	public static AlertDialog alertDialog(Activity activity, String msg, int okId, int cancelId,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return show(activity, new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(okId, okListener)
				.setNegativeButton(cancelId, cancelListener));
	}

	public static AlertDialog showSingleButtonDialogWithResId(Activity activity, int titleId, int msgId, int buttonId,
			DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(titleId).setMessage(msgId)
				.setPositiveButton(buttonId, listener);
		// The dismiss listener runs however the dialog closes, by button, back key or a dismiss
		// call, so it suits cleanup that must happen in every case.
		if (dismissListener != null) {
			builder.setOnDismissListener(dismissListener);
		}
		return show(activity, builder);
	}

	public static AlertDialog showDoubleButtonDialogWithResId(Activity activity, int titleId, int msgId, int button1Id,
			DialogInterface.OnClickListener listener1, int button2Id, DialogInterface.OnClickListener listener2,
			DialogInterface.OnDismissListener dismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(titleId).setMessage(msgId)
				.setPositiveButton(button1Id, listener1).setNegativeButton(button2Id, listener2);
		if (dismissListener != null) {
			builder.setOnDismissListener(dismissListener);
		}
		return show(activity, builder);
	}

	/**
	 * Not shown (null) while the activity is finishing.
	 */
	private static AlertDialog show(Activity activity, AlertDialog.Builder builder) {
		// Every dialog method returns this result, so each of them can give null and callers must
		// check it before dismissing or keeping the dialog.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
