/*
 * Holds the user's account, password, auth string, login response and daily download count, and
 * tells observers when the login status changes. Only setUserStatus notifies observers; every
 * other setter just stores its value. The nested LoginResponse and Vip types hold the login reply
 * and its VIP details.
 */
package org.velreren.android.corejar.model;

import java.util.HashMap;
import java.util.Observable;

import org.velreren.android.corejar.thread.IfaceResultCode;
import org.velreren.android.corejar.utils.StringUtils;

public class UserInfo extends Observable implements IfaceResultCode {
	public static enum USER_STATUS {
		LOGOUT, LOGIN, LOGOUT_FROMUSER
	};
	/**
	 * The constructor creates it empty, so it is not null unless it is reassigned from outside.
	 */
	public HashMap<String, SNSBindInfo> mBindMap = null;
	private String mUserAccount;
	private String mPassword;
	/**
	 * Stays LOGOUT until setUserStatus is called.
	 */
	private USER_STATUS userStatus = USER_STATUS.LOGOUT;
	private LoginResponse mLoginResponse; //登录成功JSON返回体
	/**
	 * Set only through setAuth, and kept apart from the cookie in the login response, which
	 * getAuthFromLoginResponse reads.
	 */
	private String mAuth;
	private int currentDayDownloadCount;
	public static class Vip {
		public String code;
		public String msg;
		public String level;
		public String status;
		public String pay_type;
		public String name;
		public String v_type;
		public String type;
		public String deadline;
		public String channel;
		@Override
		public String toString() {
			return "Vip [code=" + code + ", msg=" + msg + ", level=" + level
					+ ", status=" + status + ", pay_type=" + pay_type
					+ ", name=" + name + ", v_type=" + v_type + ", type="
					+ type + ", deadline=" + deadline + ", channel=" + channel
					+ "]";
		}
		
		
		
	}
	//登录成功JSON返回体
	public static class LoginResponse {
		private String uid;
		public String uname;
		public String cookie_qencry;
		public String loginState;
		public String icon;
		public Vip vip ;
		
		public void setUserId(String uid) {
			this.uid = uid;
		}

		public String getUserId() {
			return uid;
		}

		
		@Override
		public String toString() {
			return "LoginResponse [uid=" + uid + ", uname=" + uname
					+ ", cookie_qencry=" + cookie_qencry + ", vip=" + vip
					+ ", icon=" + icon + "]";
		}
		
	}

	public UserInfo() {
		mBindMap = new HashMap<String, SNSBindInfo>();
	}

	public void setUserStatus(USER_STATUS us) {
		userStatus = us;
		// setChanged must come first, because Observable.notifyObservers does nothing unless the
		// object is marked changed. Observers receive the new status as the argument.
		setChanged();
		notifyObservers(userStatus);
	}
	
	public USER_STATUS getUserStatus() {
		return userStatus;
	}

	public String getUserAccount() {
		return mUserAccount;
	}

	public void setUserAccount(String userAccount) {
		this.mUserAccount = userAccount;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String userPwd) {
		this.mPassword = userPwd;
	}
	
	public void setAuth(String auth) {
		this.mAuth = auth;
	}
	
	public String getAuth() {
		return mAuth;
	}
	
	/**
	 * Never returns null. It returns the stored response's cookie_qencry, or "" when there is no
	 * response or the cookie is empty.
	 */
	public String getAuthFromLoginResponse() {
		if( mLoginResponse != null && !StringUtils.isEmpty(mLoginResponse.cookie_qencry))
		{
			return  mLoginResponse.cookie_qencry;
		}
		else
		{
			return "";
		}
		
	}

	public LoginResponse getLoginResponse() {
		return mLoginResponse;
	}

	public void setLoginResponse(LoginResponse mLoginResponse) {
		this.mLoginResponse = mLoginResponse;
	}

	public int getCurrentDayDownloadCount() {
		return currentDayDownloadCount;
	}

	public void setCurrentDayDownloadCount(int currentDayDownloadCount) {
		this.currentDayDownloadCount = currentDayDownloadCount;
	}

	@Override
	public String toString() {
		return "UserInfo [mUserAccount=" + mUserAccount + ", mPassword="
				+ mPassword + ", userStatus=" + userStatus
				+ ", mLoginResponse=" + mLoginResponse
				+ ", currentDayDownloadCount=" + currentDayDownloadCount + "]";
	}

	/**
	 * A stored value with a getter and a setter; nothing else in the class reads it.
	 */
	private int sns_type;
	public void setSNSType(int sns_type)
	{
		this.sns_type = sns_type;
	}
	
	public int getSNSType()
	{
		return this.sns_type;
	}
}
