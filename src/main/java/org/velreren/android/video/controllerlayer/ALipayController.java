/*
 * Runs an Alipay payment and then refreshes the user's login to learn the outcome. doPay saves
 * p00001 and asks the server for payment content; that content goes to MobileSecurePayer together
 * with a Handler. The Handler's RQF_PAY message carries Alipay's return string to
 * requestPayConfirm, which sends it to the server with the saved p00001. The confirm result
 * becomes the flag passed to doLogin, which logs in again with the stored cookie and reports to
 * uiCallBack and aLiPayCallBack. PollingLogin separately retries login on a background thread
 * until the account turns VIP or three attempts are used.
 */
package org.velreren.android.video.controllerlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DoPayAction;
import org.velreren.android.corejar.model.SecurePayAction;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.alipay.MobileSecurePayHelper;
import org.velreren.android.video.controllerlayer.alipay.MobileSecurePayer;

public class ALipayController {
	//SDK BugLog TAG
	private static final String TAG = "ALipay";
	//Alipay Client 名称
	public static final String ALIPAY_APK_NAME = "Alipay_msp_online.apk";
	//智付通支付宝确认支付结果标示
	private static final String PAY_CONFIRM_RESULT_A00000 = "A00000";
	//智付通支付宝确认支付结果标示
	private static final String PAY_CONFIRM_RESULT_Q00301 = "Q00301";
	//支付宝确认支付结果支付成功标示
	private static final int PAY_CONFIRM_RESULT_PAY_SUCCESS = 1;
	//事件码基数
	public static final int BASE_ID = 0;
	//支付宝登录成功
	public final static int EVENT_ALIPAY_SUCCESS = BASE_ID+1000;
	//支付宝登录支付确认回调接口网络异常
	public final static int EVENT_ALIPAY_CONFIRM_NETWORKEXCEPTION = BASE_ID+1001;
	//支付宝登录请求支付信息接口网络异常
	public final static int EVENT_ALIPAY_REQUESTPAYINFO_NETWORKEXCEPTION = BASE_ID+1002;
	//支付宝登录成功后的确认登录回调接口成功
	public final static int EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_SUCCESS = BASE_ID+1003;
	//支付宝登录成功后的确认登录回调接口失败
	public final static int EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_FAILD = BASE_ID+1004;
	//支付宝登录成功后的确认登录回调接口网络异常
	public final static int EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_NETWORKEXCEPTION = BASE_ID+1005;
	//支付宝登录获取支付信息接口失败
	public final static int EVENT_ALIPAY_GET_PAYINFO_FAILD = BASE_ID+1006;
	//支付宝登录失败
	public final static int EVENT_ALIPAY_FAILD = BASE_ID+1007;
	//支付宝错误
	public final static int EVENT_ALIPAY_ERROR = BASE_ID+1008;
	
	//支付宝请求码 - RQF_PAY
	public final static int RQF_PAY = BASE_ID+1;
	//支付宝请求码 - RQF_INSTALL_CHECK
	public final static int RQF_INSTALL_CHECK = BASE_ID+2;
	//instance
	protected static ALipayController _instance;
	/**
	 * The Context given on the first call is the one kept; later calls ignore their argument until
	 * onALipayControllerDestroy clears _instance.
	 */
	public  static synchronized ALipayController getInstance(Context context) {
        if (_instance == null) {
        	_instance = new ALipayController(context);
        }
        return _instance;
    }
	//CallBack event
	public interface ALipayControllerCallBack{
		/**
		 * doLogin passes EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_SUCCESS and the SecurePayAction;
		 * PollingLogin passes the event code alone.
		 */
		void onALiPaySuccess(Object...objects);
		/**
		 * The first argument is one of the EVENT_ codes (ERROR, GET_PAYINFO_FAILD, FAILD,
		 * AFTER_CONFIRM_LOGIN_FAILD), followed by the SecurePayAction when called from doLogin.
		 */
		void onALiPayFaild(Object...objects);
		/**
		 * Called with no arguments when the device is found offline, with the data task's own
		 * arguments when a request fails, and with
		 * EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_NETWORKEXCEPTION plus the SecurePayAction when re-login
		 * fails.
		 */
		void onNetWorkException(Object...objects);
	}
	//mContext
	private Context mContext;
	//SDK需要重新登录时登录界面ui的回调
	private ALipayControllerCallBack uiCallBack = null;
	//SDK需要重新登录时非登录界面ui的回调
	private ALipayControllerCallBack aLiPayCallBack = null;
    public ALipayControllerCallBack getaLiPayCallBack() {
		return aLiPayCallBack;
	}
    //构造函数
    public ALipayController(Context context) {
    	this.mContext = context;
    }
    
