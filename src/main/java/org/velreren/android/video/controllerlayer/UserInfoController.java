/*
 * Logs a user in through the login data task, records the outcome on the shared UserInfo from
 * QYVedioLib, and answers whether that user is logged in or a VIP. All login overloads funnel into
 * loginByParam. Its callback parses the response, updates the shared user, syncs the SNS login
 * type with shared preferences, queues a database save and reports to the LoginListener. logout
 * reverses the status, resets the SNS type in memory and in preferences, saves again and stops
 * login polling. isLogin also clears the login response whenever the user is not in LOGIN status.
 */
package org.velreren.android.video.controllerlayer;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.IfaceResultCode;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveUserInfo;

/**
 * 类描述: 用户操作处理类，其中包含用户登录信息的操作
 */
public class UserInfoController implements IfaceResultCode
{
	private static final String TAG = "UserInfoController";
	
    /**
     * 当前登录用户是否成功登录过,只要登录一次就永远true;	
     */
    private boolean mIsSuccessLogin = false;
    
    /**
     * 记录成功标志
     */
    public static boolean mIsGetRecord = false;
    
    /**
     * The empty password makes loginByParam depend on auth being non-empty.
     */
    public void loginByAuth(String useName, String auth, LoginListener listener,
            Object... object)
    {
        loginByParam(useName, "", auth, listener, object);
    }
    
    /**
     * The empty user name is what gets stored as the account on success.
     */
    public void loginByAuth(String auth, LoginListener listener, Object... object)
    {
        loginByParam("", "", auth, listener, object);
    }

    /**
     * Auth is empty, so after success the stored auth comes from the response's cookie_qencry, or
     * stays empty if the response has none.
     */
    public void loginByPassword(String useName, String password, LoginListener listener,
            Object... object)
    {
        loginByParam(useName, password, "", listener, object);
    }

