/*
 * Requests the paid and Taobao product lists and the pay function through IfaceDataTaskFactory
 * tasks, and runs a background loop that logs in again until the user turns out to be a VIP. Each
 * request passes an anonymous callback that parses objs[0] with the same task's paras and hands
 * the result to an optional callback, an optional Handler, or both. PollingLogin registers a
 * callback and starts one polling thread. That thread logs in, waits on mLock for the login
 * listener to notify it, and then sleeps out the rest of POLLING_WIAT. The loop ends on VIP
 * success, on endPollingLogin, or after POLLING_TIMES attempts.
 */
package org.velreren.android.video.controllerlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.PayFunctionResult;
import org.velreren.android.corejar.model.ProductResult;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.IDataTask.AbsOnAnyTimeCallBack;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.UserInfoController.LoginListener;

public class PayFunctionController {
	private static final String TAG = "PayFunctionController";
	/**
	 * Only stored by the setter and returned by the getter at the end of this class; nothing here
	 * reads it.
	 */
	private boolean isRequestPollingLoginFromMp4Player = false;

	/**
	 * START while the polling thread loops, STOP after a VIP is detected or endPollingLogin,
	 * FAILURE once the attempt limit is used up.
	 */
	public enum POLLING_STATUS {
		POLLING_STOP, POLLING_START, POLLING_FAILURE,
	}

