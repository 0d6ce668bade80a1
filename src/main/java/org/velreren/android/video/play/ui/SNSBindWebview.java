/*
 * Shows a dialog with a WebView that opens an SNS account-binding page for the given SNSType, and
 * appends the current login cookie when the user is logged in. show() builds the views, WebView
 * clients and dialog once through init(), then displays the dialog. When the WebView reaches the
 * bind callback page, the page is shrunk out of sight and its body HTML is passed into Java
 * through the GETHTML JavaScript bridge. The text after the last tag in its final pre block is
 * parsed by SNSBindTask, and the success or failure handler runs on the main thread. Both
 * handlers, and cancelling the loading indicator, destroy the WebView, reopen the share window and
 * dismiss this dialog, whose dismiss listener resumes the player.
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
import android.view.View;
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
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.SNSBindTask;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class SNSBindWebview extends ShareView {
	
	/**
	 * Activity taken from the user; used to build the dialog, show toasts and resolve strings.
	 */
	private Context mContext;

	private final static String		LOG_TAG = "SNSBindWebview";
	
	private SNSType mSnsType;
	
	private WebView mSNSLoginWebView;
	
	private TextView mSNSLoadingTextView;
	
	private TextView mSnsName;
	
	private TextView	mBtnBack;
	
	private View mIncludeView;
	
	private Dialog	mPopupWindow;
	
	/**
	 * Set only by onReceivedError and never cleared in this class, so once a load fails, reaching
	 * 100% progress no longer reveals the WebView.
	 */
	private boolean mLoadFailed;

	public SNSBindWebview(AbstractUser user, SNSType type) {
		super(user);
		mContext = user.getActivity();
		mSnsType = type;
	}

    /** cancel dialog when click back */
	private DialogInterface.OnCancelListener 	mOnCancelListener = new DialogInterface.OnCancelListener() {
		
		// Registered with the loading indicator while a page loads, so cancelling that indicator
		// abandons the bind and returns to the share window, the same way the result handlers do.
		@Override
		public void onCancel(DialogInterface dialog) {
			if(mSNSLoginWebView != null){
				mSNSLoginWebView.stopLoading();
			}
			mSNSLoginWebView.destroy();
    		
    		//返回分享窗口，恢复播放
			ShareInfoPopupWindow shareWindow = new ShareInfoPopupWindow(mUser);
			shareWindow.setLocalView(getLocalView());
			shareWindow.show();
			setPlayerResume(false);
			hidden();
		}
	};
	
	/**
	 * init() creates mPopupWindow, so it runs only on the first call; later calls reshow the same
	 * dialog without reloading the page.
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
		// bind_type selects the source parameter. The auth cookie is appended below only for a
		// logged-in user, so a logged-out user loads the page without it.
		String loadurlString = "https://passport.iqiyi.com/sns/oauth.php?isapp=1&source=" + mSnsType.bind_type;
		
		if (null == mIncludeView) {
			mIncludeView = UIUtils.inflateView(mUser.getActivity(), ResourcesTool.getResourceIdForLayout("main_play_sns_login"), null);
			mSNSLoadingTextView = (TextView)mIncludeView.findViewById(ResourcesTool.getResourceIdForID("text_loading"));
			mSNSLoginWebView = (WebView)mIncludeView.findViewById(ResourcesTool.getResourceIdForID("sns_login"));
			mSNSLoginWebView.getSettings().setJavaScriptEnabled(true);
			// The name GETHTML must match the window.GETHTML object that the script injected in
			// onPageFinished calls.
			mSNSLoginWebView.addJavascriptInterface(new MyJavaSriptInterface(), "GETHTML");
			mSNSLoginWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			// Returning true consumes every long press, so the WebView's default long-press
			// handling never starts.
			mSNSLoginWebView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			
			if (QYVedioLib.getUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
				loadurlString += "&authcookie="+QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry;
			}
			mSNSLoginWebView.getSettings().setLoadWithOverviewMode(true);
			mSNSLoginWebView.getSettings().setSaveFormData(false);
			
	        mSnsName = (TextView)mIncludeView.findViewById(ResourcesTool.getResourceIdForID("sns_title"));
	        mBtnBack = (TextView)mIncludeView.findViewById(ResourcesTool.getResourceIdForID("btn_back"));
			// The title resource is looked up by name, so a config_name of "x" needs a string
			// resource named sns_title_x.
			mSnsName.setText(ResourcesTool.getResourceIdForString("sns_title_" + mSnsType.config_name));
			mBtnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hidden();
				}
			});

		}
		mSNSLoginWebView.setWebViewClient(new WebViewClient() {
        	
            @Override  
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	
            	//hide the page once the bind callback is reached
            	if(url.indexOf("passport.iqiyi.com/sns/oauthcallback.php") > -1) {
            		// Zero-size layout params hide the callback page while it loads, so its raw
            		// result text is not shown before the dialog closes.
            		mSNSLoginWebView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            	}
            	
            	super.onPageStarted(view, url, favicon);
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
            	// Cancelling stops the load instead of continuing past a certificate error.
            	handler.cancel();
            }
            
        	@Override  
            public void onPageFinished(WebView view, String url) {
                //read the bind result from the callback page
                if(url.indexOf("passport.iqiyi.com/sns/oauthcallback.php") > -1) {
                	// Hands the page body's innerHTML to getHtmlBody; that bridge call arrives on
                	// a WebView background thread, not the UI thread.
                	view.loadUrl("javascript:window.GETHTML.getHtmlBody(document.body.innerHTML);");
                }
                super.onPageFinished(view, url);  
            }

            @Override  
            public void onReceivedError(WebView view, int errorCode, String description,  
                    String failingUrl) {  
            	// Shows the network-failure text in place of the page and hides the WebView;
            	// mLoadFailed keeps it hidden when progress later reaches 100.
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
				// At 100 the WebView is revealed unless a load failed, and the loading indicator
				// is paused either way.
				if(newProgress == 100) {
					if(!mLoadFailed) {
					mSNSLoadingTextView.setVisibility(View.GONE);
        			mSNSLoginWebView.setVisibility(View.VISIBLE);
        			
        			view.requestFocus();
					}
					
					LoadMarkor.getInstance().onPause();
				} else {
					// Below 100 the indicator appears only while the text view is gone, that is,
					// after a page has already been revealed; cancelling it runs
					// mOnCancelListener.
					if(mSNSLoadingTextView.getVisibility() == View.GONE) {
						LoadMarkor.getInstance().onShowEx(mUser.getActivity(), "请稍后...", mOnCancelListener);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
        
        if (null == mPopupWindow) {
        	mPopupWindow = new Dialog(mContext, ResourcesTool.getResourceIdForStyle("playerDialog"));
        	mPopupWindow.setContentView(mIncludeView);
        	mPopupWindow.setCancelable(false);
        	mPopupWindow.setCanceledOnTouchOutside(true);
			// Every dismissal, whether from hidden() or otherwise, ends here and asks the player
			// to resume.
			mPopupWindow.setOnDismissListener(new Dialog.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
					sendPlayerResume();
				}
			});
		}
		
		// With the network off, only the failure text is set and no page loads, but show() still
		// opens the dialog.
		if(NetWorkTypeUtils.getNetworkStatus(mUser.getActivity()) ==  NetWorkTypeUtils.NetworkStatus.OFF) {
			mSNSLoadingTextView.setText(ResourcesTool.getResourceIdForString("toast_account_vip_net_failure"));
		} else {
			mSNSLoginWebView.loadUrl(loadurlString);			
		}
	}
	
	private void doPost(String url, String cookie) {
		final SNSBindTask snsTask = new SNSBindTask(mSnsType.bind_type, url);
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
		});
	}
	
	/** bind succeeded */
	protected void 	doSuccess() {
		// The toast string is formatted with the SNS title string as its argument. The steps then
		// run in order: destroy the WebView, reopen the share window, and dismiss this dialog,
		// which resumes the player through the dismiss listener.
		UIUtils.toast(mContext, mContext.getString(ResourcesTool.getResourceIdForString("sns_bind_success"), mContext.getString(ResourcesTool.getResourceIdForString("sns_title_" + mSnsType.config_name))));
		mSNSLoginWebView.destroy();
		
		ShareInfoPopupWindow shareWindow = new ShareInfoPopupWindow(mUser);
		shareWindow.setLocalView(getLocalView());
		shareWindow.show();
		setPlayerResume(false);
		hidden();
	}
	
	private void doFail() {
		// Mirrors doSuccess, but uses the failure message.
		UIUtils.toast(mContext, mContext.getString(ResourcesTool.getResourceIdForString("sns_bind_fail"), mContext.getString(ResourcesTool.getResourceIdForString("sns_title_"+ mSnsType.config_name))));
		mSNSLoginWebView.destroy();
		
		ShareInfoPopupWindow shareWindow = new ShareInfoPopupWindow(mUser);
		shareWindow.setLocalView(getLocalView());
		shareWindow.show();
		setPlayerResume(false);
		hidden();
	}
	
	class MyJavaSriptInterface {
		@JavascriptInterface
		public void getHtmlBody(String body) {
			DebugLog.log(LOG_TAG, "MyJavaSriptInterface getHtmlBody() : "+ body);
			// formatString returns null when the body has no closing pre tag, and that path leads
			// to doFail.
			String temp = formatString(body);
			// The task is built without a URL only to parse the extracted text; success means
			// paras returns "A00000".
			final SNSBindTask snsTask = new SNSBindTask(mSnsType.bind_type, null);
			if(temp != null && "A00000".equals(snsTask.paras(mContext, temp))) {
				// Both results are posted to the main looper because this method runs on a WebView
				// worker thread and the handlers touch views.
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

	/** extracts the text after the last tag inside the final <pre> block */
	private String formatString(String body) {
		if(body == null) {
			DebugLog.log(LOG_TAG, "formatString body == null ");
			return null;
		} else {
			// Example trace: for "<pre><b>x</b>ok</pre>", cutting at the last "</pre>" leaves
			// "<pre><b>x</b>ok", whose last ">" is at index 12, so the result is "ok".
			int index = body.lastIndexOf("</pre>");
			if(index < 0) {
				DebugLog.log(LOG_TAG, "formatString 1 body == null ");
				return null;
			}
			body = body.substring(0, index);
			if(body == null) {
				DebugLog.log(LOG_TAG, "formatString 1 body == null ");
				return null;
			} else {
				// If the kept text contains no ">", lastIndexOf returns -1 and substring(0)
				// returns the text unchanged.
				index = body.lastIndexOf(">");
				body = body.substring(index + 1);
				if(body == null) {
					DebugLog.log(LOG_TAG, "formatString 1 body == null ");
					return null;
				}
			}
		}
		return body;
	}
}
