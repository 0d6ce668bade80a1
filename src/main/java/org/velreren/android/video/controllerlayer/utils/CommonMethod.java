/*
 * Runs the app's startup request and spreads its result over shared state: the UI style in
 * ClientTypeMethod, the login fields on QYVedioLib's user info, category tags, boot image info and
 * the success flag. requestInitInfo builds the request from objs and the stored login; its
 * callback applies the server data and reports through the InitAppCallBack and a one-shot Handler
 * message. A Handler set through setInitDataHandler receives at most one message and is then
 * dropped. requestAdInfo is a separate request whose result is only stored.
 */
package org.velreren.android.video.controllerlayer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Date;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.HWDecodeUtils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveUserInfo;

public class CommonMethod {

	/**
	 * These are the what values of the Message sent to the registered init Handler.
	 */
	public static final int MESSAGE_INITAPP_SUCCESS = 200;
	public static final int MESSAGE_INITAPP_FAIL = 201;
	
	private final static String TAG = "CommonMethod";

	/**
	 * A single listener slot, cleared after the first message, so later results go nowhere until a
	 * new handler is set.
	 */
	private static Handler mInitDataHandler = null;

	/**
	 * @category 初始化信息
	 * @param objs
	 *            0 初始化类型，1 请求的gps信息，2 actvity对象（供设置UI使用）
	 */
	public synchronized static void requestInitInfo(final InitAppCallBack initAppCallBack, final  Object... objs) {
		boolean ifNetWork = true;
		int initType = 0;
		String isCrash = "";
		if (!StringUtils.isEmptyArray(objs) && objs[0] instanceof Integer) {
			// For types 0, 1 and 6 the stored crash flag is read and then reset to "0", so a crash
			// is reported in at most one init request.
			switch ((Integer) objs[0]) {
				case 0:
				case 1:
				case 6:
					isCrash = SharedPreferencesFactory.getIsCrashFlag(QYVedioLib.s_globalContext, "");
					SharedPreferencesFactory.setIsCrashFlag(QYVedioLib.s_globalContext, "0");
					break;
			}
			// 初始化类型
			initType = (Integer) objs[0];
		}
		String gpsInfo = "";
		if (!StringUtils.isEmptyArray(objs, 2) && !StringUtils.isEmpty(objs[1].toString())) {
			gpsInfo = objs[1].toString();
		}

		if (initType != 3) {
			DirectionalFlowTools.getInstance().setShowEntryStats();
		}
		// With no usable network the request is skipped: the UI falls back to the stored style,
		// the device type is stored as "2", and only the callback hears of the failure, since no
		// Handler message is sent on this path.
		if (NetWorkTypeUtils.getAvailableNetWorkInfo(QYVedioLib.s_globalContext) == null) {
			ifNetWork = false;
		}
		if (!ifNetWork) {
			QYVedioLib.mInitApp.device_type = "2";
			ClientTypeMethod.clientType(QYVedioLib.s_globalContext, ClientTypeMethod.CLIENT_TYPE_ERROR);
			SharedPreferencesFactory.setDeviceType(QYVedioLib.s_globalContext, QYVedioLib.mInitApp.device_type);
			if (initAppCallBack != null) {
				initAppCallBack.onInitAppFailCallBack();
			}
			return ;
		}

		// Sends the startup request. After the callback, the arguments are, in order: init type,
		// login state ordinal, a fixed boot-image time string, gps, hardware decode type, then
		// account, password and cookie (only when logged in, else empty strings), and finally the
		// crash flag.
		IfaceDataTaskFactory.mIfaceInitLoginAppTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... cbobjs) {
				if (!StringUtils.isEmptyArray(cbobjs)) {

	
					// 将自己的参数返回到对应的请求对象中
					IfaceDataTaskFactory.mIfaceInitLoginAppTask.paras(QYVedioLib.s_globalContext, cbobjs[0]);

					// 用服务器型号控制UI
					if (ClientTypeMethod.isServicePrameControl && !StringUtils.isEmptyArray(objs, 3) && !StringUtils.isEmpty(objs[2].toString())) {
						if (QYVedioLib.mInitApp.gpad == 1)
						// PAD/PHONE
						 ClientTypeMethod.clientType((Context) objs[2],ClientTypeMethod.CLIENT_TYPE_PAD_PHONE);
						 else
						 // PHONE
						 ClientTypeMethod.clientType((Context) objs[2],ClientTypeMethod.CLIENT_TYPE_PHONE);
					}

					if (!StringUtils.isEmpty(QYVedioLib.mInitApp.start.p_url)) { // 保存开机画面时长
						if (ControllerManager.getBootImageController() != null)
							ControllerManager.getBootImageController().saveBootImageInfo(); // 执行保存操作
					}

					// Success needs a non-Integer result and a non-empty download_limit; nothing
					// in this class sets the flag back to false.
					if (cbobjs[0] != null && !(cbobjs[0] instanceof Integer) && !StringUtils.isEmpty(QYVedioLib.mInitApp.download_limit)) {
						sInitAppSuccess = true;
					}

					// initAPP完毕后进行信息的存储
					InitLoginAppStatUtils.initData(new Date());

					// 比较本地保存的taguptime与后台返回的taguptime，后台较新时重新请求分类标签并存储
					String upTime = SharedPreferencesFactory.getCategoryTagUpTime(QYVedioLib.s_globalContext, "0");
					DebugLog.log(TAG, "requestInitInfo upTime:" + upTime);
					DebugLog.log(TAG, "requestInitInfo QYVedioLib.mInitApp.taguptime:" + QYVedioLib.mInitApp.taguptime);
					// This is a string comparison: a local "20130101" against a server "20130301"
					// gives a negative result, so tags are fetched. The server time is stored only
					// in that request's callback.
					if (QYVedioLib.mInitApp.taguptime != null && upTime.compareTo(QYVedioLib.mInitApp.taguptime) < 0) {
						DebugLog.log(TAG, "requestInitInfo handGetCategoryTags start");
						ControllerManager.getIface2DataHessianHandler()
								.handGetCategoryTags(CategoryFactory.INDEX, TAG, new IDataTask.AbsOnAnyTimeCallBack() {

									@Override
									public void onPostExecuteCallBack(Object... obj) {
										SharedPreferencesFactory.setCategoryTagUpTime(QYVedioLib.s_globalContext, QYVedioLib.mInitApp.taguptime);
									}
								});
					}

					DebugLog.log(TAG, "requestInitInfo QYVedioLib.mInitApp.mUid:" + QYVedioLib.mInitApp.mUid);
					// 存本地账号信息，优先取此处登录信息
					if (!StringUtils.isEmpty(QYVedioLib.mInitApp.mUid)) { // 服务器获取的用户Id，保存到UserInfo对象中
						UserInfo.LoginResponse ls = QYVedioLib.getUserInfo().getLoginResponse();
						if (ls != null) {
							ls.cookie_qencry = QYVedioLib.mInitApp.mAuth;
							ls.uname = QYVedioLib.mInitApp.mUname;
							ls.vip = QYVedioLib.mInitApp.mVip;
							ls.icon = QYVedioLib.mInitApp.mIcon;
							QYVedioLib.getUserInfo().setAuth(QYVedioLib.mInitApp.mAuth);
						}
						DebugLog.log(TAG, "requestInitInfo QYVedioLib.mInitApp.mUserLoginCode:" + QYVedioLib.mInitApp.mUserLoginCode);
						if (!QYVedioLib.mInitApp.mUserLoginCode.equals("A00000"))
							QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGOUT_FROMUSER); // 登录码非成功时，修改本地用户信息状态
						ControllerManager.getRequestController().addDBTask(new DBTaskSaveUserInfo(QYVedioLib.getUserInfo(), null)); // 写本地数据库
					} else if (!StringUtils.isEmpty(QYVedioLib.mInitApp.mUserLoginCode) && !QYVedioLib.mInitApp.mUserLoginCode.equals("A00000")) {
						QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGOUT_FROMUSER); // 未登陆
						ControllerManager.getRequestController().addDBTask(new DBTaskSaveUserInfo(QYVedioLib.getUserInfo(), null)); // 写本地数据库
					}

