/*
 * Asks for the newest version with a GET that has only the common params, then reads
 * response.result.version into an InitApp.Version. On success it replaces the global
 * QYVedioLib.mInitApp.version. When there is no version object, or the JSON fails, it returns null
 * and leaves the global as it was.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.InitApp;

/**
 * Asks for the newest client version. paras puts result.version {newversion, type, url, changes}
 * into QYVedioLib.mInitApp.version and returns it, or null when the reply has none.
 */
public class UpdateTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_UPDATE;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		return getUrlWithParams(mContext, URLConstants.getIFACE_URI() + URLConstants.IFACE_SERVLET_IFACE4);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		if (readRespCode(obj) != 0) {
			return null;
		}
		try {
			JSONObject resultObj = readObj(readObj(new JSONObject((String) obj), "response"), "result");
			JSONObject versionObj = readObj(resultObj, "version");
			if (versionObj == null) {
				return null;
			}
			InitApp.Version version = new InitApp.Version();
			version.newversion = readString(versionObj, "newversion");
			version.type = readInt(versionObj, "type");
			version.url = readString(versionObj, "url");
			version.changes = readString(versionObj, "changes");
			// Stored before returning, so other code reading mInitApp sees the same object the
			// caller gets.
			QYVedioLib.mInitApp.version = version;
			return version;
		} catch (Exception e) {
			return null;
		}
	}
}
