/*
 * Sends one FUNCTION_GET_TV call to the address built from the stored user code and channel,
 * passing the first task parameter as its argument.
 */
package org.velreren.android.corejar.thread.hessiantask;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLDirectionalFlow;
import org.velreren.android.corejar.delegate.DelegateController;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Turns an mp4 address (params[0]) into its free-data address; the Response holds a Tv.
 */
public class GetDirectionalFlowTV extends AbstactHessianTask {

	public GetDirectionalFlowTV(String mNotifyRequestKey, IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(IDataTask.METHOD_GET_DIRECTIONALFLOW_TV, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
		this.mActivity = QYVedioLib.s_globalContext;
	}

	@Override
	protected Object process(Object... params) {
		// If StringUtils.isEmptyArray rejects params for a length of 1, it returns Integer -1 and
		// sends no request; since -1 is not a Response, the base class reports it through
		// onNetWorkException(-1).
		if (StringUtils.isEmptyArray(params, 1)) {
			return Integer.valueOf(-1);
		}
		// Kept on the task so the argument can still be reached after the call.
		this.params = params;
		String url = URLDirectionalFlow.getTv(SharedPreferencesFactory.getDirectionFlowUserCode(),
				SharedPreferencesFactory.getDirectionFlowChannel());
		// The first parameter is passed with "" as the fallback given to toStr.
		return new DelegateController(mActivity, null, null).delegateRequest(url, IDataTask.FUNCTION_GET_TV,
				StringUtils.toStr(params[0], ""));
	}
}