					if (initAppCallBack != null) {
						initAppCallBack.onInitAppSuccessCallBack();
					}
					// The callback runs before the Handler message, and sending the message also
					// releases the handler.
					sendInitDataMessage(MESSAGE_INITAPP_SUCCESS);

				} else { // 服务器返回空
					// An empty response casts objs[2] to a Context, so callers that can reach this
					// path need a Context at index 2.
					ClientTypeMethod.clientType((Context) objs[2],ClientTypeMethod.CLIENT_TYPE_ERROR);

					if (initAppCallBack != null) {
						initAppCallBack.onInitAppFailCallBack();
					}
					sendInitDataMessage(MESSAGE_INITAPP_FAIL);
				}

				
			}

			@Override
			public void onNetWorkException(Object... objs) {
				// The same fallback as the no-network path, except that here the Handler message
				// goes out before the callback.
				QYVedioLib.mInitApp.device_type = "2"; // 网络异常，默认pad 风格
				ClientTypeMethod.clientType(QYVedioLib.s_globalContext, ClientTypeMethod.CLIENT_TYPE_ERROR);
				SharedPreferencesFactory.setDeviceType(QYVedioLib.s_globalContext, QYVedioLib.mInitApp.device_type);
				sendInitDataMessage(MESSAGE_INITAPP_FAIL);

				if (initAppCallBack != null) {
					initAppCallBack.onInitAppFailCallBack();
				}
				
			}
		},

		initType, // 初始化类型
		UserInfoController.isLogin(null) ? UserInfo.USER_STATUS.LOGIN.ordinal() : UserInfo.USER_STATUS.LOGOUT.ordinal(), // 是否登录
		"2013-02-18-16-15-22", // 保存的开机画面时长
		gpsInfo, // 请求的gps信息
		StringUtils.encoding(HWDecodeUtils.getHWDecodeTypeUseNative()), // 是否硬解
		UserInfoController.isLogin(null) ? QYVedioLib.getUserInfo().getUserAccount() : "", // 用户名
		UserInfoController.isLogin(null) ? QYVedioLib.getUserInfo().getPassword() : "", // 用户密码
		UserInfoController.isLogin(null) && QYVedioLib.getUserInfo().getLoginResponse() != null
				&& !StringUtils.isEmpty(QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry) ? QYVedioLib.getUserInfo()
				.getLoginResponse().cookie_qencry : "", // cookie_qencry
	isCrash);
	}

	/**
	 * The same request without a callback; the first element of objs is still the init type.
	 */
	public static void requestInitInfo( Object... objs) {
		requestInitInfo(null, objs);
	}
	
	/**
	 * @category 请求广告信息
	 */
	public static void requestAdInfo() {
		// Only stores a non-empty response; no callback or message reports the outcome.
		IfaceDataTaskFactory.mIfaceAdInfo.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {

			@Override
			public void onPostExecuteCallBack(Object... objs) {

				if (!StringUtils.isEmptyArray(objs)) {
					// 只做本地存储
					IfaceDataTaskFactory.mIfaceAdInfo.paras(QYVedioLib.s_globalContext, objs[0]);

				}
			}
		});
	}

	public static boolean getInitAppSuccess() {
		return sInitAppSuccess;
	}
	
	public static Handler getInitDataHandler() {
		return mInitDataHandler;
	}

	/**
	 * 设置通知handler
	 * 
	 * @param initDataHandler
	 */
	public static void setInitDataHandler(Handler initDataHandler) {
		mInitDataHandler = initDataHandler;
		// A respcode of 0 means init has already finished, so a handler registered late still
		// receives the success message.
		if (QYVedioLib.mInitApp != null && QYVedioLib.mInitApp.respcode == 0) { // 可以进行消息的发送
			sendInitDataMessage(MESSAGE_INITAPP_SUCCESS);
		}
	}

	/**
	 * 将初始化的结果进行发送
	 * 
	 * @param msgWhat
	 */
	private static void sendInitDataMessage(int msgWhat) {
		// Sending and then releasing makes each registered handler one-shot.
		if (getInitDataHandler() != null) {
			Message message = new Message();
			message.what = msgWhat;
			getInitDataHandler().sendMessage(message);
			releaseInitDataHandler();
		}
	}

	/**
	 * 初始化应用结束之后释放数据
	 */
	private static void releaseInitDataHandler() {
		mInitDataHandler = null;
	}

	public interface InitAppCallBack {
		void onInitAppFailCallBack();
		void onInitAppSuccessCallBack();
	}
	
	   /**
	    * Becomes true once a startup response passes the check in requestInitInfo; it is read
	    * through getInitAppSuccess.
	    */
	   private static boolean sInitAppSuccess = false;
}
