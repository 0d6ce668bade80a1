/*
 * Holds the process-wide state for the directional-flow feature: whether the entry is shown, the
 * user's number, the operator's order record and the order status derived from it. The chain runs
 * from setShowEntryStats to getUserCode, whose callback validates the number, normalises and
 * persists it through setUserCode, then runs checkOrder. That query's callback feeds
 * setAgentObject, which saves the channel id and recomputes the order status. checkDirectionFlow
 * and getIsOpen combine the operator, network type and entry flag with a stored button preference.
 * isGetNum and isGetOrder are only ever set to true, so once set they hold for the life of the
 * instance.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import hessian.AgentObject;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.hessiantask.GetAgentObject;
import org.velreren.android.corejar.thread.hessiantask.GetDirectionalFlowTV;
import org.velreren.android.corejar.thread.impl.IfaceGetNumseg;

public class DirectionalFlowTools {
	/**
	 * Created on the first getInstance call, without locking; all state lives on this one
	 * instance.
	 */
	public static DirectionalFlowTools mDirectionalFlowTools;
	public static final int GET_USERCODE_SUCCESS = 5;
	public static final int GET_USERCODE_FAIL = 6;
	public static final int ORDER_NOT_GET = 0;	//尚未判断是否合作运营商用户
	public static final int ORDER_NONE = 1;		//不是合作运营商用户
	public static final int ORDER_UNSUBCRIBED = 2;	//是运营商用户且未订购
	public static final int ORDER_SUCCESS = 3;	//是运营商用户且已订购
	public static final int ORDER_FAIL = 4;		//订购失败
	/**
	 * -1 means the open conditions were not met; otherwise it holds the stored button preference,
	 * of which only 1 counts as open.
	 */
	private int isOpen = -1;
	private AgentObject mAgentObject;

	/**
	 * Set as soon as a number request is issued or a number is set, not when a reply arrives, so
	 * it means the number was attempted.
	 */
	private boolean isGetNum;
	/**
	 * Separates ORDER_NOT_GET from ORDER_FAIL in setOrderStatus: a null agent object counts as a
	 * failure only once a query has been started.
	 */
	private boolean isGetOrder;
	private int mOrderStatus;
	private boolean isShowEntry;
	private String mUserCode;
	private String mOpera;

	private DirectionalFlowTools() {
	}

	public static DirectionalFlowTools getInstance() {
		if (mDirectionalFlowTools == null) {
			mDirectionalFlowTools = new DirectionalFlowTools();
		}
		return mDirectionalFlowTools;
	}

	//Must call setShowEntryStats() first !!!
	public void getUserCode() {
		if (checkShowEntry() && StringUtils.isEmpty(mUserCode)) {
			IfaceGetNumseg mIfaceGetNumseg = new IfaceGetNumseg();
			mIfaceGetNumseg.todo(QYVedioLib.s_globalContext, "IfaceGetNumseg",
					new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(Object... mParam) {
							// Only a first parameter that passes these checks, is not "0" and
							// matches the pattern is stored and followed by an order check;
							// otherwise the state stays unchanged.
							if (!StringUtils.isEmptyArray(mParam, 1)
									&& !"0".equals(StringUtils.toStr(mParam[0],
											"0"))
									&& StringUtils.toStr(mParam[0], "0")
											.matches("[+_-a-zA-Z0-9]+")) {
								DirectionalFlowTools.this.setUserCode((String) mParam[0]);
								DirectionalFlowTools.this.checkOrder();
							}
						}
					}, "web");
			// Marks the fetch as attempted for getCheckUserCodeBySMS and for the callback
			// overload, which will not fetch again; this overload is guarded only by the entry
			// flag and an empty mUserCode.
			isGetNum = true;
		}
	}

	/**
	 * 通过IfaceGetNumseg获取号码
	 * 
	 * @param mAbsOnAnyTimeCallBack
	 */
	public void getUserCode(final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		// Fetches at most once, and not at all if the other overload or setUserCode has already
		// set isGetNum.
		if (!isGetNum) {
			IfaceGetNumseg mIfaceGetNumseg = new IfaceGetNumseg();
			mIfaceGetNumseg.todo(QYVedioLib.s_globalContext, "IfaceGetNumseg",
					mAbsOnAnyTimeCallBack, "web");
			isGetNum = true;
		}
	}

	/**
	 * 去掉"+"号和86前缀
	 * @param usercode
	 */
	public void setUserCode(String usercode) {
		// Example: "+86123" becomes "86123" and then "123"; a number that starts with 86 but has
		// no "+" also loses those two digits. A null argument throws at replace.
		isGetNum = true;
		mUserCode = usercode.replace("+", "");
		mUserCode = mUserCode.startsWith("86") ? mUserCode.substring(2)
				: mUserCode;
		DebugLog.log("DirectionalFlowTools", mUserCode);
		// Persisted because both checkOrder overloads read the code back from preferences rather
		// than from mUserCode.
		SharedPreferencesFactory.setDirectionFlowUserCode(mUserCode);
	}

	//Must call setUserCode() first !!!
	private void checkOrder() {
		if (!StringUtils
				.isEmpty(SharedPreferencesFactory.getDirectionFlowUserCode())) {
			final GetAgentObject mGetAgentObject = new GetAgentObject(
					"checkOrder", new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(Object... mP) {
							Response res = (Response) mP[0];
							// On a non-200 response the agent is cleared but setOrderStatus is not
							// called, so mOrderStatus keeps its previous value until
							// setAgentObject runs again.
							if (res.getResponseCode() != 200) {
								mAgentObject = null;
								return;
							}
							DirectionalFlowTools.this.setAgentObject((AgentObject) res.getResponseData());
						}
					});
			mGetAgentObject.execute();
			isGetOrder = true;
		}
	}

	/**
	 * 通过GetAgentObject查询订购状态
	 * 
	 * @param mAbsOnAnyTimeCallBack
	 */
	public void checkOrder(IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		if (StringUtils.isEmpty(SharedPreferencesFactory
				.getDirectionFlowUserCode())) {
			if (mAbsOnAnyTimeCallBack != null) {
				// A missing stored number is reported as GET_USERCODE_FAIL through the
				// network-exception path, and no request is made.
				mAbsOnAnyTimeCallBack.onNetWorkException(GET_USERCODE_FAIL);
			}
		} else {
			GetAgentObject mGetAgentObject = new GetAgentObject("checkOrder",
					mAbsOnAnyTimeCallBack);
			// The reply goes only to the caller's callback; mAgentObject and the order status
			// change only if the caller passes the result to setAgentObject.
			mGetAgentObject.execute();
			isGetOrder = true;
		}
	}

	public void setAgentObject(AgentObject agentObject) {
		// A null agent keeps the previous one, but the order status is still recomputed; the
		// stored channel is the agent's channel_id, with "1" passed as the default.
		if (agentObject != null) {
			mAgentObject = agentObject;
			SharedPreferencesFactory.setDirectionFlowChannel(StringUtils.toStr(
					mAgentObject.channel_id, "1"));
		}
		setOrderStatus();
	}

	/**
	 * 通过GetDirectionalFlowTV获取免流量地址
	 * 
	 * @param pretendMp4Url
	 * @param mAbsOnAnyTimeCallBack
	 */
	public void getFreeURL(String pretendMp4Url,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		GetDirectionalFlowTV mGetDirectionalFlowTV = new GetDirectionalFlowTV(
				"getFreeURL", mAbsOnAnyTimeCallBack);
		// Makes no operator, network or order check itself; the URL goes straight to the task as
		// its execute argument.
		mGetDirectionalFlowTV.execute(pretendMp4Url);
	}

	public boolean getCheckUserCodeBySMS() {
		// True when a number request was made or recorded but no usable number is held, for
		// instance when the reply failed validation.
		return (StringUtils.isEmpty(mUserCode) && isGetNum);
	}

	public boolean isGetUserCode() {
		return isGetNum;
	}

	public AgentObject getAgentObject() {
		return (mAgentObject == null ? null : mAgentObject);
	}

	public void setOrderStatus() {
		// Example: is_order "1" with isuse "1" gives ORDER_SUCCESS, and is_order "1" with isuse
		// "0" gives ORDER_UNSUBCRIBED; any other is_order, including one toInt cannot parse
		// (default 0), gives ORDER_NONE.
		if (isGetOrder) {
			if (mAgentObject == null) {
				mOrderStatus = ORDER_FAIL;
			} else if (StringUtils.toInt(mAgentObject.is_order, 0) == 1) {
				if (StringUtils.toInt(mAgentObject.isuse, 0) == 1) {
					mOrderStatus = ORDER_SUCCESS;
				} else {
					mOrderStatus = ORDER_UNSUBCRIBED;
				}
			} else {
				mOrderStatus = ORDER_NONE;
			}
		} else {
			mOrderStatus = ORDER_NOT_GET;
		}
	}

	public int getOrderStatus() {
		return mOrderStatus;
	}

	public boolean checkDirectionFlow() {
		if (checkOpera()
				&& NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.MOBILE_3G
				&& isShowEntry) {
			// The preference is read on each call that passes the checks and also cached in
			// isOpen, which getIsOpen resets.
			isOpen = SharedPreferencesFactory.getDirectionFlowButton();
			return (isOpen == 1);
		}
		return false;
	}

	public int getIsOpen(){
		// Reset first so that a failed check reports -1 rather than a value left from an earlier
		// call.
		isOpen = -1;
		if (checkOpera()
				&& NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.MOBILE_3G
				&& isShowEntry) {
			isOpen = SharedPreferencesFactory.getDirectionFlowButton();
		}
		return isOpen;
	}
	
	/**
	 * Operator codes compared with getSimOperator's result; checkOpera tests only OPREA_UNICOM.
	 */
	private static final String OPREA_CMCC_3G = "46000";
	private static final String OPREA_CHINANET = "46003";
	private static final String OPREA_UNICOM = "46001";
	private static final String OPREA_CMCC_2G = "46002";

	public boolean checkOpera() {
		if (NetWorkTypeUtils.isThirdGeneration(QYVedioLib.s_globalContext)) {
			// The SIM operator is read once and cached, and only while on a third-generation
			// network; an empty result is read again next time.
			if (StringUtils.isEmpty(mOpera)) {
				TelephonyManager mTelephonyManager = (TelephonyManager) QYVedioLib.s_globalContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				mOpera = mTelephonyManager.getSimOperator();
			}
			return OPREA_UNICOM.equals(mOpera);
		}
		return false;
	}

	public boolean checkUserCode() {
		return !StringUtils.isEmpty(mUserCode);
	}

	public boolean checkShowEntry() {
		return isShowEntry;
	}

	public void setShowEntryStats() {
		// A stored value other than 1 hides the entry; the defaults passed in ("1" and 1) leave
		// the entry shown when nothing usable is stored.
		int isShow = StringUtils.toInt(SharedPreferencesFactory
				.getDirectFlowStats(QYVedioLib.s_globalContext, "1"), 1);
		if (isShow == 1) {
			isShowEntry = true;
		} else {
			isShowEntry = false;
		}
	}
}
