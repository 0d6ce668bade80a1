/*
 * Runs a subclass's process() off the main thread and routes its outcome back to the callback on
 * the main thread. The request-key count in SyncRequestManager is raised once at the start and
 * lowered once at the end.
 */
package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;
import android.os.AsyncTask;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.syncRequest.SyncRequestManager;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * A hessian request run as an AsyncTask: process() does the call in the background. A Response
 * goes to onPostExecuteCallBack, anything else (no answer, bad arguments) to onNetWorkException.
 * mNotifyRequestKey is marked in the SyncRequestManager while the task runs.
 */
public abstract class AbstactHessianTask extends AsyncTask<Object, Integer, Object> {
	/**
	 * Uses the runtime class name, so log lines name the concrete subclass rather than this base.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected Context mActivity;
	/**
	 * Left for subclasses to fill in; this base never sets it or reads it.
	 */
	protected Object[] params;
	protected int mMethod;
	protected String mNotifyRequestKey;
	protected IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack;

	public AbstactHessianTask(int mMethod, String mNotifyRequestKey, IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		this.mMethod = mMethod;
		this.mNotifyRequestKey = mNotifyRequestKey;
		this.mAbsOnAnyTimeCallBack = mAbsOnAnyTimeCallBack;
	}

	protected abstract Object process(Object... params);

	@Override
	protected void onPreExecute() {
		// Paired with the removal in onPostExecute or onCancelled. AsyncTask calls only one of
		// those per run, so the count for the key drops back exactly once.
		SyncRequestManager.getInstance().addRequest(mNotifyRequestKey);
		if (mAbsOnAnyTimeCallBack != null) {
			mAbsOnAnyTimeCallBack.onPreExecuteCallBack();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			return process(params);
		} catch (Exception e) {
			DebugLog.log(TAG, "method " + mMethod + " failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		SyncRequestManager.getInstance().removeRequest(mNotifyRequestKey);
		if (mAbsOnAnyTimeCallBack == null) {
			return;
		}
		// Only a Response counts as success. A non-null result of another type, such as the
		// Integer -1 a subclass returns for missing arguments, goes to onNetWorkException(result).
		if (result instanceof Response) {
			mAbsOnAnyTimeCallBack.onPostExecuteCallBack(result);
		} else if (result == null) {
			mAbsOnAnyTimeCallBack.onNetWorkException();
		} else {
			mAbsOnAnyTimeCallBack.onNetWorkException(result);
		}
	}

	@Override
	protected void onCancelled() {
		// Without this removal, a cancelled task would leave its key marked, and isCanRequest
		// would keep refusing that key.
		SyncRequestManager.getInstance().removeRequest(mNotifyRequestKey);
		if (mAbsOnAnyTimeCallBack != null) {
			mAbsOnAnyTimeCallBack.onCancelledCallBack();
		}
	}
}
