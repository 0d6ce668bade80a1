/*
 * Drives the side-menu account screen. One inflated layout holds five panels: the login form, the
 * logged-in summary, email registration, the registration result and SMS registration; drawWhat
 * shows at most one of them. A single shared instance comes from getInstance and is cleared in
 * onDestroy. onCreate inflates the layout, looks up views and wires the click and text listeners,
 * then onDraw picks the logged-in or login panel from the current user state. Password login goes
 * through login, whose controller callbacks redraw the summary, blink an error or reopen a dialog
 * form; email registration runs an async task and then logs in automatically with the same fields.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.video.cartoon.R;

import java.util.Date;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.Register;
import org.velreren.android.corejar.model.SNSType;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.ui.AbstractUI;

/**
 * 功能描述：侧边栏我的奇艺界面
 */
public class PhoneMyAccountUI extends AbstractUI {
	/**
	 * Single shared instance: getInstance builds it on first use, and onDestroy resets it to null
	 * so the next call binds a new Activity.
	 */
	private static PhoneMyAccountUI _instance = null;
	/**
	 * Static, so the tab set by the last onCreate that received an Integer carries over to later
	 * instances and is passed on to the third-party login screen; it starts at 2.
	 */
	private static int tabIndex = 2;
	/**
	 * Static handler used only by the failed dialog-login path to post the dialog reshow instead
	 * of showing it inline.
	 */
	private static Handler mHandler = new Handler();
	private EditText mPhoneMyAccountEmail;
	private EditText mPhoneMyAccountPwd;
	private TextView mPhoneMyAccountLoginName;	
	private TextView mPhoneMyAccountLoginLimit;
	private TextView mPhoneMyAccountLoginHint;
	private TextView mPhoneMyAccountRegisterEmail;
	private TextView mPhoneMyAccountRegisterPwd;
	private TextView mPhoneMyAccountUnderRegisterText;
	private TextView mPhoneMyAccountLogin;
	private TextView mPphoneMyAccountRegister;
	private Register mRegister;
	private String smsRegisterSendNumber;
	/**
	 * The five mutually exclusive panels inside includeView; drawWhat makes the requested one
	 * visible and sets every other one to GONE.
	 */
	private Integer[] mViewIDArr = new Integer[] { R.id.phoneMyAccountLoginLayout, R.id.phoneMyAccountUnderLoginLayout, R.id.phoneMyAccountRegisterLayout, R.id.phoneMyAccountUnderRegisterLayout, R.id.phoneMyAccountRegisterBySmsLayout };
	/**
	 * 标记侧边栏用户未登录情况下，点击“登录查看播放记录”的跳转，先进登录界面
	 * 登录成功继续播放
	 */
	private boolean ifUnderLogin2Record = false;
	/**
	 * Set by the text watchers and true while the matching field holds at least one character. The
	 * login button is enabled only when both login flags are true, and the register button only
	 * when both register flags are true.
	 */
	private boolean loginEmailFlag = false;
	private boolean loginPswFlag = false;
	private boolean registerMailFlag = false;
	private	boolean registerPswFlag = false;
	/** 登录失败时状态文字闪烁的计数 */
	private int colorinterval=0;