    /**
     * Only _instance and uiCallBack are cleared; aLiPayCallBack stays set on this object, and the
     * next getInstance builds a new controller.
     */
    public void onALipayControllerDestroy() {
    	_instance = null;
    	uiCallBack = null;
    }
    
    //启动支付界面
    public void getALipayController(boolean isSearchUiplayer, Class<?> cls,ALipayControllerCallBack cb) {
    	// Each call replaces the earlier callback, so doLogin reports only to the most recent
    	// caller.
    	aLiPayCallBack = cb;
    	Intent alipay_webIntent = new Intent();
    	alipay_webIntent.setClass(this.mContext,cls);
    	alipay_webIntent.putExtra("isSearchUiplayer",isSearchUiplayer);
    	// mContext can be any Context, and Android requires this flag when an activity is started
    	// from a non-Activity context.
    	alipay_webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	this.mContext.startActivity(alipay_webIntent);
    }
    
    //setUICallBack
  	public void setUICallBack(ALipayControllerCallBack uiCallBack) {
  		this.uiCallBack = uiCallBack;
  	}

	//智付通带过来的宝付内容
  	private String _P00001 = "";
  	
	//支付宝支付
	public void doPay(String pid,String aid,String amount,String fc,String p00001,Activity activity) {
        // requestPayConfirm later sends _P00001, so starting through doPay rather than
        // requestPayInfo is what makes the confirm request carry this value.
        _P00001 = p00001;
        requestPayInfo(pid,aid,amount,fc,p00001,activity);
	}
	
