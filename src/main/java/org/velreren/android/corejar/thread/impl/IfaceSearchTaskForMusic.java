/*
 * Performs the same keyword search and reply parsing as the cartoon task, with its own fixed query
 * values: all_episode 1, category_id 5, platform 33 and client_type 7. getUrl reads obj[0] as the
 * keyword and obj[2] as the page number. paras returns a SearchResult only for respcode 0 or
 * SEARCH_RESULT_COMMENDATORY with a result object present. As in the cartoon task, an "all" field
 * overwrites the static QYVedioLib.mPassCopyright and saves a time stamp.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import hessian._A;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceSearchTaskForMusic extends BaseIfaceDataTask {
	@Override
	protected boolean ifLoadMarkor() {
		return true;
	}

	@Override
	protected int getMethod() {
		return 4144;
	}
	
	@Override
	protected String getUrl(Context mContext,Object... obj) {
		// If this check passes, no URL is produced (null). Otherwise obj[0] and obj[2] are read
		// below and obj[1] is ignored.
		if (StringUtils.isEmptyArray(obj, 3)) {
			return null;
		}
		// The keyword, IMEI and model are URL-encoded, while obj[2] is appended as String.valueOf,
		// so a null page becomes "null". page_size stays at 30 per request.
		StringBuffer stringBuffer = new StringBuffer(URLConstants.getIFACE_URI())
		.append("iface33")
		.append("?")
		.append("key").append("=").append(QYVedioLib.param_mkey_phone)
		.append("&")
		.append("id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext)))
		.append("&")
		.append("version").append("=").append(QYVedioLib.getClientVersion(mContext))
		.append("&")
		.append("all_episode").append("=").append(1)
		.append("&")
		.append("did").append("=").append(getDID())
		.append("&")
		.append("need_video_img").append("=").append(0)
		.append("&")
		.append("keyword").append("=").append(StringUtils.encoding(String.valueOf(obj[0])))
		
		.append("&")
		.append("category_id").append("=").append(5)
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
		.append("platform").append("=").append(33)
		.append("&")
		.append("sort").append("=").append(6)
		.append("&")
		.append("client_type").append("=").append(7)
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


	@Override
	public Object paras(Context mContext,Object result) {
		// Stays null for a null or Integer input, for any other respcode, and when response.result
		// is missing.
		SearchResult mSearchResult = null;
		String  resultStr;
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

		// Integer inputs are rejected. Any other non-String type fails the cast before the try and
		// throws ClassCastException to the caller.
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
				// For example, respcode 0 yields isCommendatory false and
				// SEARCH_RESULT_COMMENDATORY yields true; any other code returns null.
				if (respcode == 0
						|| respcode == SearchResult.SEARCH_RESULT_COMMENDATORY) {

					mSearchResult.isCommendatory = (respcode == SearchResult.SEARCH_RESULT_COMMENDATORY);

					mSearchResult.total = readInt(headerObj, "total");

					// result
					resultObj = readObj(responseObj, "result");
					// Header values already read are discarded when there is no result object.
					if (resultObj == null) {
						mSearchResult = null;
					} else {
		                // QYVedioLib.mPassCopyright is changed only when "all" exists, defaulting
		                // to 0 if it is unreadable; otherwise the older value is logged unchanged.
		                if(resultObj.has("all")){
		                	QYVedioLib.mPassCopyright = readInt(resultObj, "all", 0);
		                	SharedPreferencesFactory.setQIYICOM(mContext,System.currentTimeMillis());
		                }
						Log("jdoe::mPassCopyright::"+QYVedioLib.mPassCopyright);

						// weights
						try {
							// Errors in the weights are swallowed without a trace. Entries added
							// before the failure remain, and album parsing still runs.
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

									// A null wObjList silently drops every weight.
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
									// album_id defaults to -1 when absent; other ints rely on the
									// two-argument readInt.
									aObj._id = readInt(albumObj, "album_id", -1);
									aObj._cid = readInt(albumObj, "category_id");
									aObj.p_s = readInt(albumObj, "episode_count");
									aObj._tvs = readInt(albumObj, "tv_sets");
									aObj._vt = readInt(albumObj, "voters");
									aObj._dl = readInt(albumObj, "download");

									// Display defaults fill absent duration, score and text
									// fields. img, tv_focus and v2_img take readString's own
									// fallback.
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
							// Albums read before the failing one are kept, and the partly filled
							// result is still returned.
							e.printStackTrace();
						}
					}
				} else {
					mSearchResult = null;
				}
			} catch (Exception e) {
			}
		} else {
			mSearchResult = null;
		}
		return mSearchResult;
	}
	
}