    public void loginByParam(final String useName, String password, final String auth,
            final LoginListener listener,Object... object)
    {
        // At least one of password or auth is required. Otherwise onLoginFail is reported at once
        // and no request is sent.
        if (StringUtils.isEmpty(password) && StringUtils.isEmpty(auth))
        {
            // password auth 必选一个
            // 结果错误
            if (listener != null)
            {
                listener.onLoginFail();
            }
            return;
        }
        
        // 传入参数保持状态
        boolean savestate = true;
        
        // 确定保存状态
        if (!StringUtils.isEmptyArray(object, 1))
        {
            // When StringUtils.isEmptyArray(object, 1) reports the extras as non-empty, the first
            // extra must be a Boolean. It decides whether a success marks the user LOGIN; without
            // it the default is true.
            savestate = (Boolean) object[0];
        }
        
        final boolean keepState = savestate;
        // The task receives useName, password, the fixed "1" and auth as its parameters, and
        // results arrive in the callback below.
        IfaceDataTaskFactory.mIfaceLoginTask.todo(QYVedioLib.s_globalContext, TAG,
                new IDataTask.AbsOnAnyTimeCallBack()
                {
                    @Override
                    public void onPostExecuteCallBack(Object... object)
                    {
                        // An empty array or a null raw result is treated as a network error rather
                        // than as rejected credentials.
                        if (StringUtils.isEmptyArray(object) || object[0] == null)
                        {
                            // 结果错误
                            if (listener != null)
                            {
                                listener.onNetworkError();
                            }
                        }
                        else
                        {
                            Object nr = IfaceDataTaskFactory.mIfaceLoginTask.paras(QYVedioLib.s_globalContext,
                                    object[0]);
                            // A parse result that is null or not a LoginResponse counts as a
                            // failed login. The shared user is marked LOGOUT_FROMUSER before
                            // onLoginFail is called.
                            if (nr == null || !(nr instanceof UserInfo.LoginResponse))
                            {
                                // 登陆用户没有数据返回.登陆失败情况
                                QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGOUT_FROMUSER);
                                if (listener != null)
                                {
                                    listener.onLoginFail();
                                }
                            }
                            else
                            {
                                // The password is cleared further down, so after success only the
                                // account name and auth remain on the shared user.
                                mIsSuccessLogin = true;
                                // 设置当前成功登陆标记为true;
                                mIsGetRecord = true;
                                // 设置当前登陆用户的登陆response
                                QYVedioLib.getUserInfo().setLoginResponse((UserInfo.LoginResponse) nr);

                                // 设置当前用户名
                                QYVedioLib.getUserInfo().setUserAccount(useName);
                                // 清空保存的密码
                                QYVedioLib.getUserInfo().setPassword("");
                                // 如果当前是直接auth登陆,auth返回获取方式
                                UserInfo.LoginResponse lr = (UserInfo.LoginResponse) nr;
                                // cookie_qencry from the response takes priority; the auth passed
                                // in is kept only when the response carries none.
                                if(!StringUtils.isEmpty(lr.cookie_qencry))
                                    QYVedioLib.getUserInfo().setAuth(lr.cookie_qencry);
                                else
                                    QYVedioLib.getUserInfo().setAuth(auth);
                                // 设置登陆成功
                                if (keepState)
                                {
                                    // Without keepState the response, account and auth are still
                                    // stored, but the status is left unchanged, so isLogin does
                                    // not report a login from this call alone.
                                    QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGIN);
                                }

                                // 保存第三方登录类型
                                if (SharedPreferencesFactory.get(QYVedioLib.s_globalContext, 
                                        "SNS_LOGIN_TYPE", -1) == -1)
                                {
                                    // Reached when preferences hold -1, which logout writes. The
                                    // current in-memory SNS type is then saved so later logins
                                    // restore it.
                                    SharedPreferencesFactory.set(QYVedioLib.s_globalContext, 
                                            "SNS_LOGIN_TYPE",
                                            QYVedioLib.getUserInfo().getSNSType());
                                    
                                }
                                else
                                {
                                    // The saved type replaces the in-memory one, so a type kept
                                    // from an earlier login wins.
                                    QYVedioLib.getUserInfo().setSNSType(
                                            SharedPreferencesFactory.get(QYVedioLib.s_globalContext
                                            		, "SNS_LOGIN_TYPE", -1));
                                }
                                // 保存到sql lite里面
                                ControllerManager.getRequestController().addDBTask(
                                        new DBTaskSaveUserInfo(QYVedioLib.getUserInfo(), null));
                                // 登陆成功
                                if (listener != null)
                                {
                                    listener.onLoginSuccess();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNetWorkException(Object... object)
                    {
                        // Transport exceptions are reported the same way as an empty result,
                        // through onNetworkError.
                        if (listener != null)
                        {
                            listener.onNetworkError();
                        }
                    }
                },
                useName, password, "1", auth);
    }
    
    /**
     * 判断是否为VIP用户 userinfo 可以为null
     */
    public static boolean isVip(UserInfo mUserInfo)
    {
        // A null argument falls back to the shared user. VIP requires vip.code "A00000",
        // vip.v_type "1" and vip.type "1"; any missing field returns false.
        if(null == mUserInfo){
            mUserInfo = QYVedioLib.getUserInfo();
        }
        // 确保相关字段不为空
        if(mUserInfo == null
                || mUserInfo.getLoginResponse() == null
                || mUserInfo.getLoginResponse().vip == null
                || (StringUtils.isEmpty(mUserInfo.getLoginResponse().vip.code))
                || (StringUtils.isEmpty(mUserInfo.getLoginResponse().vip.v_type))
                || !("A00000".equals(mUserInfo.getLoginResponse().vip.code))
                || !("1".equals(mUserInfo.getLoginResponse().vip.v_type))
                || !("1".equals(mUserInfo.getLoginResponse().vip.type))){
            return false;
        }
        return true;
    }
    /**
     * 是否已经登陆
     */
    public static boolean isLogin(UserInfo mUserInfo)
    {
        // Any status other than LOGIN returns false and wipes that user's login response, so a
        // later isVip on the same user also returns false.
        if(null == mUserInfo){
            mUserInfo = QYVedioLib.getUserInfo();
        }
        // 判断是否登陆
        if (mUserInfo == null || mUserInfo.getUserStatus() != UserInfo.USER_STATUS.LOGIN)
        {
    		// 登陆不成功,清除登陆信息
            if (mUserInfo != null)
            {
        	    mUserInfo.setLoginResponse(null);
            }
            return false;
        }
        else
            return true;
    }
     
    /**
     * 登录回调接口
     *
     */
    public interface LoginListener
    {
        /**登录成功*/
        void onLoginSuccess();
        /**登录失败*/
        void onLoginFail();
        /**网络连接异常*/
        void onNetworkError();
    }
	/**
	 * 判断在设置过程中,用不用成功登陆过.只要登陆成功一次(用户名密码正确)均为ture;
	 */
	public boolean isSuccessLogin()
	{
		// Set only in loginByParam on success and never reset, so it stays true after logout.
		return mIsSuccessLogin;
	}
    /**
     * 注销当前用户,并保存到数据库中
     */
    public void logout()
    {
        // Acts only for a logged-in user; for anyone else isLogin has already cleared the login
        // response.
        if(isLogin(null))
        {
            QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGOUT_FROMUSER);
            // The SNS type is reset in memory and in preferences, so the next successful login
            // saves its own type instead of restoring the old one.
            QYVedioLib.getUserInfo().mBindMap = null;
            QYVedioLib.getUserInfo().setSNSType(-1);
            SharedPreferencesFactory.set(QYVedioLib.s_globalContext
                    , "SNS_LOGIN_TYPE",-1);
            // 保存到sql lite里面
            ControllerManager.getRequestController().addDBTask(
                    new DBTaskSaveUserInfo(QYVedioLib.getUserInfo(), null));
            // 结束轮询登陆
            ControllerManager.getPayFunctionController().endPollingLogin();
        }
    }
}
