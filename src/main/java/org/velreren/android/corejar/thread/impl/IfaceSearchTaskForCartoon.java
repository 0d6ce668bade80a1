/*
 * Builds the search request URL for one fixed category and turns the JSON reply into a
 * SearchResult. getUrl reads only obj[0] (keyword) and obj[2] (page number) and fills the
 * remaining query fields from device, client and login state. paras reads response.header for the
 * status and total, then response.result for an optional "all" value and two lists: category
 * weights and albums mapped onto _A records. When "all" is present, parsing also writes the shared
 * static QYVedioLib.mPassCopyright and stores a time stamp through SharedPreferencesFactory, so
 * each parse can change global state that other code reads.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import hessian._A;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceSearchTaskForCartoon extends BaseIfaceDataTask {
	@Override
	protected boolean ifLoadMarkor() {
		return true;
	}

	/**
	 * The music search task returns the same method code; the two differ only in their query
	 * parameters.
	 */
	@Override
	protected int getMethod() {
		return 4144;
	}
	
	@Override
	protected String getUrl(Context mContext,Object... obj) {
		// If this check passes, the method returns null instead of a URL, so no request is built;
		// obj[1] is never read.
		if (StringUtils.isEmptyArray(obj, 3)) {
			return null;
		}
		// Parameters are appended in a fixed order. The keyword, device id and model go through
		// StringUtils.encoding, but obj[2] is appended through StringBuffer.append(Object), so a
		// null page number becomes the text "null". page_size is fixed at 30. ppid is empty when
		// there is no login response.
		StringBuffer stringBuffer = new StringBuffer(URLConstants.getIFACE_URI())
		.append("iface33")
		.append("?")
		.append("key").append("=").append(QYVedioLib.param_mkey_phone)
		.append("&")
		.append("id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext)))
		.append("&")
		.append("version").append("=").append(QYVedioLib.getClientVersion(mContext))
		.append("&")
		.append("all_episode").append("=").append(-1)
		.append("&")
		.append("did").append("=").append(getDID())
		.append("&")
		.append("need_video_img").append("=").append(0)
		.append("&")
		.append("keyword").append("=").append(StringUtils.encoding(String.valueOf(obj[0])))
		
		.append("&")
		.append("category_id").append("=").append(4)
		.append("&")
		.append("type=json")
		.append("&")
		.append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel()))
		.append("&")
		.append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext))
		.append("&")
		.append("os").append("=").append(Utility.getOSVersionInfo())
		.append("&")
		.append("page_number").append("=").append(obj[2])
		.append("&")
		.append("page_size").append("=").append(30)
		.append("&")
		.append("only_total").append("=").append(0)
		.append("&")
		.append("platform").append("=").append(Constants.PLATFORM_TYPE.GPHONE)
		.append("&")
		.append("sort").append("=").append(6)
		.append("&")
		.append("client_type").append("=").append(3)
		.append("&")
		.append("need_recommend").append("=").append(1)
		.append("&")
		.append("all_fields").append("=").append(0)
		.append("&")
		.append("udid").append("=").append(QYVedioLib.getOpenUDID())
		.append("&")
        .append("ppid").append("=").append(QYVedioLib.getUserInfo().getLoginResponse()==null?"":QYVedioLib.getUserInfo().getLoginResponse().getUserId())
        .append("&")
        .append("openudid").append("=").append(QYVedioLib.getOpenUDID())
        .append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext))
        .append("&")
        .append("usertype").append("=").append(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", -1))
        ;

		return stringBuffer.toString();
	}

	/**
	 * Returns null for a null or Integer result, for any respcode other than 0 or
	 * SEARCH_RESULT_COMMENDATORY, when the result object is missing, and when the outer try throws.
	 */
	@Override
	public Object paras(Context mContext,Object result) {
		// Stays null until the input passes the type check below. Every rejecting branch sets it
		// back to null, so only a fully accepted parse returns an object.
		SearchResult mSearchResult = null;
		String resultStr;
		JSONObject resObj;
		JSONObject responseObj;
		JSONObject headerObj;
		JSONObject resultObj;
		JSONObject weightsObj;
		JSONArray weightArrObj;
		JSONObject weightObj;
		org.velreren.android.corejar.model.SearchResult.Weight mWeight;

		JSONObject albumsObj;
		JSONArray albumArrObj;
		JSONObject albumObj;
		
		_A aObj;

		// Any non-null value that is not an Integer is cast to String outside the try, so callers
		// must pass the reply body as a String or a ClassCastException escapes.
		if (result != null && (!(result instanceof Integer))) {
			resultStr = (String) result;
			mSearchResult = new SearchResult();
			try {
				resObj = new JSONObject(resultStr);

				// response
				responseObj = readObj(resObj, "response");

				// header
				headerObj = readObj(responseObj, "header");
				int respcode = readInt(headerObj, "respcode");
				// Both accepted codes fill the same fields. For example, respcode 0 gives
				// isCommendatory false, and SEARCH_RESULT_COMMENDATORY gives true.
				if (respcode == 0
						|| respcode == SearchResult.SEARCH_RESULT_COMMENDATORY) {

					mSearchResult.isCommendatory = (respcode == SearchResult.SEARCH_RESULT_COMMENDATORY);

					mSearchResult.total = readInt(headerObj, "total");

					// result
					resultObj = readObj(responseObj, "result");
					if (resultObj == null) {
						mSearchResult = null;
					} else {
		                // The shared value is overwritten only when "all" is present, with 0 when
		                // it cannot be read as an int. Otherwise the previous value stays and is
		                // only logged.
		                if(resultObj.has("all")){
		                	QYVedioLib.mPassCopyright = readInt(resultObj, "all", 0);
		                	SharedPreferencesFactory.setQIYICOM(mContext,System.currentTimeMillis());
		                }
						Log("jdoe::mPassCopyright::"+QYVedioLib.mPassCopyright);
						// weights
						try {
							// Weights have their own try with an empty catch. A bad entry stops
							// the remaining weights silently, but weights added before it are kept
							// and albums are still parsed.
							weightsObj = readObj(resultObj, "weights");
							weightArrObj = readArr(weightsObj, "weight");
							if (weightArrObj != null
									&& weightArrObj.length() > 0) {
								for (int i = 0; i < weightArrObj.length(); i++) {
									weightObj = readObj(weightArrObj, i);
									mWeight = new SearchResult.Weight();

									mWeight.count = readInt(weightObj, "count");
									mWeight.category_id = readInt(weightObj,
											"category_id");
									mWeight.category_name = readString(
											weightObj, "category_name");

									// Weights are dropped without error when the list is null.
									// Albums are added to aObjList with no such check.
									if (mSearchResult.wObjList != null) {
										mSearchResult.wObjList.add(mWeight);
									}
								}
							}
						} catch (Exception e) {
						}

						try {
							// albums
							albumsObj = readObj(resultObj, "albums");
							albumArrObj = readArr(albumsObj, "album");
							if (albumArrObj != null
									&& albumArrObj.length() > 0) {
								for (int i = 0; i < albumArrObj.length(); i++) {
									albumObj = readObj(albumArrObj, i);
									aObj = new _A();
									// Only album_id carries an explicit default (-1). The other
									// ints use whatever the two-argument readInt falls back to.
									aObj._id = readInt(albumObj, "album_id", -1);
									aObj._cid = readInt(albumObj, "category_id");
									aObj.p_s = readInt(albumObj, "episode_count");
									aObj._tvs = readInt(albumObj, "tv_sets");
									aObj._vt = readInt(albumObj, "voters");
									aObj._dl = readInt(albumObj, "download");

									// Missing text fields get display defaults such as "00:00:00"
									// and "0.0". img, tv_focus and v2_img use the two-argument
									// readString and its own fallback.
									aObj._dn = readString(albumObj, "duration",
											"00:00:00");
									aObj._sc = readString(albumObj, "score",
											"0.0");
									aObj._t = readString(albumObj, "title", "");
									aObj._img = readString(albumObj, "img");
									aObj.year = readString(albumObj,
											"year", "");
									aObj.tag = readString(albumObj,
											"tag", "");
									
									aObj._ma = readString(albumObj, "mainactors",
											"");
									aObj._da = readString(albumObj, "directors",
											"");

									aObj.tvfcs = readString(albumObj,
											"tv_focus");
									aObj.cn_year = readString(albumObj,
											"cn_year", "");
									aObj.qiyi_year = readString(albumObj,
											"qiyi_year", "");	
									
									aObj.fst_time = readString(albumObj,
									"first_issue_time", "");
									aObj.clm = readString(albumObj,
									"column_name", "");
									
									aObj.v2_img = readString(albumObj, "v2_img");

									mSearchResult.aObjList.add(aObj);
								}
							}
						} catch (Exception e) {
							// An album failure keeps the albums parsed so far, and the
							// SearchResult is still returned with its header fields.
							e.printStackTrace();
						}
					}
				} else {
					mSearchResult = null;
				}
			} catch (Exception e) {
				mSearchResult = null;
			}
		} else {
			mSearchResult = null;
		}
		return mSearchResult;
	}
}
