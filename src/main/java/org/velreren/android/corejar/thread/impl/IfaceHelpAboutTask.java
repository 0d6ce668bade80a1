/*
 * Fetches the iface15 help and about content and parses it into a HelpAndAboutInfo holding the
 * contact, about, usage and feature texts plus an optional FAQ list. paras returns null for a
 * failed request, a non-zero respcode, a missing result object, or any parse error outside the FAQ
 * block. Otherwise it returns the info, with the raw reply kept in mJosn.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.HelpAndAboutInfo;
import org.velreren.android.corejar.utils.Utility;

public class IfaceHelpAboutTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4105;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		StringBuffer mSB = new StringBuffer(URLConstants.getIFACE_URI())
				.append("iface15").append("?").append("key").append("=")
				.append(QYVedioLib.param_mkey_phone).append("&")
				.append("version").append("=")
				.append(QYVedioLib.getClientVersion(mContext)).append("&")
				.append("type=json").append("&").append("udid").append("=")
				.append(QYVedioLib.getOpenUDID()).append("&").append("openudid")
				.append("=").append(QYVedioLib.getOpenUDID()).append("&")
				.append("uniqid").append("=")
				.append(Utility.getMacAddress(mContext));
		return mSB.toString();
	}

	@Override
	public Object paras(Context mContext, Object response) {
		if (response == null || response instanceof Integer) {
			return null;
		}
		String result = (String) response;
		HelpAndAboutInfo info = null;
		try {
			JSONObject resObj = new JSONObject(result);
			JSONObject responseObj = readObj(resObj, "response");
			JSONObject headerObj = readObj(responseObj, "header");
			int respcode = readInt(headerObj, "respcode");
			if (respcode != 0)
				return info;
			JSONObject resultObj = readObj(responseObj, "result");
			if (resultObj == null)
				return info;
			info = new HelpAndAboutInfo();
			info.contact_me = readString(resultObj, "contact_me");
			info.about = readString(resultObj, "about");
			info.usage = readString(resultObj, "usage");
			info.featrues = readString(resultObj, "featrues");
			// FAQ parsing has its own try, so a malformed faqs block leaves faqs unset without
			// discarding the other texts. The array is assigned only after the loop, so a failure
			// on any single entry drops the whole list.
			try {
				JSONObject faqsObj = readObj(resultObj, "faqs");
				JSONArray faqArrObj = readArr(faqsObj, "faq");
				if (faqArrObj != null && faqArrObj.length() > 0) {
					// The array is sized from the JSON length, so index i holds the i-th q/a pair
					// in reply order.
					HelpAndAboutInfo.Faq[] faqs = new HelpAndAboutInfo.Faq[faqArrObj.length()];
					for (int i = 0; i < faqArrObj.length(); i++) {
						JSONObject faqObj = faqArrObj.getJSONObject(i);
						HelpAndAboutInfo.Faq mFaq = new HelpAndAboutInfo.Faq();
						mFaq.question = readString(faqObj, "q");
						mFaq.answer = readString(faqObj, "a");
						faqs[i] = mFaq;
					}
					info.faqs = faqs;
				}
			} catch (Exception err) {
				err.printStackTrace();
			}
			info.mJosn = result;
		} catch (Exception e) {
			info = null;
		}
		return info;
	}
}