	//从服务器请求支付信息
	public void requestPayInfo(String pid,String aid,String amount,String fc,String p00001,final Activity activity) {
		//检查是否要获取支付信息
	   	MobileSecurePayHelper mobileSecurePayHelper = new MobileSecurePayHelper(activity);
		// When detection fails, no request is sent: the failure is logged as an uninstalled client
		// and uiCallBack gets EVENT_ALIPAY_ERROR.
		final boolean action = mobileSecurePayHelper.detectMobile_sp();
		if(!action){//无client无法获取支付信息
		   	DebugLog.log(TAG, "ali pay client uninstalled!!");
			if(uiCallBack != null) {
				uiCallBack.onALiPayFaild(EVENT_ALIPAY_ERROR);
			}
		}else {
			if(activity!=null) {
				// A null activity skips this offline check, and the request goes out regardless.
				if(NetWorkTypeUtils.getNetworkStatus(activity) == NetWorkTypeUtils.NetworkStatus.OFF) {
					if(uiCallBack != null) {
						uiCallBack.onNetWorkException();
					}
					return;
				}
			}
			// pid, aid, amount, fc and p00001 are the request parameters; the raw response comes
			// back in objects[0] and is turned into a DoPayAction by paras.
			IfaceDataTaskFactory.mIfaceDoPayActionTask.todo(mContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack(){
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					DoPayAction doPayAction = null;
					// When isEmptyArray reports no result, doPayAction stays null and the
					// GET_PAYINFO_FAILD branch below runs.
					if(!StringUtils.isEmptyArray(objects, 1)){
						doPayAction = (DoPayAction) IfaceDataTaskFactory.mIfaceDoPayActionTask
								.paras(mContext, objects[0]);
					}
					if(doPayAction == null) {
						if(uiCallBack != null) {
							uiCallBack.onALiPayFaild(EVENT_ALIPAY_GET_PAYINFO_FAILD);
						}
					}else {
						if(activity!=null) {
							// The network is checked again because it can drop while the request
							// is in flight; being offline now stops the flow before the payer
							// starts.
							if(NetWorkTypeUtils.getNetworkStatus(activity) == NetWorkTypeUtils.NetworkStatus.OFF) {
								DebugLog.log(TAG, "requestPayInfo.....NetworkStatus....0.....");
								if(uiCallBack != null) {
									uiCallBack.onNetWorkException();
								}
								return;
							}
						}
						// The payer starts only for non-empty content. RQF_PAY tags the result so
						// that the Handler below routes it to requestPayConfirm.
						if(doPayAction.getData() != null && !StringUtils.isEmpty(doPayAction.getData().content)) {
							DebugLog.log(TAG, "requestPayInfo..content..........." + doPayAction.getData().content);
							MobileSecurePayer msp = new MobileSecurePayer();
							msp.pay(doPayAction.getData().content, initAliPayCallBackHandler(), RQF_PAY, mContext);
						}else if(uiCallBack != null) {
							uiCallBack.onALiPayFaild(EVENT_ALIPAY_GET_PAYINFO_FAILD);
						}
					}
				}
				@Override
				public void onNetWorkException(Object... objects) {
					if(uiCallBack != null) {
						uiCallBack.onNetWorkException(objects);
					}
				}
			}, pid, aid, amount, fc,p00001);
		}
	}

	//向智付通请求支付确认
	private void requestPayConfirm(String reqContent) {
		// The request sends Alipay's raw return string and the _P00001 saved by doPay.
		IfaceDataTaskFactory.mIfaceDoPayConfirmActionTask.todo(
				mContext,TAG, 
				new IDataTask.AbsOnAnyTimeCallBack(){
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				SecurePayAction securePayAction = null;
				if(!StringUtils.isEmptyArray(objects, 1)){
		        	securePayAction = (SecurePayAction) IfaceDataTaskFactory.mIfaceDoPayConfirmActionTask
		        			.paras(mContext, objects[0]);
		        	if(securePayAction != null) {
		        		DebugLog.log(TAG, "IfaceDoPayConfirmActionTask onPostExecuteCallBack......."
		        				+ "getCode......"+securePayAction.getCode());
		        	}
				}
		        
		        if(securePayAction != null) {
		        	// Success needs all three: code A00000, non-null data and status equal to 1.
		        	// Any other code, status or a null parse goes to doLogin with false.
		        	if(PAY_CONFIRM_RESULT_A00000.equals((securePayAction.getCode())) 
			        		&& securePayAction.getData()!=null && securePayAction.getData().status==PAY_CONFIRM_RESULT_PAY_SUCCESS) {
			        	// Both branches log in again, because on the false path the VIP state
			        	// after login still decides whether success is reported.
			        	doLogin(securePayAction,true);
		        	}else {
				        	doLogin(securePayAction,false);
		        	}
		        }else {
		        	doLogin(securePayAction,false);
		        }
			}

			@Override
			public void onNetWorkException(Object... objects) {
				if(uiCallBack != null) {
					uiCallBack.onNetWorkException(objects);
				}
			}
		}, reqContent, _P00001);
	}
	
	//初始化支付宝回调函数
	private Handler initAliPayCallBackHandler(){
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// Casting a non-String obj throws; the catch below only prints it, so no
					// confirm request is sent for that message.
					String strRet = (String) msg.obj;
					DebugLog.log(TAG, strRet);
					// Only RQF_PAY messages go on to the confirm step; any other what value is
					// just logged.
					switch (msg.what) {
					case RQF_PAY:
						DebugLog.log(TAG, "alipay return str......................." + strRet);
						requestPayConfirm(strRet);
						break;
					}
					
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	//执行登录操作
	
	private void doLogin(final SecurePayAction securePayAction,final boolean payconfirmState) {
		DebugLog.log(TAG, "doLogin............");
		// Logging in again with the stored cookie_qencry refreshes the account, so isVip below
		// reflects the payment.
		ControllerManager.getUserInfoController().loginByAuth(
				QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry,
				new UserInfoController.LoginListener() {			
			@Override
			public void onLoginSuccess() {
				DebugLog.log(TAG, "doLogin......."+"onLoginSuccess.....");
				if(payconfirmState) {//登录支付成功
					if(uiCallBack != null) {
						uiCallBack.onALiPaySuccess(EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_SUCCESS,securePayAction);
					}
					if(aLiPayCallBack != null) {
						aLiPayCallBack.onALiPaySuccess(EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_SUCCESS,securePayAction);
					}
				}else{//登录支付请求页面参数错误
					// The confirm step did not succeed, but the refreshed account is VIP, so both
					// callbacks are told it succeeded.
					if(UserInfoController.isVip(null)){//登录支付确认失败,但却是VIP
						if(uiCallBack != null) {
							uiCallBack.onALiPaySuccess(EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_SUCCESS,securePayAction);
						}
						if(aLiPayCallBack != null) {
							aLiPayCallBack.onALiPaySuccess(EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_SUCCESS,securePayAction);
						}
					}else {
						if(uiCallBack != null) {
							uiCallBack.onALiPayFaild(EVENT_ALIPAY_FAILD,securePayAction);
						}
						if(aLiPayCallBack != null) {
							aLiPayCallBack.onALiPayFaild(EVENT_ALIPAY_FAILD,securePayAction);
						}
					}	
				}
			}		
			@Override
			public void onLoginFail() {
				DebugLog.log(TAG, "doLogin......."+"onLoginFail.....");
				//登录页面支付确认返回参数错误(非vip登录)失败
				if(payconfirmState) {
					if(uiCallBack != null) {
						uiCallBack.onALiPayFaild(EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_FAILD,securePayAction);
					}
				}else {//非登录页面支付确认
					if(uiCallBack != null) {
						uiCallBack.onALiPayFaild(EVENT_ALIPAY_FAILD,securePayAction);
					}	
					if(aLiPayCallBack != null) {
						aLiPayCallBack.onALiPayFaild(EVENT_ALIPAY_FAILD,securePayAction);
					}	
				}
			}			
			@Override
			public void onNetworkError() {
				DebugLog.log(TAG, "doLogin......."+"onNetworkError.....");
					// Network errors during re-login reach uiCallBack alone.
					if(uiCallBack != null) {
						uiCallBack.onNetWorkException(EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_NETWORKEXCEPTION,securePayAction);
					}
			}
		});
	}

	//Polling Login define
	private volatile PayFunctionController.POLLING_STATUS pollingStatus = PayFunctionController.POLLING_STATUS.POLLING_STOP;
	//polling发起次数
	private int POLLING_TIMES = 3;
	//polling线程等待时长 3分钟
	private long POLLING_WIAT = 1000*60*3;
	
	//Polling Login
	private Object mLock = new Object();
	/**
	 * synchronized, together with the status check, means a call made while polling is already
	 * under way starts no new thread, and its callback is not used.
	 */
	public synchronized void PollingLogin(final ALipayControllerCallBack aLiPayControllerCallBack){
		if(pollingStatus!=PayFunctionController.POLLING_STATUS.POLLING_START) {
			pollingStatus = PayFunctionController.POLLING_STATUS.POLLING_START;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// times counts login attempts, and startTime marks when the current attempt
					// began, for spacing the attempts.
					int times = 0;
					long startTime = System.currentTimeMillis();
					try {
						while(pollingStatus == PayFunctionController.POLLING_STATUS.POLLING_START) {
							DebugLog.log(TAG, "PollingLogin times = "+times);
							// Once three attempts have run, the status becomes POLLING_FAILURE and
							// the loop ends without calling the callback.
							if(times<POLLING_TIMES) {
								ControllerManager.getUserInfoController().loginByAuth(
										QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry,
										new UserInfoController.LoginListener() {			
									@Override
									public void onNetworkError() {
										synchronized (mLock) {
											try {
												mLock.notify();
											} catch (Exception e) {
												DebugLog.log(TAG, "PollingLogin onNetworkError() "
														+ "exception : "+e.getMessage());
											}
										}
									}

									@Override
									public void onLoginSuccess() {
										// A VIP result reports success, and setting POLLING_STOP
										// makes the loop exit after the notify wakes the thread.
										if(UserInfoController.isVip(null)){
											DebugLog.log(TAG, "PollingLogin onLoginSuccess() is Vip");
											notifyVipSuccess();
											pollingStatus = PayFunctionController.POLLING_STATUS.POLLING_STOP;
										}else {
											DebugLog.log(TAG, "PollingLogin onLoginSuccess() not Vip");
										}
										synchronized (mLock) {
											try {
												mLock.notify();
											} catch (Exception e) {
												DebugLog.log(TAG, "PollingLogin onLoginSuccess() "
														+ "exception : "+e.getMessage());
											}
										}
									}

									private void notifyVipSuccess() {
										if(aLiPayControllerCallBack != null) {
											aLiPayControllerCallBack.onALiPaySuccess(EVENT_ALIPAY_AFTER_CONFIRM_LOGIN_SUCCESS);
										}
									}		
									@Override
									public void onLoginFail() {
										DebugLog.log(TAG, "PollingLogin onLoginFail()");
										synchronized (mLock) {
											try {
												mLock.notify();
											} catch (Exception e) {
												DebugLog.log(TAG, "PollingLogin onLoginFail() "
														+ "exception : "+e.getMessage());
											}
										}
									}
								});
								times++;
								synchronized (mLock) {
									try {
										// Blocks until one of the three listener methods calls
										// notify on mLock.
										mLock.wait();
									} catch (Exception e) {
										DebugLog.log(TAG, "PollingLogin mLock.wait() "
												+ "exception : "+e.getMessage());
									}
								}
								DebugLog.log(TAG, "mLock.wait() is notified");
							}else {
								pollingStatus = PayFunctionController.POLLING_STATUS.POLLING_FAILURE;
							}
							
							if(pollingStatus == PayFunctionController.POLLING_STATUS.POLLING_START) {
								long curTime = System.currentTimeMillis();
								// Example: an attempt that returns after 20 s leaves 180000 -
								// 20000 = 160000 ms to wait, so attempts start about 3 minutes
								// apart. The third attempt is also followed by a wait before the
								// failure is set. A login slower than 3 minutes gives waitTime <=
								// 0, and the next attempt starts at once.
								long waitTime = POLLING_WIAT - (curTime - startTime);
								if(waitTime > 0) {
									synchronized (mLock) {
										try {
											mLock.wait(waitTime);
										} catch (Exception e) {
											DebugLog.log(TAG, "PollingLogin mLock.wait(long millis) "
													+ "exception : "+e.getMessage());
										}
									}
								}
								DebugLog.log(TAG, "mLock.wait(long millis) is notified");
								// The next attempt's spacing is measured from this point.
								startTime = System.currentTimeMillis();
							}
						}
					} catch (Exception e) {
						
					}
				}
			}).start();
		}
	}

	//是否有Ui Callback
	public boolean hasUICallback() {
		return (uiCallBack != null);
	}
}
