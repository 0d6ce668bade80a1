/*
 * Requests the game count from the PPS game host and stores the parsed num_game_num value in the
 * static QYVedioLib.isPPSGameCount, returning the same value. getUrl ignores its arguments and
 * always produces the same query, action=ngns with platform=5.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;

public class IfaceGetPPSGameCountInfo extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4169;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		StringBuffer mSB = new StringBuffer(URLConstants.getPPSGameCountHost())
				.append("?").append("action").append("=")
				.append("ngns").append("&").append("platform").append("=")
				.append("5");
		String requestUrl = mSB.toString();
		DebugLog.log("IfaceGetPPSGameCountInfo",
				"IfaceGetPPSGameCountInfo", "requestUrl = "
						+ requestUrl);
		return requestUrl;
	}

	@Override
	public Object paras(Context mContext, Object response) {
		String result = (String) response;
		JSONObject resObj = null;
		try {
			resObj = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			// The count is written to shared static state before it is returned, so other code
			// sees it even if the caller drops the return value.
			QYVedioLib.isPPSGameCount = readInt(resObj, "num_game_num");
			return QYVedioLib.isPPSGameCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
