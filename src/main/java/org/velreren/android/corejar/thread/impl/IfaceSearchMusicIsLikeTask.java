/*
 * Asks the music host whether the user has collected a song, sending ii=islike and the tv id from
 * mParam[0] as a GET; paras turns result.islike into a Boolean.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Whether the user has collected a song (mParam[0], the tv id). paras gives Boolean, or null.
 */
public class IfaceSearchMusicIsLikeTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_MUSIC_IS_LIKE;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		if (StringUtils.isEmptyArray(mParam, 1)) {
			return null;
		}
		return getUrlWithParams(mContext, URLConstants.getMusicHost_URI(), "ii", "islike", "tvid", mParam[0]);
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		if (readRespCode(obj) != 0) {
			return null;
		}
		try {
			// Only an islike of 1 gives true; any other value gives false, and a JSON failure
			// gives null.
			return readInt(readObj(readObj(new JSONObject((String) obj), "response"), "result"), "islike") == 1;
		} catch (Exception e) {
			return null;
		}
	}
}