	/**
	 * Created as a field, so it binds to the looper of the thread constructing this UI; the worker
	 * threads in login send it messages, and each message flips the status text between
	 * transparent and red.
	 */
	private Handler myStatusTextHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			TextView mTextView = (TextView) includeView.findViewById(R.id.phoneMyAccountStatus);
			// An even count hides the text and an odd count shows it red. A burst of ten messages
			// starting at count 0 goes transparent, red and so on, ending red at count 10; the
			// count is never reset and ten is even, so the next burst starts in the same phase.
			if (colorinterval % 2 == 0) {
				colorinterval++;
				mTextView.setTextColor(Color.TRANSPARENT);
			} else {
				colorinterval++;
				mTextView.setTextColor(Color.RED);
			}
		}
	};

	protected PhoneMyAccountUI(Activity _mActivity) {
		super(_mActivity);
	}

	/**
	 * The Activity argument is used only when no instance exists yet; an existing instance keeps
	 * the Activity it was built with.
	 */
	public static PhoneMyAccountUI getInstance(Activity mActivity) {
		if (_instance == null) { 
			_instance = new PhoneMyAccountUI(mActivity);
		}
		return _instance;
	}

	public boolean onCreate(Object... objs) {
		setCurrentUI();
		setNaviBar(R.id.naviMy);
		// An Integer first argument selects the title tab; a Boolean first argument instead marks
		// a login started from the play-record link.
		if(!StringUtils.isEmptyArray(objs)&&!StringUtils.isEmptyArray(objs[0])){
			tabIndex=(Integer) objs[0];
		}
		setTopTitle(R.drawable.phone_title_my,tabIndex);
		// includeView must be inflated before findView, the listeners and onDraw run, because all
		// of them look views up inside it.
		includeView = UIUtils.inflateView(mActivity, R.layout.phone_inc_my_account, null);
		if(!StringUtils.isEmptyArray(objs)&&objs[0] instanceof Boolean){
			ifUnderLogin2Record = (Boolean)objs[0];
		}
		setReturnView(R.drawable.phone_title_my, 0, R.id.naviMy);
		findView();
		setOnClickListener();
		// Listeners are attached before onDraw, so when onDraw prefills the saved account name
		// into the email field, the watcher fires and sets loginEmailFlag.
		setEditViewListener();
		onDraw();
		if(!ifUnderLogin2Record){
			includeView.setTag(this);
		}
		if(ifUnderLogin2Record){
			showUI(123); 
		}else{
		showUI();
		}
		clearHiddenStatusBar();
		return false;
	}

	/**
	 * Caches the inputs and labels; when includeView is null, every field keeps its previous
	 * value.
	 */
	public boolean findView() {
		if (includeView != null) {
			mPhoneMyAccountEmail = (EditText) includeView.findViewById(R.id.phoneMyAccountEmail);
			mPhoneMyAccountPwd = (EditText) includeView.findViewById(R.id.phoneMyAccountPwd);
			mPhoneMyAccountLoginName = (TextView) includeView.findViewById(R.id.phoneMyAccountLoginName);
			mPhoneMyAccountLoginLimit = (TextView) includeView.findViewById(R.id.phoneMyAccountLoginLimit);
			mPhoneMyAccountLoginHint = (TextView) includeView.findViewById(R.id.phoneMyAccountLoginHint);
			mPhoneMyAccountRegisterEmail = (TextView) includeView.findViewById(R.id.phoneMyAccountRegisterEmail);
			mPhoneMyAccountRegisterPwd = (TextView) includeView.findViewById(R.id.phoneMyAccountRegisterPwd);
			mPhoneMyAccountUnderRegisterText = (TextView) includeView.findViewById(R.id.phoneMyAccountUnderRegisterText);
			mPhoneMyAccountLogin = (TextView) includeView.findViewById(R.id.phoneMyAccountLogin);
			mPphoneMyAccountRegister = (TextView) includeView.findViewById(R.id.phoneMyAccountRegister);
		}
		return false;
	}

	public boolean setOnClickListener() {
		// Registers this UI for clicks on the account actions and the four third-party login
		// buttons, all of which are dispatched through onClick.
		setOnClickListening(R.id.phoneMyAccountLogin);
		setOnClickListening(R.id.phoneMyAccountForpwd);
		setOnClickListening(R.id.phoneMyAccountToRegisterByEmail);
		setOnClickListening(R.id.phoneMyAccountToRegisterBySms);
		setOnClickListening(R.id.phoneMyAccountRegister);
		setOnClickListening(R.id.phoneMyAccountLogout);
		setOnClickListening(R.id.phoneMyAccountQRegister);
		setOnClickListening(R.id.phoneMyAccountRegisterBySms);
		setOnClickListening(R.id.phoneMyAccountQRegisterFromSms);

	    setOnClickListening(R.id.btn_qq);
	    setOnClickListening(R.id.btn_sinaweibo);
	    setOnClickListening(R.id.btn_renren);
	    setOnClickListening(R.id.btn_baidu);
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneMyAccountLogin: {
			login(null,true,mPhoneMyAccountEmail, mPhoneMyAccountPwd);
			break;
		}
		case R.id.phoneMyAccountForpwd: {
			showRetrievePasswordWebPage(mActivity);
			break;
		}
		case R.id.phoneMyAccountToRegisterByEmail: {
			drawWhat(R.id.phoneMyAccountRegisterLayout);
			break;
		}
		case R.id.phoneMyAccountToRegisterBySms: {
			drawWhat(R.id.phoneMyAccountRegisterBySmsLayout);
			break;
		}
		case R.id.phoneMyAccountLogout: {
			// Logout changes state only when a user is logged in: the status is set to logout, the
			// social login type is reset to -1 in both the user info and preferences, and the user
			// record is persisted. The screen is redrawn either way, which falls back to the login
			// panel, and the status text and password field are cleared.
			if (UserInfoController.isLogin(null)) {
				QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGOUT_FROMUSER);
				QYVedioLib.getUserInfo().setSNSType(-1);
				SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", -1);
				DataBaseFactory.mUserOp.saveOrUpdate(QYVedioLib.getUserInfo());
			}
			onDraw();
			setText(R.id.phoneMyAccountStatus, 0, "");
			setEditText(R.id.phoneMyAccountPwd, 0,"");
			break;
		}
		case R.id.phoneMyAccountRegister: {
			register();
			break;
		}
		case R.id.phoneMyAccountQRegister: {
			drawWhat(R.id.phoneMyAccountLoginLayout);
			break;
		}
		case R.id.phoneMyAccountRegisterBySms: {
			registerBySms();
			break;
		}
		case R.id.phoneMyAccountQRegisterFromSms: {
			drawWhat(R.id.phoneMyAccountLoginLayout);
			break;
		}
		case R.id.phoneMyAccountActive: {
			// Opens the URL from the last registration result in the named browser activity;
			// nothing happens when no result or URL is held.
			if (mRegister != null && !StringUtils.isEmpty(mRegister.url)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mRegister.url));
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				mActivity.startActivity(intent);
			}
			break;
		}
		case R.id.btn_sinaweibo:
		case R.id.btn_qq:
		case R.id.btn_renren:
		case R.id.btn_baidu:{
			doSNSLogin(v.getId());
			break;
		}
		default:{
			break;
		}
		}
	}

	/**
	 * Fills an SNSType with the config name, share name and enum ordinals for the pressed button.
	 * The last case sets no share name, and an unknown id leaves every field at its default. The
	 * current nav-bar visibility and tab are passed on to PhoneSNSLogin.
	 */
	private void doSNSLogin(int rid) {
		SNSType snsType = new SNSType();
		switch (rid) {
		case R.id.btn_sinaweibo:
			snsType.config_name = "weibo";
			snsType.share_name = "sinatoken";
			snsType.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
			snsType.login_type = SNSType.SNSLOGIN_TYPE.SINA.ordinal();
			break;
		case R.id.btn_qq:
			snsType.config_name = "qq";
			snsType.share_name = "qzonetk";
			snsType.bind_type = SNSType.SNSBIND_TYPE.QZONE.ordinal();
			snsType.login_type = SNSType.SNSLOGIN_TYPE.QQ.ordinal();
			break;
		case R.id.btn_renren:
			snsType.config_name = "renren";
			snsType.share_name = "renrentk";
			snsType.bind_type = SNSType.SNSBIND_TYPE.RENREN.ordinal();
			snsType.login_type = SNSType.SNSLOGIN_TYPE.RENREN.ordinal();
			break;
		case R.id.btn_baidu:
			snsType.config_name = "baidu";
			snsType.bind_type = SNSType.SNSBIND_TYPE.BAIDU.ordinal();
			snsType.login_type = SNSType.SNSLOGIN_TYPE.BAIDU.ordinal();
			break;
		default:
			break;
		}
		
		new PhoneSNSLogin(mActivity, isShowNaviBar()).onCreate(snsType,false, tabIndex);
	
	}

	/**
	 * Logged-in users get the summary panel and everyone else gets the login form. The stored
	 * account name, when present, is prefilled into the email field.
	 */
	public boolean onDraw(Object... objs) {
		if (UserInfoController.isLogin(null)) {
			drawUnderLogin(true);
		} else {
			drawWhat(R.id.phoneMyAccountLoginLayout);
		}
		if (mPhoneMyAccountEmail != null && !StringUtils.isEmpty(QYVedioLib.getUserInfo().getUserAccount())) {
			mPhoneMyAccountEmail.setText(QYVedioLib.getUserInfo().getUserAccount());
		}
		// Reads the SMS registration number from preferences, with a built-in default when none is
		// stored. registerBySms sends to this value, so onDraw must run before that button is
		// used.
		smsRegisterSendNumber = SharedPreferencesFactory.getRegisterSmsSendNumber(mActivity, "10690000000");
		setText(R.id.phoneMyAccountRegisterBySmsHint, R.string.phone_my_account_register_by_sms_hint, smsRegisterSendNumber);
		return false;
	}

	/**
	 * With noDialogLogin true, the full summary is drawn: panel, user name and membership text.
	 * With false, used after a dialog login, only the keyboard is hidden and the hint made
	 * visible, and the current panel stays as it is.
	 */
	private boolean drawUnderLogin(boolean noDialogLogin,Object... objs) {
		if (QYVedioLib.getUserInfo() != null) {
			UIUtils.hideSoftkeyboard(mActivity);
			if(noDialogLogin){
			drawWhat(R.id.phoneMyAccountUnderLoginLayout);
			setText(R.id.phoneMyAccountLoginName, R.string.phone_my_account_login_user, QYVedioLib.getUserInfo().getLoginResponse().uname);
			}
			if(mPhoneMyAccountLoginHint != null)
				mPhoneMyAccountLoginHint.setVisibility(View.VISIBLE);
			if (UserInfoController.isLogin(null)) {
				String str = "";
				if(QYVedioLib.getUserInfo().getLoginResponse()!=null&&QYVedioLib.getUserInfo().getLoginResponse().vip!=null){
					str=QYVedioLib.getUserInfo().getLoginResponse().vip.deadline;}
				// str ends up as the membership deadline text, and is empty when the login
				// response carries no VIP data.
				str =StringUtils.parasUrl(StringUtils.maskNull(str));
				if(StringUtils.isEmpty(str) && noDialogLogin)
				{
					mPhoneMyAccountLoginHint.setText(R.string.phone_my_account_not_member_hint);
					mPhoneMyAccountLoginLimit.setVisibility(View.GONE);
					
				}
				else
				{
					// 会员到期超过一天则视为已过期
					Date date = Utility.str2Date(str);
					// Example: a deadline parsed as 10:00 on some day is still shown until 10:00
					// the next day. Once now exceeds the deadline plus 86,400,000 ms, the expired
					// hint is shown and str is nulled so the limit label below stays hidden.
					if(date != null && date.getTime() + 1000*60*60*24 < System.currentTimeMillis() && noDialogLogin){
						mPhoneMyAccountLoginHint.setText(R.string.phone_my_account_hint);
						mPhoneMyAccountLoginLimit.setVisibility(View.GONE);
						str = null;
					}
				}
				if(noDialogLogin){
				// A deadline that has not expired, or that could not be parsed into a date, is
				// shown in both the limit label and the hint.
				if (!TextUtils.isEmpty(str)) {
					mPhoneMyAccountLoginLimit.setVisibility(View.VISIBLE);
					setText(R.id.phoneMyAccountLoginLimit, R.string.phone_my_account_login_limit, str);
					setText(R.id.phoneMyAccountLoginHint, R.string.phone_my_account_hint, str);
				} else {
					mPhoneMyAccountLoginLimit.setVisibility(View.GONE);
				}
			}
			} 
		}
		return false;
	}

	/**
	 * Opens the password recovery page in whatever app handles ACTION_VIEW for that address.
	 */
	private void showRetrievePasswordWebPage(Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://passport.example/user/backpwd.php"));
		context.startActivity(intent);
	}

	/**
	 * On success, it shows the result panel, logs in automatically with the registration fields
	 * and then clears them. login reads both fields' text before it returns, so the clearing must
	 * come afterwards; clearing first would fail login's input check. A failed result shows a
	 * separate message when the account already exists.
	 */
	private void drawRegister(Object... objs) {
		if (mRegister != null) {
			if (mRegister != null) {
				if (mRegister.ifSuccess()) {
					drawWhat(R.id.phoneMyAccountUnderRegisterLayout);
					if (mPhoneMyAccountUnderRegisterText != null && mPhoneMyAccountRegisterEmail != null) {
						mPhoneMyAccountUnderRegisterText.setText(mActivity.getString(R.string.phone_my_account_register_tip, mPhoneMyAccountRegisterEmail.getText()));
					}
					login(null,true,mPhoneMyAccountRegisterEmail, mPhoneMyAccountRegisterPwd);
					Toast.makeText(mActivity, R.string.phone_my_account_auto_login2, Toast.LENGTH_SHORT).show();
					mPhoneMyAccountRegisterEmail.setText("");
					mPhoneMyAccountRegisterPwd.setText("");
					mPhoneMyAccountRegisterEmail.setHint(R.string.phone_my_account_register_email_hint);
					mPhoneMyAccountRegisterPwd.setHint(R.string.phone_my_account_register_pwd_hint);
				} else if (mRegister.hasRegister()) {
					setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.phone_my_account_register_p00105));
				} else {
					setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.phone_my_account_register_failure));
				}
			} else {
				setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.phone_my_account_register_failure));
			}
		}
	}

	/**
	 * Checks the email format first, then the password, and shows the first failing message in the
	 * register status. Only when both pass is the async register task started with the two values.
	 * Its callback parses the first result into a Register for drawRegister; an empty result or
	 * any other type shows the generic failure.
	 */
	private boolean register() {
		UIUtils.hideSoftkeyboard(mActivity);
		if (mPhoneMyAccountRegisterEmail != null && mPhoneMyAccountRegisterPwd != null) {
			if (!Utility.verifyEmail(mPhoneMyAccountRegisterEmail.getText().toString())) {
				setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.toast_email_invaild));
			} else if (!Utility.verifyPwd(mPhoneMyAccountRegisterPwd.getText().toString())) {
				setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.toast_pwd_invaild));
			} else {
				IfaceDataTaskFactory.mIfaceRegisterTask.todo(mActivity, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
					public void onPostExecuteCallBack(Object... objs) {
						if (!StringUtils.isEmptyArray(objs)) {
							Object obj = IfaceDataTaskFactory.mIfaceRegisterTask.paras(mActivity, objs[0]);
							if (obj != null && obj instanceof Register) {
								mRegister = (Register) obj;
								drawRegister();
							} else {
								setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.phone_my_account_register_failure));
							}
						} else {
							setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.phone_my_account_register_failure));
						}
					}
				}, mPhoneMyAccountRegisterEmail.getText().toString(),mPhoneMyAccountRegisterPwd.getText().toString());
			}
		}
		return false;
	}

	/**
	 * Opens the messaging app addressed to the number read in onDraw; the user sends the message,
	 * not this code.
	 */
	private void registerBySms() {
		Uri smsToUri = Uri.parse("smsto:" + smsRegisterSendNumber);
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mActivity.startActivity(mIntent);
	}

	/**
	 * Each known panel is visible only if its id equals the argument, so an id outside mViewIDArr
	 * hides all five. Panels missing from the layout are skipped.
	 */
	private void drawWhat(int id) {
		if (!StringUtils.isEmptyArray(mViewIDArr)) {
			for (int viewID : mViewIDArr) {
				View v = includeView.findViewById(viewID);
				if (v != null) {
					v.setVisibility(id == viewID ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	@Override
	public boolean onDestroy() {
		super.onDestroy();
		// Clearing the singleton lets the next getInstance create a fresh UI tied to a live
		// Activity.
		_instance = null;
		return false;
	}

	/**
	 * 输入框均有内容时才启用登录、注册按钮
	 */
	private void setEditViewListener(){		
		// Each of the four watchers updates its own flag after every edit and recomputes its
		// button's enabled state from the pair, so deleting the last character of either field
		// disables the button again.
		if (mPhoneMyAccountEmail != null) {
			mPhoneMyAccountEmail.addTextChangedListener(new TextWatcher() { 
				 public void beforeTextChanged(CharSequence s, int start, int  
				         count, int after) { 
				 }				
				 public void onTextChanged(CharSequence s, int start, int before, int count) {			
				 }				
				 public void afterTextChanged(Editable s) {					
					 if(s.toString().length() > 0)
					 {
						 loginEmailFlag = true;
					 }
					 else
					 {
						 loginEmailFlag = false;
					 }
					 if(loginEmailFlag && loginPswFlag)
					 {
						 mPhoneMyAccountLogin.setEnabled(true);
					 }
					 else
					 {
						 mPhoneMyAccountLogin.setEnabled(false);
					 }
				 }
			});
		}
		
		if (mPhoneMyAccountPwd != null) {
			mPhoneMyAccountPwd.addTextChangedListener(new TextWatcher() { 
				 public void beforeTextChanged(CharSequence s, int start, int  
				         count, int after) { 
				 }				
				 public void onTextChanged(CharSequence s, int start, int before, int  after) {			
				 }				
				 public void afterTextChanged(Editable s) {	
					 if(s.toString().length() > 0)
					 {
						 loginPswFlag = true;
					 }
					 else
					 {
						 loginPswFlag = false;
					 }
					 if(loginEmailFlag && loginPswFlag)
					 {
						 mPhoneMyAccountLogin.setEnabled(true);
					 }
					 else
					 {
						 mPhoneMyAccountLogin.setEnabled(false);
					 }
				 }
			});
		}
		
		
		if(mPhoneMyAccountRegisterEmail != null){
			mPhoneMyAccountRegisterEmail.addTextChangedListener(new TextWatcher() { 
				 public void beforeTextChanged(CharSequence s, int start, int  
				         count, int after) { 
				 }				
				 public void onTextChanged(CharSequence s, int start, int before, int count) {			
				 }				
				 public void afterTextChanged(Editable s) {					
					 if(s.toString().length() >0)
					 {
						 registerMailFlag = true;
					 }
					 else
					 {
						 registerMailFlag = false;
					 }
					 if(registerMailFlag && registerPswFlag)
					 {
						 mPphoneMyAccountRegister.setEnabled(true);
					 }
					 else
					 {
						 mPphoneMyAccountRegister.setEnabled(false);
					 }
				 }
			});
		}
		
		if(mPhoneMyAccountRegisterPwd != null){
			mPhoneMyAccountRegisterPwd.addTextChangedListener(new TextWatcher() { 
				 public void beforeTextChanged(CharSequence s, int start, int  
				         count, int after) { 
				 }				
				 public void onTextChanged(CharSequence s, int start, int before, int count) {			
				 }					
				 public void afterTextChanged(Editable s) {						
					
					 if(s.toString().length() > 0)
					 {
						 registerPswFlag =true;
					 }
					 else
					 {
						 registerPswFlag =false;
					 }
					 if(registerMailFlag && registerPswFlag)
					 {
						 mPphoneMyAccountRegister.setEnabled(true);
					 }
					 else
					 {
						 mPphoneMyAccountRegister.setEnabled(false);
					 }
				}
			});
		}
	
	}

	private void showLoginDialog(Activity activity,int message, int string_phone_my_account_login, int layout_phone_dialog_login_user, int drawable_qiyi_icon, int id_edtUserName,
			int id_edtUserPsw, int string_phone_my_account_cancel) {
		final Activity playPageActivity = activity;
		final View dialogView = View.inflate(activity, layout_phone_dialog_login_user, null);
		AlertDialog logindialog = new AlertDialog.Builder(activity).setIcon(drawable_qiyi_icon).setTitle(message).setView(dialogView).setPositiveButton(string_phone_my_account_login,
				new DialogInterface.OnClickListener() {
					// Per-dialog timestamp starting at 0, so the first press always passes the
					// one-second check.
					long clickIntervalTime = 0;

					public void onClick(DialogInterface dialog, int whichButton) {
						// 一秒内的重复点击忽略
						if (System.currentTimeMillis() - clickIntervalTime >= 1000) {
							clickIntervalTime = System.currentTimeMillis();
							View loginview = dialogView;
							TextView email = (TextView) loginview.findViewById(id_edtUserName);
							TextView psw = (TextView) loginview.findViewById(id_edtUserPsw);
							// Calls login on the shared instance in dialog mode with this dialog's
							// fields, then dismisses the dialog; a failed login opens a new dialog
							// rather than keeping this one.
							getInstance(playPageActivity).login(activity,false,email, psw);
							dialog.dismiss();
						}
					}
				}).setNegativeButton(string_phone_my_account_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				/**
				 * 用户点击"取消"按钮后关闭对话框
				 */
				dialog.cancel();
			}
		}).create();// 创建
		logindialog.show();
	}

	/**
	 * noDialogLogin selects the feedback style: true reports through the on-screen status text,
	 * false through the login dialog. Input passes when the account is non-empty and the password
	 * passes verifyPwd. If either field view is null, the input prompt goes to the status text.
	 */
	public void login(Activity playPageActivity,final boolean noDialogLogin,TextView phoneMyAccountEmail, TextView phoneMyAccountPwd) {
		if (phoneMyAccountEmail != null && phoneMyAccountPwd != null) {
			if (StringUtils.isEmpty(phoneMyAccountEmail.getText().toString())  || !Utility.verifyPwd(phoneMyAccountPwd.getText().toString())) {
				if(noDialogLogin)
				{
					setText(R.id.phoneMyAccountStatus, 0, mActivity.getString(R.string.toast_login_input));
					// 状态文字闪烁提示
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Ten messages sent 500 ms apart make the status text blink for about
							// five seconds.
							for (int i = 0; i < 10; i++) {
								myStatusTextHandler.sendEmptyMessage(0);
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
				else
				{
					final Activity activity = mActivity;
					showLoginDialog(activity,R.string.toast_login_input,R.string.phone_my_account_login,R.layout.phone_dialog_login_user,R.drawable.qiyi_icon,R.id.edtUserName,R.id.edtUserPsw,R.string.phone_my_account_cancel);
				}
			} else {
				// The password login type is stored in preferences and in the user info before the
				// request, so it is already recorded when the listener callbacks run.
				SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", SNSType.SNSLOGIN_TYPE.QIYI.ordinal());
				QYVedioLib.getUserInfo().setSNSType(SNSType.SNSLOGIN_TYPE.QIYI.ordinal());
				ControllerManager.getUserInfoController().loginByPassword(phoneMyAccountEmail.getText().toString(), phoneMyAccountPwd.getText().toString(),
						new UserInfoController.LoginListener() {
							/**
					         * 网络错误
					         * */
							public void onNetworkError() {
								setText(R.id.phoneMyAccountStatus, 0, mActivity.getString(R.string.dialog_request_failure));
							}

							/**
					         * 登录成功
					         * */
							public void onLoginSuccess() {
								UIUtils.hideSoftkeyboard(mActivity);
								// A login reached from the play-record link returns to that screen
								// and clears the flag, so later logins redraw this screen instead.
								if(ifUnderLogin2Record){
									showReturnUI(ifUnderLogin2Record);
									ifUnderLogin2Record = false;
								}else{
									drawUnderLogin(noDialogLogin);
								}								
							}

							/**
					         * 登录失败
					         * */
							public void onLoginFail() {
								if(noDialogLogin)
								{
									setText(R.id.phoneMyAccountStatus, 0, mActivity.getString(R.string.phone_my_account_failure));
									// 状态文字闪烁提示
									new Thread(new Runnable() {
										@Override
										public void run() {
											for (int i = 0; i < 10; i++) {
												myStatusTextHandler.sendEmptyMessage(0);
												try {
													Thread.sleep(500);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
										}
									}).start();
								}
								else
								{
									// The retry dialog is built with the Activity passed into
									// login; for dialog logins from showLoginDialog, that is the
									// dialog's own Activity.
									mHandler.post(new Runnable() {
										public void run() {
											showLoginDialog(playPageActivity,R.string.phone_my_account_failure,R.string.phone_my_account_login,R.layout.phone_dialog_login_user,R.drawable.qiyi_icon,R.id.edtUserName,R.id.edtUserPsw,R.string.phone_my_account_cancel);
										}
							        });
								}
							}
						});
			}
		} else {
			setText(R.id.phoneMyAccountStatus, 0, mActivity.getString(R.string.toast_login_input));
		}
	}
}
