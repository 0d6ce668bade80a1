/*
 * Downloads the current user's play records. A GET carries the auth value, and each object in
 * response.result.rc becomes an RC. Every RC gets the logged-in user's id and isUpload 1 because
 * these records came from the server. Any parse error throws away the whole list.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.RC;

/**
 * The logged-in user's play records kept on the server. paras gives a List of RC (marked as
 * uploaded), or null when the reply is not a good one.
 */
public class IfaceGetRcTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return METHOD_GET_RC;
	}

	@Override
	protected String getUrl(Context mContext, Object... mParam) {
		return getUrlWithParams(mContext, URLConstants.getIFACE_URI() + URLConstants.IFACE_SERVLET_GET_RC,
				"auth", QYVedioLib.getUserInfo().getAuth());
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		if (readRespCode(obj) != 0) {
			return null;
		}
		// The list is made before parsing, so a good reply with no rc array still returns an empty
		// list rather than null.
		List<RC> rcList = new ArrayList<RC>();
		try {
			JSONObject resultObj = readObj(readObj(new JSONObject((String) obj), "response"), "result");
			JSONArray rcArr = readArr(resultObj, "rc");
			// The user id is read once for all records; without a login response, each record gets
			// an empty user id.
			String userId = QYVedioLib.getUserInfo().getLoginResponse() == null ? ""
					: QYVedioLib.getUserInfo().getLoginResponse().getUserId();
			for (int i = 0; rcArr != null && i < rcArr.length(); i++) {
				JSONObject rcObj = readObj(rcArr, i);
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (rcObj == null) {
					continue;
				}
				RC rc = new RC();
				rc.tvId = readInt(rcObj, "tvId");
				rc.videoId = readString(rcObj, "videoId");
				rc.videoName = readString(rcObj, "videoName");
				rc.videoPlayTime = readLong(rcObj, "videoPlayTime");
				rc.videoDuration = readLong(rcObj, "videoDuration");
				rc.albumId = readInt(rcObj, "albumId");
				rc.albumName = readString(rcObj, "albumName");
				rc.addtime = readLong(rcObj, "addtime");
				rc.terminalId = readInt(rcObj, "terminalId");
				rc.channelId = readInt(rcObj, "channelId");
				rc.nextVideoUrl = readString(rcObj, "nextVideoUrl");
				rc.allSet = readInt(rcObj, "allSet");
				rc.nextTvid = readInt(rcObj, "nextTvid");
				rc._img = readString(rcObj, "_img");
				rc._sc = readString(rcObj, "_sc");
				rc.tvfcs = readString(rcObj, "tvfcs");
				rc.keyType = readInt(rcObj, "keyType");
				rc._pc = readInt(rcObj, "_pc");
				rc.t_pc = readInt(rcObj, "t_pc");
				rc.userId = userId;
				// The field keys match those IfaceUploadRcTask sends, so a record read here has
				// the same shape as one posted back.
				rc.isUpload = 1;
				rcList.add(rc);
			}
		} catch (Exception e) {
			return null;
		}
		return rcList;
	}
}
