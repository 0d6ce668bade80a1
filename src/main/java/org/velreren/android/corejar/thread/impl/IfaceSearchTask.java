/*
 * Runs a keyword search within a category and page and builds a SearchResult from the reply.
 * getUrl assembles a long query; the keyword is encoded and the page size is fixed at 30. paras
 * accepts respcode 0 or the commendatory code and also updates the global
 * QYVedioLib.mPassCopyright. It then fills the category weights and the album list, each in its
 * own try block. A failure in either block keeps whatever was parsed before it, while a failure in
 * the outer parse discards the whole result.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import hessian._A;
import hessian._T;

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

public class IfaceSearchTask extends BaseIfaceDataTask {

	public IfaceSearchTask() {
	}

	@Override
	protected int getMethod() {
		return 4102;
	}

	/**
	 * Returns true to the base task's ifLoadMarkor hook.
	 */
	@Override
	protected boolean ifLoadMarkor() {
		return true;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		// Requires a five-element params array; params[0] keyword, params[1] category id,
		// params[2] page number and params[3] tn are read below.
		if (StringUtils.isEmptyArray(params, 5))
			return null;
		StringBuffer url = new StringBuffer(URLConstants.getIFACE_URI());
		url.append("searchIface");

		url.append("?").append("key").append("=").append(QYVedioLib.param_mkey_phone);
		url.append("&").append("did").append("=").append(getDID());
		url.append("&").append("id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext)));
		url.append("&").append("version").append("=").append(QYVedioLib.getClientVersion(mContext));
		url.append("&").append("all_episode").append("=").append(1);
		url.append("&").append("need_video_img").append("=").append(0);
		// The keyword is turned into a String and encoded, so non-ASCII or reserved characters are
		// sent safely.
		url.append("&").append("keyword").append("=").append(StringUtils.encoding(String.valueOf(params[0])));
		url.append("&").append("category_id").append("=").append(params[1]);
		
	    url.append("&").append("type=json");
		url.append("&").append("ua").append("=").append(Utility.getMobileModel());
		url.append("&").append("network").append("=")
				.append(NetWorkTypeUtils.getNetWorkType(mContext));
		url.append("&").append("os").append("=").append(Utility.getOSVersionInfo());
		url.append("&").append("page_number").append("=").append(params[2]);
		// Page size is fixed at 30 regardless of caller input, so params[2] pages through 30-item
		// windows.
		url.append("&").append("page_size").append("=").append(30);
		url.append("&").append(
					"platform").append("=").append(Constants.PLATFORM_TYPE.GPHONE);

		url.append("&").append("tn").append("=").append(params[3]);
		// usertype comes from the stored SNS_LOGIN_TYPE preference, with -1 passed as the default.
		url.append("&").append("usertype").append("=").append(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", -1));
		url.append("&").append("sort").append("=").append(6);
		url.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
		// Empty ppid when there is no login response.
		url.append("&").append("ppid").append("=").append(QYVedioLib.getUserInfo().getLoginResponse() == null?"":QYVedioLib.getUserInfo().getLoginResponse().getUserId());
		url.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
		url.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
		url.append("&").append("search_type").append("=").append(2);
		
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		SearchResult mSearchResult = null;

		if (obj != null && !(obj instanceof Integer)) {
			String result = (String) obj;
			// Allocated before parsing; it is reset to null if respcode is rejected or the outer
			// parse throws.
			mSearchResult = new SearchResult();

			try {
				JSONObject resObj = new JSONObject(result);
				JSONObject responseObj = readObj(resObj, "response");
				JSONObject headerObj = readObj(responseObj, "header");
				int resultType = readInt(headerObj, "respcode");
				// Accepts respcode 0 and SEARCH_RESULT_COMMENDATORY; for the latter isCommendatory
				// becomes true, marking the albums as recommendations rather than direct hits.
				if (resultType == 0 || resultType == SearchResult.SEARCH_RESULT_COMMENDATORY)
				{
					mSearchResult.isCommendatory = (resultType == SearchResult.SEARCH_RESULT_COMMENDATORY);
				
					mSearchResult.total = readInt(headerObj, "total");
					JSONObject resultObj = readObj(responseObj, "result");
					// A missing result object returns null even though total was already read.
					if (resultObj == null)
						return null;
					// Only when "all" is present does this update the process-wide mPassCopyright
					// (read with 0 as the fallback) and record the current time through
					// setQIYICOM; otherwise the previous global value stays.
					if(resultObj.has("all"))
					{
						QYVedioLib.mPassCopyright = readInt(resultObj,"all",0);
						SharedPreferencesFactory.setQIYICOM(mContext, System.currentTimeMillis());
					}
					Log("jdoe::mPassCopyright::"+QYVedioLib.mPassCopyright);
					
					// Weights are parsed in their own try so a malformed weights section is
					// silently skipped and album parsing still runs.
					try {
						mSearchResult.eventId = readString(resultObj, "eventId");
						JSONObject weightsObj = readObj(resultObj, "weights");
						JSONArray weightArrObj = readArr(weightsObj, "weight");
						if (weightArrObj != null && weightArrObj.length() > 0) {
							for (int i = 0; i < weightArrObj.length(); i++) {
								JSONObject weightObj = readObj(weightArrObj, i);
								SearchResult.Weight mWeight = new SearchResult.Weight();
								mWeight.count = readInt(weightObj, "count");
								mWeight.category_id = readInt(weightObj,
										"category_id");
								mWeight.category_name = readString(weightObj,
										"category_name");
								// Weights are only kept when SearchResult already provides a
								// wObjList; otherwise they are parsed and dropped.
								if (mSearchResult.wObjList != null)
									mSearchResult.wObjList.add(mWeight);
							}
						}
					} catch (Exception e) {
					} catch (Throwable e) {
						throw e;
					}

					// Albums get a separate try; an Exception here prints a stack trace and
					// returns the result with the albums added before the failure.
					try {
						JSONObject albumsObj = readObj(resultObj, "albums");
						JSONArray albumArrObj = readArr(albumsObj, "album");
						if (albumArrObj != null && albumArrObj.length() > 0) {
							for (int i = 0; i < albumArrObj.length(); i++) {
								JSONObject albumObj = readObj(albumArrObj, i);

								_A aObj = new _A();
								// Each album yields a pair: an _A with album fields and a _T
								// holding only tv_id, so tObjList and aObjList grow together by
								// index.
								_T tObj = new _T();

								aObj._id = readInt(albumObj, "album_id", -1);
								aObj.isfirstshow = readInt(albumObj, "isfirstshow", 0);
								aObj._cid = readInt(albumObj, "category_id");
								aObj._cname = readString(albumObj,
										"category_name", "");
								aObj.p_s = readInt(albumObj, "episode_count");
								aObj._tvs = readInt(albumObj, "tv_sets");
								aObj._vt = readInt(albumObj, "voters");
								aObj._dl = readInt(albumObj, "download");
								aObj._dn = readString(albumObj, "duration",
										"00:00:00");
								aObj._sc = readString(albumObj, "score", "0.0");
								aObj._t = readString(albumObj, "title", "");
								aObj._img = readString(albumObj, "img");
								aObj.year = readString(albumObj, "year", "");
								aObj.tag = readString(albumObj, "tag", "");
								aObj._ma = readString(albumObj, "mainactors", "");
								aObj._da = readString(albumObj, "directors", "");
								aObj.tvfcs = readString(albumObj, "tv_focus");
								aObj.cn_year = readString(albumObj, "cn_year","");
								aObj.qiyi_year = readString(albumObj, "qiyi_year","");
								aObj.fst_time = readString(albumObj,"first_issue_time", "");
								aObj.clm = readString(albumObj,"column_name", "");
								aObj._pc = readInt(albumObj, "purchase");
								aObj.m_av = readInt(albumObj, "mobile_e", -1);
								aObj.p_av = readInt(albumObj, "pad_e", -1);
								aObj.site_id = readString(albumObj,"site_id", "");
								aObj.site_name = readString(albumObj,"site_name", "");
								aObj.vedio_url = readString(albumObj,"vedio_url", "");

								// Both adds come after every read, so an album whose reads throw
								// is added to neither list and the two lists stay aligned.
								tObj._id = readInt(albumObj, "tv_id", 0);
								mSearchResult.tObjList.add(tObj);
								mSearchResult.aObjList.add(aObj);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					mSearchResult = null;
				}
			}
			catch (Exception e) {
				// Any Exception outside the two inner blocks, such as unparseable JSON, discards
				// the partial result and returns null.
				mSearchResult = null;
			}
			catch (Throwable e) {
				// Errors that are not Exceptions propagate. An Exception in the outer block
				// returns null.
				throw e;
			}
		}

		return mSearchResult;
	}
}