	private Context mContext;
	private final static String PAY_VERSION = "1.0";
	/**
	 * PAY_TYPE goes only to the pay function request, while PAY_VERSION is sent with both the paid
	 * product list and the pay request.
	 */
	private final static String PAY_TYPE= "13";
	//--------------------轮询到期取消是否会员接口以及轮询相关的define等--------------
	private int POLLING_TIMES = 3;
	/**
	 * Spacing in milliseconds between the starts of two attempts (180000 ms is three minutes); the
	 * wait is this minus the time already spent on the attempt.
	 */
	private long POLLING_WIAT = 180000L;
	/**
	 * Monitor shared by the polling thread and the login listener: the thread waits on it, and
	 * every listener outcome notifies it so the loop can continue.
	 */
	private Object mLock = new Object();
	/**
	 * Callbacks waiting for VIP success; all are invoked with no arguments and the list cleared
	 * once a login shows VIP status.
	 */
	private List<IDataTask.AbsOnAnyTimeCallBack> mListCallBack = new ArrayList<IDataTask.AbsOnAnyTimeCallBack>();
	/**
	 * volatile so the polling thread sees STOP written by endPollingLogin or by the login listener
	 * on another thread.
	 */
	volatile private POLLING_STATUS pollingStatus = POLLING_STATUS.POLLING_STOP;
	//--------------------轮询到期取消是否会员接口以及轮询相关的define等--------------
	public PayFunctionController(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	/**
	 * Copies the stored vipvr into the global init object only when it is non-empty, so an
	 * existing value is not overwritten with an empty one.
	 */
	public void init(){
		if(!StringUtils.isEmpty(SharedPreferencesFactory.getVipvr(mContext, ""))){
			QYVedioLib.mInitApp.vipvr = SharedPreferencesFactory.getVipvr(mContext, "");
		}
	}

	public void requestProductList(String region, String ver, String cid, int from, Handler mHandler){
		requestProductList(region, ver, cid, from, mHandler, null);
	}
	
	public void requestProductList(String region, String ver, String cid, int from, final AbsOnAnyTimeCallBack callBack){
		requestProductList(region, ver, cid, from, null, callBack);
	}
	
	/**
	 * Shared body of both public overloads, each of which passes null for the delivery path it
	 * does not use; getUserId yields "" for a logged-out user.
	 */
	private void requestProductList(String region, String ver, String cid, int from, final Handler mHandler, final AbsOnAnyTimeCallBack callBack){
		IfaceDataTaskFactory.mIfaceGetPaidProductList.todo(QYVedioLib.s_globalContext, TAG, new AbsOnAnyTimeCallBack() {
			
			@Override
			public void onPostExecuteCallBack(Object... objs) {
				ProductResult result = null;
				// When the check fails, result stays null and the listeners receive null instead
				// of a ProductResult.
				if(!StringUtils.isEmptyArray(objs, 1)){
					result = (ProductResult) IfaceDataTaskFactory.mIfaceGetPaidProductList.paras(QYVedioLib.s_globalContext,objs[0]);
				}
				if(callBack!= null){
					callBack.onPostExecuteCallBack(result);
				}
				// Handler listeners get what 1001 with the parsed ProductResult, or null, in obj.
				if(mHandler!= null){
					Message msg = new Message();
					msg.what = 1001;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onNetWorkException(Object... objs) {
				if(callBack!= null){
					callBack.onNetWorkException(objs);
				}
				// A network error also sends what 1001 but leaves obj null, so the handler cannot
				// tell it apart from an unparsable response.
				if(mHandler!= null){
					Message msg = new Message();
					msg.what = 1001;
					mHandler.sendMessage(msg);
				}
			}
		}, getUserId(),region, ver, cid, PAY_VERSION, from);
	}
	
	/**
	 * Delivers only through the callback; unlike the paid list it sends no user id or other
	 * parameters.
	 */
	public void requestTaoBaoProductList(final AbsOnAnyTimeCallBack callBack){
		IfaceDataTaskFactory.mIfaceGetTaoBaoProductList.todo(QYVedioLib.s_globalContext, TAG, new AbsOnAnyTimeCallBack() {
			
			@Override
			public void onPostExecuteCallBack(Object... objs) {
				ProductResult result = null;
				if(!StringUtils.isEmptyArray(objs, 1)){
					result = (ProductResult) IfaceDataTaskFactory.mIfaceGetTaoBaoProductList.paras(QYVedioLib.s_globalContext,objs[0]);
				}
				if(callBack!= null){
					callBack.onPostExecuteCallBack(result);
				}
			}
			
			@Override
			public void onNetWorkException(Object... objs) {
				if(callBack!= null){
					callBack.onNetWorkException(objs);
				}
			}
		});
	}

	public void requestPayFunction(String mobileNumber, String pid, String cid, String loginCookie, int f, Handler mHandler){
		requestPayFunction(mobileNumber, pid, cid, loginCookie, f, mHandler, null);
	}
	
	public void requestPayFunction(String mobileNumber, String pid, String cid, String loginCookie, int f, final AbsOnAnyTimeCallBack callBack){
		requestPayFunction(mobileNumber, pid, cid, loginCookie, f, null, callBack);
	}
	
	/**
	 * Same shape as the product list request, but Handler messages use what 1002 and the result is
	 * a PayFunctionResult.
	 */
	private void requestPayFunction(String mobileNumber, String pid, String cid, String loginCookie, int f , final Handler mHandler, final AbsOnAnyTimeCallBack callBack){
		IfaceDataTaskFactory.mIfacePayFunction.todo(QYVedioLib.s_globalContext, TAG, new AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... objs) {
						PayFunctionResult result = null;
						if(!StringUtils.isEmptyArray(objs, 1)){
							result = (PayFunctionResult) IfaceDataTaskFactory.mIfacePayFunction.paras(QYVedioLib.s_globalContext, objs[0]);
						}
						if(callBack!= null){
							callBack.onPostExecuteCallBack(result);
						}
						if(mHandler!= null){
							Message msg = new Message();
							msg.what = 1002;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}
					@Override
					public void onNetWorkException(Object... objs) {
						if(callBack!= null){
							callBack.onNetWorkException(objs);
						}
						if(mHandler!= null){
							Message msg = new Message();
							msg.what = 1002;
							mHandler.sendMessage(msg);
						}
					}}, getUserId(),mobileNumber,pid,cid,PAY_TYPE, PAY_VERSION,loginCookie,f);
	}
	
	//---------------------轮询到期取消是否会员的接口轮询等---------------------------
	public POLLING_STATUS getPollingStatus() {
		return pollingStatus;
	}
	
	public boolean isPolling(){
		return pollingStatus == POLLING_STATUS.POLLING_START;
	}
	
	/**
	 * synchronized so that two concurrent calls cannot both see a non-START status and start two
	 * threads; a caller arriving while polling only joins the callback list.
	 */
	public synchronized void PollingLogin(final AbsOnAnyTimeCallBack callback) {
		if (!mListCallBack.contains(callback)) {
			mListCallBack.add(callback);
		}
        if (pollingStatus != POLLING_STATUS.POLLING_START) {
        	pollingStatus = POLLING_STATUS.POLLING_START;
            Thread thread = new Thread(new Runnable() {
		            @Override
		            public void run() {
		                // loginCount counts attempts made; pollingTime marks when the current
		                // attempt window began.
		                int loginCount = 0;
		                long pollingTime = System.currentTimeMillis();
		                try { 
		                	while (pollingStatus == POLLING_STATUS.POLLING_START) {
		                		DebugLog.log("vip_log", TAG, "PollingLogin times = " + loginCount);
		                		if (loginCount < POLLING_TIMES) {
		                			// The listener may run on another thread; whatever the
		                			// outcome, it notifies mLock to release the wait that follows.
		                			ControllerManager.getUserInfoController().loginByAuth(QYVedioLib.getUserInfo().getAuthFromLoginResponse(), new LoginListener() {
		                						@Override
		                						public void onNetworkError() {
			                            			synchronized (mLock) {
			                            				try {
			                            					mLock.notify();
			                            				} catch (Exception e){
			                								DebugLog.log("vip_log", TAG, "PollingLogin onNetworkError() exception : " + e.getMessage());
			                            				}
			                            			}
		                            			}

			                        			@Override
			                        			public void onLoginSuccess() {
			                            			// On VIP, callbacks fire and the status becomes
			                            			// STOP, so the loop exits after the notify wakes the
			                            			// thread.
			                            			if (UserInfoController.isVip(null)) {	
			                            				DebugLog.log("vip_log", TAG, "PollingLogin onLoginSuccess() is Vip");
			                            				notifyVipSuccess();
						                                pollingStatus = POLLING_STATUS.POLLING_STOP;
			                            			} else{
			                            				DebugLog.log("vip_log", TAG, "PollingLogin onLoginSuccess() not Vip");
			                            			}
			                            			
		                            				synchronized (mLock) {
			                            				try {
			                            					mLock.notify();
			                            				} catch (Exception e){
			                								DebugLog.log("vip_log", TAG, "PollingLogin onLoginSuccess() exception : " + e.getMessage());
			                            				}
			                            			}
		                            			}
		                            			
		                            			// Runs each registered callback once and then
		                            			// empties the list, so later PollingLogin calls
		                            			// start with fresh callbacks.
		                            			private void notifyVipSuccess() {
		                            				if (!mListCallBack.isEmpty()) {
				                            			for(AbsOnAnyTimeCallBack callback : mListCallBack) {
				                            				callback.onPostExecuteCallBack();
				                            			}
				                            			mListCallBack.clear();
		                            				}
		                            			}
		                            			
			                        			@Override
			                        			public void onLoginFail() {
			                        				DebugLog.log("vip_log", TAG, "PollingLogin onLoginFail()");
					                            		synchronized (mLock) {
				                            				try {
				                            					mLock.notify();
				                            				} catch (Exception e){
				                								DebugLog.log("vip_log", TAG, "PollingLogin onLoginFail() exception : " + e.getMessage());
				                            				}
				                                		}
		                            			}
		                            		}
		                				);
		                			// Counted before the wait, so a failed or non-VIP login still
		                			// uses up one of the POLLING_TIMES attempts.
		                			loginCount++;
			                    	synchronized (mLock){
			                    		try {
			                    			// Blocks until one of the three listener methods calls
			                    			// notify.
			                    			mLock.wait();
			                			} catch (Exception ex) {
			                				DebugLog.log("vip_log", TAG, "PollingLogin mLock.wait() exception : " + ex.getMessage());
			                			}
			                		}
			                    	DebugLog.log("vip_log", TAG, "mLock.wait() is notified");
		                    	} else {
		                    		// Reached on the fourth pass when POLLING_TIMES is 3; the loop
		                    		// ends without invoking the registered callbacks, which remain
		                    		// in the list.
		                    		pollingStatus = POLLING_STATUS.POLLING_FAILURE;
		                    	}
		                		
		                		// Skipped when the login found a VIP, the limit was hit, or
		                		// endPollingLogin ran, so the loop exits without the long wait.
		                		if (pollingStatus == POLLING_STATUS.POLLING_START) {
		                			// Example: if the login took 5000 ms, waitTime is 180000 -
		                			// 5000 = 175000 ms; a login slower than 180000 ms gives a
		                			// value of 0 or less, and the next attempt starts at once.
		                			long waitTime = POLLING_WIAT - (System.currentTimeMillis() - pollingTime);
				                    if (waitTime > 0) {
				                    	synchronized (mLock) {
				                    		try {
				                    			mLock.wait(waitTime);
				                			} catch (Exception e) {
				                				DebugLog.log("vip_log", TAG, "PollingLogin mLock.wait(long millis) exception : " + e.getMessage());
				                			}
				                		}
				                    }
				                     DebugLog.log("vip_log", TAG, "mLock.wait(long millis) is notified");
				                    // Starts the next attempt window after the wait, so each
				                    // interval is measured from the start of its own attempt.
				                    pollingTime = System.currentTimeMillis();
		                		}
			                 }
		                } catch (Exception e) {
		                }
		            }
		        });
			thread.start();
        }
    }
	
	/**
	 * Only changes the status; nothing notifies mLock here, so a thread in a wait notices STOP
	 * only when that wait ends.
	 */
	public synchronized void endPollingLogin() {
		pollingStatus = POLLING_STATUS.POLLING_STOP;
	}
	
	/**
	 * Returns "" when the user is not logged in, and that value is sent with the product list and
	 * pay requests.
	 */
	public String getUserId(){
		String userId = "";
		if(UserInfoController.isLogin(null)){
			userId = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
		}
		return userId;		
	}

	public void setRequestPollingLoginFromMp4Player(boolean requestPollingLoginFromMp4Player) {
		this.isRequestPollingLoginFromMp4Player = requestPollingLoginFromMp4Player;
	}

	public boolean isRequestPollingLoginFromMp4Player() {
		return isRequestPollingLoginFromMp4Player;
	}
	
	
}
