/*
 * Shows a dialog with a WebView that runs an SNS login for the given SNSType, opened either from
 * the share flow or, when isFromShare is false, from the charge popup. show() builds the views,
 * WebView clients and dialog once in init(), which loads the login page unless the network is off.
 * On the callback page the result is read in one of two ways: for the BAIDU login type the page's
 * cookie is posted to a second endpoint through SNSLoginTask, and for any other type the body HTML
 * comes back through the GETHTML JavaScript bridge. Success or failure shows a toast, destroys the
 * WebView and returns through doBack to the share window or the charge popup. Success also fires
 * player events.
 */
package org.velreren.android.video.play.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class SNSLoginWebview extends ShareView {
	
	private Context mContext;

	private final static String		LOG_TAG = "SNSLoginWebview";
	
	private SNSType mSnsType;
	
	private WebView mSNSLoginWebView;
	
	private TextView mSNSLoadingTextView;
	
	private TextView mSnsName;
	
	private TextView	mBtnBack;
	
	private View mIncludeView;
	
	/**
	 * Chooses between the bind and login toast strings and sets where doBack returns: true reopens
	 * the share window, false asks the user for the charge popup.
	 */
	private boolean isFromShare;
	
	private Dialog	mPopupWindow;
	
	/**
	 * Set only by onReceivedError and never cleared here, so after a failed load, reaching 100%
	 * progress keeps the WebView hidden.
	 */
	private boolean mLoadFailed;
	

	public SNSLoginWebview(AbstractUser user, SNSType type, boolean share) {
		super(user);
		mContext = user.getActivity();
		mSnsType = type;
		isFromShare = share;
	}

    /** cancel dialog when click back */
	private DialogInterface.OnCancelListener 	mOnCancelListener = new DialogInterface.OnCancelListener() {
		
		// Registered with the loading indicator, so cancelling it abandons the login and returns
		// through doBack without a toast.
		@Override
		public void onCancel(DialogInterface dialog) {
			if(mSNSLoginWebView != null){
				mSNSLoginWebView.stopLoading();
			}
			mSNSLoginWebView.destroy();
    		
    		//返回上一层
    		doBack();
		}
	};
	
	/**
	 * init() runs only until mPopupWindow exists; after that show() just redisplays the dialog.
	 */
	public void 	show() {
		if(mPopupWindow == null) {
			init();
		}
		mPopupWindow.show();
	}
	
	private void 	hidden() {
		mPopupWindow.dismiss();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// The views, clients and dialog are all built inside this block; only the network check
		// and page load below run outside it.
		if (null == mIncludeView) {
			mIncludeView = 
					LayoutInflater.from(mUser.getActivity()).inflate(ResourcesTool.getResourceIdForLayout("main_play_sns_login"), null);
			mSNSLoadingTextView = (TextView)mIncludeView.findViewById(ResourcesTool.getResourceIdForID("text_loading"));
			mSNSLoginWebView = (WebView)mIncludeView.findViewById(ResourcesTool.getResourceIdForID("sns_login"));
			mSNSLoginWebView.getSettings().setJavaScriptEnabled(true);
			mSNSLoginWebView.addJavascriptInterface(new MyJavaSriptInterface(), "GETHTML");
			mSNSLoginWebView.getSettings().setBuiltInZoomControls(false);
			mSNSLoginWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			mSNSLoginWebView.getSettings().setLoadWithOverviewMode(true);
			mSNSLoginWebView.getSettings().setSaveFormData(false);
			mSNSLoginWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
			mSNSLoginWebView.setLongClickable(false);
			
	        mSnsName = (TextView)mIncludeView.findViewById(ResourcesTool.getResourceIdForID("sns_title"));
	        mBtnBack = (TextView)mIncludeView.findViewById(ResourcesTool.getResourceIdForID("btn_back"));
			mSnsName.setText(ResourcesTool.getResourceIdForString("sns_title_" + mSnsType.config_name));
			mBtnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doBack();
				}
			});
			
			mSNSLoginWebView.setWebViewClient(new WebViewClient() {
	        	
	            @Override  
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	             
	            	// For the BAIDU type the page is hidden as soon as a page starts while a
	            	// cookie containing the checked name is set for its URL. toStr with "" turns a
	            	// missing cookie into an empty string, so isEmpty covers both cases.
	            	if(mSnsType.login_type == SNSType.SNSLOGIN_TYPE.BAIDU.ordinal()) {
	            		String cookie = StringUtils.toStr(CookieManager.getInstance().getCookie(url), "");
	            		if (!StringUtils.isEmpty(cookie) && cookie.indexOf("BDUSS=")>-1) {
	            			mSNSLoginWebView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
	            		}
	            	}
	            	//other types hide the page once the callback is reached
	            	if(url.indexOf("passport.iqiyi.com/oauth/callback.php") > -1 && mSnsType.login_type != SNSType.SNSLOGIN_TYPE.BAIDU.ordinal()) {
	            		// Other types hide the page only when the callback URL starts, so its raw
	            		// result text is not shown.
	            		mSNSLoginWebView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
	            	}
	            	super.onPageStarted(view, url, favicon);
	            }
	            
	            @Override
	            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
	            	handler.cancel();
	            }
	            
	        	@Override  
	            public void onPageFinished(WebView view, String url) {
	        		// The BAIDU test comes first; otherwise the plain callback test below would
	        		// also run the script bridge for that type.
	        		if (mSnsType.login_type == SNSType.SNSLOGIN_TYPE.BAIDU.ordinal()		//baidu posts its cookie to obtain the result
	        			&& url.indexOf("passport.iqiyi.com/oauth/callback.php") > -1){
	        			// The callback URL's cookie becomes the Cookie header of the follow-up
	        			// request.
	        			doPost("https://passport.iqiyi.com/oauth/yingyinBaiBu.php",CookieManager.getInstance().getCookie(url));
	        		} else if(url.indexOf("passport.iqiyi.com/oauth/callback.php") > -1) {
	                	//other types read the result from the callback page
	                	view.loadUrl("javascript:window.GETHTML.getHtmlBody(document.body.innerHTML);");
	                }
	                super.onPageFinished(view, url);  
	            }
	
	            //show the network error tip
	            @Override  
	            public void onReceivedError(WebView view, int errorCode, String description,  
	                    String failingUrl) {  
	            	// Shows the failure text in place of the page and hides the WebView.
	            	mLoadFailed = true;
	            	mSNSLoadingTextView.setText(ResourcesTool.getResourceIdForString("toast_account_vip_net_failure"));
	                mSNSLoadingTextView.setVisibility(View.VISIBLE);
	                view.stopLoading();
	                view.setVisibility(View.GONE);
	                super.onReceivedError(view, errorCode, description, failingUrl);
	            }
	        });
	        mSNSLoginWebView.setWebChromeClient(new WebChromeClient() {

	        	@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// At 100 the WebView is revealed unless a load failed; the indicator is paused
					// and focus is requested either way.
					if(newProgress == 100) {
						if(!mLoadFailed) {
						mSNSLoadingTextView.setVisibility(View.GONE);
	        			mSNSLoginWebView.setVisibility(View.VISIBLE);
						}
						
						LoadMarkor.getInstance().onPause();
						
	        			view.requestFocus();
					} else {
						// Below 100 the indicator appears only while the text view is gone;
						// cancelling it runs mOnCancelListener.
						if(mSNSLoadingTextView.getVisibility() == View.GONE) {
							LoadMarkor.getInstance().onShowEx(mContext, "请稍后...", mOnCancelListener);
						}
					}
					super.onProgressChanged(view, newProgress);
				}
			});
	        
	        if (null == mPopupWindow) {
	        	mPopupWindow = new Dialog(mContext, ResourcesTool.getResourceIdForStyle("playerDialog"));
	        	
	        	// The title feature is requested before setContentView, as Android requires for
	        	// window features.
	        	mPopupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	mPopupWindow.setContentView(mIncludeView);
	        	mPopupWindow.setCancelable(false);
	        	mPopupWindow.setCanceledOnTouchOutside(true);
				// Every dismissal, including the one from doBack, resumes the player.
				mPopupWindow.setOnDismissListener(new Dialog.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
						sendPlayerResume();
					}
				});
			}
		}
		
		// With the network off, the failure text is set and no page loads.
		if(NetWorkTypeUtils.getNetworkStatus(mUser.getActivity()) ==  NetWorkTypeUtils.NetworkStatus.OFF) {
			mSNSLoadingTextView.setText(ResourcesTool.getResourceIdForString("toast_account_vip_net_failure"));
		} else {
			// login_type is sent as the type parameter of the login page.
			mSNSLoginWebView.loadUrl("https://passport.iqiyi.com/oauth/login.php?isapp=1&type=" + mSnsType.login_type);			
		}
	}
	
	private void doPost(String url, String cookie) {
		// A result carrying "A00000" leads to doSuccess and any other code to doFail. A network
		// exception also calls doFail, but an empty result array does nothing and leaves the
		// dialog open.
		final SNSLoginTask snsTask = new SNSLoginTask(mSnsType.login_type, url);
		snsTask.setRequestHeader("Cookie", cookie);
		snsTask.todo(mContext, LOG_TAG, new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... result) {
				if (!StringUtils.isEmptyArray(result)) {
					if("A00000".equals(snsTask.paras(mContext, result[0]))) {
						doSuccess();
					} else {
						doFail();
					}
				}
			}
			
			@Override
			public void onNetWorkException(Object... result) {
				doFail();
				super.onNetWorkException(result);
			}
		});
	}
	
	/** login or bind succeeded */
	protected void 	doSuccess() {
		
		// isFromShare picks the bind or login message, which is formatted with the SNS title
		// string.
		UIUtils.toast(mContext, mContext.getString(ResourcesTool.getResourceIdForString(isFromShare?"sns_bind_success":"sns_login_success"), mContext.getString(ResourcesTool.getResourceIdForString("sns_title_" + mSnsType.config_name))));
		mSNSLoginWebView.destroy();
		
		// doBack runs before the events fire, so the return screen is opened first. Event 1040
		// receives true only when the login did not come from the share flow, and event 21060
		// fires only when user info exists.
		doBack();
		if(isFromShare) {
			VideoController.getInstance().doEvent(1040, false);
		} else {
			VideoController.getInstance().doEvent(1040, true);
		}
		if (QYVedioLib.getUserInfo() != null) {
			VideoController.getInstance().doEvent(21060);
		}
	}
	
	private void doBack() {
		// hidden() dismisses the dialog, which triggers sendPlayerResume through the dismiss
		// listener before the next screen opens.
		setPlayerResume(false);
		hidden();
		if(isFromShare) {
			ShareInfoPopupWindow shareWindow = new ShareInfoPopupWindow(mUser);
			shareWindow.setLocalView(getLocalView());
			shareWindow.show();
		} else {
			mUser.onDelegateShowChargePopupWindow();
		}
	}
	
	private void doFail() {
		// Same message choice as doSuccess, then destroys the WebView and returns without firing
		// player events.
		UIUtils.toast(mContext, mContext.getString(ResourcesTool.getResourceIdForString(isFromShare?"sns_bind_fail":"sns_login_fail"), mContext.getString(ResourcesTool.getResourceIdForString("sns_title_"+ mSnsType.config_name))));
		mSNSLoginWebView.destroy();
		doBack();
	}
 	
	class MyJavaSriptInterface {
		@JavascriptInterface
		public void getHtmlBody(String body) {
			DebugLog.log(LOG_TAG, "MyJavaSriptInterface getHtmlBody() : "+ body);
			// The raw body is passed to paras without any pre-block extraction; the task gets no
			// URL because it is used only for parsing.
			final SNSLoginTask snsTask = new SNSLoginTask(mSnsType.login_type, null);
			if("A00000".equals(snsTask.paras(mContext, body))) {
				// Posted to the main looper because bridge calls arrive on a WebView worker thread
				// while the handlers change views.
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
						doFail();
					}
				});
			}
		}
	}
}
