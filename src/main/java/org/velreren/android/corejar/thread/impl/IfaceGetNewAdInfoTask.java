/*
 * Builds the getNewAdInfo request for one ad slot and turns its JSON reply into a NewAdInfoResult
 * holding one AD per entry. getUrl records the slot id from its first argument in _slotid, and
 * paras later stamps that value on the result and on every AD, so getUrl has to run before paras
 * on the same instance. The reply header's reason, respcode and total are copied whenever the
 * header parses. The ad list is read only when respcode is 0 and both result and adinfo are
 * present.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.AD;
import org.velreren.android.corejar.model.NewAdInfoResult;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceGetNewAdInfoTask extends BaseIfaceDataTask {

	/**
	 * Slot id from the most recent getUrl call. paras reads it as shared state, so one instance
	 * should serve one slot at a time.
	 */
	private int _slotid;

	@Override
	protected int getMethod() {
		return 4151;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		// With no arguments no URL is built, and _slotid keeps its previous value.
		if (StringUtils.isEmptyArray(paras)) {
			return null;
		}
		// paras[0] must be an Integer, or this cast throws ClassCastException before any URL is
		// produced.
		_slotid = (Integer) paras[0];
		// The query carries the fixed key, the client version, an IMEI-based id, the slot, an
		// optional page number, a page size fixed at 30 and the device identifiers. page_number is
		// left blank whenever StringUtils.isEmptyArray(paras, 2) reports true.
		StringBuffer mSB = new StringBuffer(URLConstants.getIFACE_URI())
				.append("getNewAdInfo").append("?").append("key").append("=")
				.append(QYVedioLib.param_mkey_phone).append("&")
				.append("version").append("=")
				.append(QYVedioLib.getClientVersion(mContext)).append("&")
				.append("id").append("=")
				.append(StringUtils.encoding(Utility.getIMEI(mContext)))
				.append("&").append("type=json").append("&").append("slotid")
				.append("=").append(paras[0]).append("&").append("page_number")
				.append("=")
				.append(StringUtils.isEmptyArray(paras, 2) ? "" : paras[1])
				.append("&").append("page_size").append("=").append(30)
				.append("&").append("udid").append("=")
				.append(QYVedioLib.getOpenUDID()).append("&")
				.append("openudid").append("=").append(QYVedioLib.getOpenUDID())
				.append("&").append("uniqid").append("=")
				.append(Utility.getMacAddress(mContext));
		String requestUrl = mSB.toString();
		DebugLog.log("IfaceGetNewAdInfoTask", "requestUrl = " + requestUrl);
		return requestUrl;
	}

	@Override
	public Object paras(Context mContext, Object response) {
		// A null or Integer response is treated as a failed request rather than a body, so nothing
		// is parsed.
		if (response == null || response instanceof Integer) {
			return null;
		}
		String result = (String) response;
		DebugLog.log("IfaceGetNewAdInfoTask", "result = " + result);
		JSONObject resObj = null;
		// Unparseable text returns null, whereas a well-formed reply carrying an error code still
		// returns a result object.
		try {
			resObj = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			JSONObject responseObj = readObj(resObj, "response");
			JSONObject headerObj = readObj(responseObj, "header");
			// Header fields are filled before the respcode check, so callers can read reason and
			// respcode even when no ads follow.
			NewAdInfoResult newAdInfoResults = new NewAdInfoResult();
			newAdInfoResults.setSlotid(_slotid);
			newAdInfoResults.setReason(readString(headerObj, "reason"));
			newAdInfoResults.setRespcode(readInt(headerObj, "respcode"));
			newAdInfoResults.setTotal(readInt(headerObj, "total"));
			int respcode = readInt(headerObj, "respcode");
			// Any non-zero respcode ends parsing here and returns the header-only result.
			if (respcode == -1 || respcode == -999 || respcode == -1000
					|| respcode != 0)
				return newAdInfoResults;
			JSONObject resultObj = readObj(responseObj, "result");
			if (resultObj == null)
				return newAdInfoResults;
			JSONArray newAdinfoArray = readArr(resultObj, "adinfo");
			if (newAdinfoArray == null)
				return newAdInfoResults;
			// An exception on any element jumps to the outer catch. The whole call then returns
			// null, and ads already added are discarded.
			for (int i = 0; i < newAdinfoArray.length(); i++) {
				JSONObject newAdInfoObj = newAdinfoArray.getJSONObject(i);
				AD newAdInfo = new AD();
				newAdInfo.ad_id = readInt(newAdInfoObj, "id");
				newAdInfo.partner_id = readInt(newAdInfoObj, "partner_id");
				newAdInfo.type = readInt(newAdInfoObj, "type");
				newAdInfo.is_qiyi = readInt(newAdInfoObj, "is_qiyi");
				newAdInfo.open_type = readInt(newAdInfoObj, "open_type");
				newAdInfo.ad_name = readString(newAdInfoObj, "ad_name", "");
				newAdInfo.ad_desc = readString(newAdInfoObj, "ad_desc", "");
				// The ad type decides which extra fields are read. Types 0 and 1 carry link and
				// picture fields, and type 0 also carries app details. Types 3, 4 and 5 carry icon
				// fields plus an album or page id. Any other type keeps only the common fields
				// read above.
				switch (newAdInfo.type) {
				case 0:
					newAdInfo.ad_link = readString(newAdInfoObj, "ad_link", "");
					newAdInfo.app_details = readString(newAdInfoObj,
							"app_details", "");
					newAdInfo.app_dp = readString(newAdInfoObj, "app_dp", "");
					newAdInfo.list_logo = readString(newAdInfoObj, "list_logo",
							"");
					newAdInfo.banner_pic = readString(newAdInfoObj,
							"banner_pic", "");
					newAdInfo.popup_pic = readString(newAdInfoObj, "popup_pic");
					break;
				case 1:
					newAdInfo.ad_link = readString(newAdInfoObj, "ad_link", "");
					newAdInfo.list_logo = readString(newAdInfoObj, "list_logo",
							"");
					newAdInfo.banner_pic = readString(newAdInfoObj,
							"banner_pic", "");
					newAdInfo.popup_pic = readString(newAdInfoObj, "popup_pic");
					break;
				case 4:
					newAdInfo.scolumn_id = readInt(newAdInfoObj, "scolumn_id");
					newAdInfo.album_id = readInt(newAdInfoObj, "album_id");
					newAdInfo.t_icon = readString(newAdInfoObj, "t_icon", "");
					newAdInfo.t_icon_only = readInt(newAdInfoObj, "t_icon_only");
					newAdInfo.b_icon = readString(newAdInfoObj, "b_icon", "");
					break;
				case 3:
					newAdInfo.album_id = readInt(newAdInfoObj, "album_id");
					newAdInfo.t_icon = readString(newAdInfoObj, "t_icon", "");
					newAdInfo.t_icon_only = readInt(newAdInfoObj, "t_icon_only");
					newAdInfo.b_icon = readString(newAdInfoObj, "b_icon", "");
					break;
				case 5:
					newAdInfo.page_id = readString(newAdInfoObj, "page_id", "");
					newAdInfo.t_icon = readString(newAdInfoObj, "t_icon", "");
					newAdInfo.t_icon_only = readInt(newAdInfoObj, "t_icon_only");
					newAdInfo.b_icon = readString(newAdInfoObj, "b_icon", "");
					break;

				}
				// Every AD is tagged with the slot recorded by getUrl, not with a value from the
				// reply.
				newAdInfo.slotid = _slotid;
				newAdInfoResults.addAD(newAdInfo);
			}
			return newAdInfoResults;
		} catch (Exception err) {
			err.printStackTrace();
		}
		return null;
	}

}
