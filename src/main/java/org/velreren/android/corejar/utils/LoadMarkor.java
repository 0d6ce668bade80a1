package org.velreren.android.corejar.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one loading indicator of the app: a progress dialog with a message.
 */
public class LoadMarkor {

	private static LoadMarkor _instance;
	private ProgressDialog mDialog;

	private LoadMarkor() {
	}

	public static synchronized LoadMarkor getInstance() {
		if (_instance == null) {
			_instance = new LoadMarkor();
		}
		return _instance;
	}

	/**
	 * Shows msg; the back key does not close it.
	 */
	public void onShow(Context context, String msg) {
		show(context, msg, false, null);
	}

	public void onShow(Context context, int msgId) {
		if (context != null) {
			onShow(context, context.getString(msgId));
		}
	}

	/**
	 * Shows msg unless the indicator is already up; the back key closes it and runs cancelListener.
	 */
	public void onShowEx(Context context, String msg, DialogInterface.OnCancelListener cancelListener) {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		show(context, msg, true, cancelListener);
	}

	private void show(Context context, String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		onDestory();
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(msg);
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(cancelable);
		mDialog.setOnCancelListener(cancelListener);
		mDialog.show();
	}

	/**
	 * Hides the indicator.
	 */
	public void onPause() {
		if (mDialog != null && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Hides the indicator and drops it.
	 */
	public void onDestory() {
		onPause();
		mDialog = null;
	}
}
