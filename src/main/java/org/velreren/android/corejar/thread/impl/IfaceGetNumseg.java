package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.common.URLDirectionalFlow;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Asks the operator agent for the phone number of this SIM (mParam[0] is the lookup type, "web").
 * The answer is the number as plain text, "0" when it is not known; paras trims it.
 */
public class IfaceGetNumseg extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_GET_NUMSEG;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		return URLDirectionalFlow.getNumsg(SharedPreferencesFactory.getDirectionFlowChannel(),
				StringUtils.isEmptyArray(mParam, 1) ? "web" : StringUtils.toStr(mParam[0], "web"));
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return obj instanceof String ? ((String) obj).trim() : null;
	}
}
