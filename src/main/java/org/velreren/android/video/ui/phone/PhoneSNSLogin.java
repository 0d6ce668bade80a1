/*
 * Runs a third-party (SNS) login inside a WebView and then signs the user in with the resulting
 * cookie. onCreate reads the SNS type, the bind flag and the tab index, inflates the layout and
 * calls findView, which configures the WebView and starts loading the login page. When a page
 * under the callback URL finishes, injected script sends the page body to the GETHTML bridge, and
 * getHtmlBody parses it with SNSLoginTask. A code of "A00000" leads to doSuccess and any other
 * code to a failure path. Cookies are cleared on every teardown path.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.SNSType;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.SNSLoginTask;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.controllerlayer.ALipayController;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneSNSLogin extends AbstractUI {
	/**
	 * Callback prefix; a URL counts as the callback only when indexOf returns 0, meaning the URL
	 * starts with this string.
	 */
	private static final String LASTURL = "https://passport.video.example/oauth/callback.php";
	private static final String authcookie = "&authcookie=";
	/**
	 * Appended together with authcookie and the stored cookie only in bind mode, turning the login
	 * request into a bind request.
	 */
	private static final String doBindPara = "&requestType=1";

	private static PhoneSNSLogin _instance = null;
	private TextView mSNSLoadingTextView;
	private WebView mSNSLoginWebView;
	private SNSType mSnsType;
	/**
	 * Read from objs[1] in onCreate and false when that entry is missing or not a Boolean; changes
	 * the toasts and the failure path.
	 */
	private boolean isDoBind = false;
	/**
	 * Set by onReceivedError and reset in findView before each load, so a failed page is never
	 * revealed again when progress reaches 100.
	 */
	private boolean mLoadFailed = false;
	private int toViewFlag = 0;

	/**
	 * Defaults to 2 unless objs[2] is an Integer; used for the title and for the account UI opened
	 * after a successful login.
	 */
	private int tabIndex = 2;

	public PhoneSNSLogin(Activity mActivity) {
		super(mActivity);
	}

	public PhoneSNSLogin(Activity mActivity, boolean isShowNaviBar) {
		super(mActivity, isShowNaviBar);
	}

	public PhoneSNSLogin(Activity mActivity, boolean isShowNaviBar, int gotoflag) {
		super(mActivity, isShowNaviBar);
		toViewFlag = gotoflag;
	}

	@Override
	public boolean onCreate(Object... objs) {
		// With no arguments nothing is built and the method returns false; objs[0] must be an
		// SNSType, because findView dereferences mSnsType.
		if (!StringUtils.isEmptyArray(objs)) {
			mSnsType = (SNSType) objs[0];

			if (objs != null && objs.length > 1 && objs[1] instanceof Boolean) {
				isDoBind = (Boolean) objs[1];
			} else {
				isDoBind = false;
			}

			setCurrentUI();
			setNaviBar(R.id.naviMy);

			if (!StringUtils.isEmptyArray(objs) && objs.length > 2
					&& objs[2] instanceof Integer) {
				tabIndex = (Integer) objs[2];
			}

			setTopTitle(R.drawable.phone_title_my, tabIndex);
			includeView = UIUtils.inflateView(mActivity,
					R.layout.snslogin_webview, null);
			// Width -1 is MATCH_PARENT; the height is a fixed 2000 pixels.
			includeView.setLayoutParams(new ViewGroup.LayoutParams(-1, 2000));
			// findView also starts the page load, so mSnsType and isDoBind must already be set
			// here.
			findView();
			onDraw();
			showUI();
		}
		return false;
	}

	@Override
	public boolean onDraw(Object... objs) {
		return false;
	}

	/**
	 * Shows a progress dialog and logs in through the controller with cookie_qencry from the
	 * stored login response; each listener branch closes the dialog and destroys the WebView, so
	 * this screen cannot be reused afterwards.
	 */
	private void doSuccess() {
		LoadMarkor.getInstance().onShow(mActivity,
				getString(R.string.loading_wait));
		ControllerManager
				.getUserInfoController()
				.loginByAuth(
						QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry,
						new UserInfoController.LoginListener() {

							@Override
							public void onNetworkError() {
								mSNSLoginWebView.destroy();
								LoadMarkor.getInstance().onDestory();

							}

							@Override
							public void onLoginSuccess() {

								UIUtils.toast(
										mActivity,
										mActivity
												.getString(
														R.string.sns_login_success,
														getString(ResourcesTool
																.getResourceIdForString("sns_title_"
																		+ mSnsType.config_name))));
								if (isDoBind)
									UIUtils.toast(
											mActivity,
											getString(R.string.pps1stlogin_3rdbind_bindlogin_success));

								// Without the nav bar, a VIP user has the activity finished and
								// the payment callback notified with 1003; every other case opens
								// the account UI at tabIndex.
								if (!isShowNaviBar()) {
									ControllerManager.getUserInfoController();
									if (UserInfoController.isVip(null)) {
										mActivity.finish();
										ALipayController.ALipayControllerCallBack temp = ControllerManager
												.getALipayController()
												.getaLiPayCallBack();
										if (temp != null) {
											temp.onALiPaySuccess(1003);
										}
									} else {
										PhoneMyAccountUI
												.getInstance(mActivity)
												.onCreate(tabIndex);
									}
								} else {

									PhoneMyAccountUI.getInstance(mActivity)
											.onCreate(tabIndex);
								}

								LoadMarkor.getInstance().onDestory();
								mSNSLoginWebView.destroy();
							}

							@Override
							public void onLoginFail() {
								if (isDoBind)
									UIUtils.toast(
											mActivity,
											getString(R.string.pps1stlogin_3rdbind_bindlogin_faild));
								LoadMarkor.getInstance().onDestory();
								mSNSLoginWebView.destroy();

							}
						});
	}

	/**
	 * The toast names the provider by looking up the string resource "sns_title_" plus
	 * config_name, e.g. config_name "abc" gives "sns_title_abc".
	 */
	private void doFail() {
		LoadMarkor.getInstance().onDestory();
		UIUtils.toast(
				mActivity,
				mActivity.getString(
						R.string.sns_login_fail,
						getString(ResourcesTool
								.getResourceIdForString("sns_title_"
										+ mSnsType.config_name))));
		PhoneMyAccountUI.getInstance(mActivity).onCreate();
		mSNSLoginWebView.destroy();
	}

	@Override
	public void doOnkeyBack() {
		PhoneMyAccountUI.getInstance(mActivity).onCreate();
	}

	@Override
	public boolean findView() {
		mSNSLoadingTextView = (TextView) includeView
				.findViewById(R.id.text_loading);

		mSNSLoginWebView = (WebView) includeView.findViewById(R.id.sns_login);

		WebSettings webSettings = mSNSLoginWebView.getSettings();
		// Required for the script injected in onPageFinished.
		webSettings.setJavaScriptEnabled(true);// 激活js
		// The name must match window.GETHTML in the injected script.
		mSNSLoginWebView.addJavascriptInterface(new MyJavaSriptInterface(),
				"GETHTML");// 添加Javascript接口
		webSettings.setDefaultTextEncodingName("UTF-8");

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		// Skips the cache, so each attempt fetches the login pages from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mSNSLoginWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				DebugLog.log("sns", "onPageStarted::" + url);

				if (mSnsType.login_type == SNSType.SNSLOGIN_TYPE.BAIDU.ordinal()) {
					String cookie = StringUtils.toStr(
							CookieManager.getInstance().getCookie(url), "");
					if (!StringUtils.isEmpty(cookie)
							&& cookie.indexOf("BDUSS=") > -1) {
					}
				}

				// Shrinks the WebView to 0x0 so the raw callback page is never shown, and shows
				// the loading text instead.
				if (url.indexOf(LASTURL) == 0) {
					mSNSLoginWebView.setLayoutParams(new LinearLayout.LayoutParams(
							0, 0));
					showLoading();
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(final WebView view, String url) {
				if (url.indexOf(LASTURL) == 0) {
					// Passes document.body.innerHTML to MyJavaSriptInterface.getHtmlBody, which
					// parses the login result.
					view.loadUrl("javascript:window.GETHTML.getHtmlBody(document.body.innerHTML);");
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler,
					SslError error) {
				// Cancelling stops the load on any certificate error instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.log("sns shouldOverrideUrlLoading", url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the page with the network failure message and hides the WebView.
				mLoadFailed = true;
				mSNSLoadingTextView.setText(ResourcesTool
						.getResourceIdForString("toast_account_vip_net_failure"));
				mSNSLoadingTextView.setVisibility(View.VISIBLE);

				view.stopLoading();
				view.setVisibility(View.GONE);

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		mSNSLoginWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the WebView is shown only if no error occurred, and the progress dialog
				// is paused. Below 100 the cancellable dialog is shown only while the loading text
				// is hidden.
				if (newProgress == 100) {
					if (!mLoadFailed) {
						mSNSLoadingTextView.setVisibility(View.GONE);
						mSNSLoginWebView.setVisibility(View.VISIBLE);
					}
					LoadMarkor.getInstance().onPause();
					view.requestFocus();
				} else if (mSNSLoadingTextView.getVisibility() == View.GONE) {

					LoadMarkor.getInstance().onShowEx(mActivity,
							getString(R.string.loading_wait),
							mOnCancelListener);

				}
				super.onProgressChanged(view, newProgress);
			}

		});
		mLoadFailed = false;
		// When offline only the message is set and no page is loaded.
		if (NetWorkTypeUtils.getNetworkStatus(mActivity) == NetWorkTypeUtils.NetworkStatus.OFF) {
			mSNSLoadingTextView
					.setText(R.string.toast_account_vip_net_failure);
		} else {
			// In bind mode the URL ends with "&requestType=1&authcookie=" followed by the cookie.
			String loadUrl = "https://passport.video.example/oauth/login.php?isapp=1&type="
					+ mSnsType.login_type + "&agenttype=4";
			if (isDoBind) {
				loadUrl += doBindPara
						+ authcookie
						+ QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry;
			}
			// the auth cookie is cut off before logging
			DebugLog.log("aaaa", isDoBind ? loadUrl.substring(0,
					loadUrl.indexOf(authcookie) + authcookie.length()) : loadUrl);
			// This login type loads a fixed URL that ignores the built URL and the bind
			// parameters.
			if (mSnsType != null
					&& mSnsType.login_type == SNSType.SNSLOGIN_TYPE.ZHIFUBAO
							.ordinal()) {
				mSNSLoginWebView
						.loadUrl("https://passport.video.example/apis/thirdparty/alipay_login.action?agenttype=21");
			} else {
				mSNSLoginWebView.loadUrl(loadUrl);
			}
		}
		return true;
	}

	@Override
	public boolean isDoOnkeyBackEnable() {
		return true;
	}

	/**
	 * Cancelling the progress dialog stops loading, returns to the account UI and destroys the
	 * WebView.
	 */
	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (mSNSLoginWebView != null) {
				mSNSLoginWebView.stopLoading();
			}
			PhoneMyAccountUI.getInstance(mActivity).onCreate();
			mSNSLoginWebView.destroy();
		}
	};

	/**
	 * Sends the cookie as a request header to the given URL through SNSLoginTask; the log shows
	 * only "***" in place of a non-empty cookie.
	 */
	private void doPost(String url, String cookie) {
		DebugLog.log(TAG, "doPost" + " mSnsType.login_type : "
				+ mSnsType.login_type);
		DebugLog.log(TAG, "doPost" + " url : " + url);
		DebugLog.log(TAG, "doPost" + " cookie : "
				+ (StringUtils.isEmpty(cookie) ? "" : "***"));

		final SNSLoginTask snsTask = new SNSLoginTask(mSnsType.login_type, url);

		snsTask.setRequestHeader("Cookie", cookie);

		snsTask.todo(mActivity, TAG,
				new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... params) {

						if (!StringUtils.isEmptyArray(params)) {
							String data = (String) params[0];
							DebugLog.log(TAG, "doPost" + " cb data:" + data);

							// The parsed result must equal "A00000" for success; any other value
							// goes to doFail, and an empty callback does nothing.
							if ("A00000"
									.equals(snsTask.paras(mActivity,
											params[0]))) {
								doSuccess();
							} else {
								doFail();
							}
						}
					}
				});
	}

	@Override
	public void releaseAccountUI() {
		// Cookies are cleared before the base class releases the UI; onDestroy and release do the
		// same.
		releaseCookie();
		super.releaseAccountUI();
	}

	@Override
	public boolean onDestroy() {
		releaseCookie();

		return super.onDestroy();
	}

	@Override
	public void release() {
		releaseCookie();
		super.release();
	}

	/**
	 * removeAllCookie clears every WebView cookie, so the next login starts without the previous
	 * session; createInstance runs first, and any exception is ignored.
	 */
	private void releaseCookie() {
		try {
			CookieSyncManager.createInstance(mActivity);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		} catch (Exception e) {
		}
	}

	/**
	 * Posts to the main looper so the view change always runs on the UI thread.
	 */
	private void showLoading() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				mSNSLoadingTextView.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Its method is invoked from page script, which runs off the UI thread, so each outcome is
	 * posted to the main looper.
	 */
	class MyJavaSriptInterface {
		@JavascriptInterface
		public void getHtmlBody(String html) {
			DebugLog.log(TAG, "MyJavaSriptInterface" + " getHtmlBody() : "
					+ html);
			// A null URL is passed because the task is only used to parse the HTML here.
			SNSLoginTask snsTask = new SNSLoginTask(mSnsType.login_type, null);
			if ("A00000".equals(snsTask.paras(mActivity,
					html))) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						doSuccess();
					}
				});
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// In bind mode a failure shows the bind-failure toasts and stays on this
						// screen instead of returning to the account UI.
						if (isDoBind) {
							showPPSBindQIYIView();
						} else {
							doFail();
						}
					}
				});
			}
		}
	}

	/**
	 * Shows the login-fail and bind-fail toasts and destroys the WebView without navigating away.
	 */
	private void showPPSBindQIYIView() {
		UIUtils.toast(
				mActivity,
				mActivity.getString(
						R.string.sns_login_fail,
						getString(ResourcesTool
								.getResourceIdForString("sns_title_"
										+ mSnsType.config_name))));
		UIUtils.toast(mActivity,
				getString(R.string.pps1stlogin_3rdbind_bindlogin_faild));
		mSNSLoginWebView.destroy();
	}
}
