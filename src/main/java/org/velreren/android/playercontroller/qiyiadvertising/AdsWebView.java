/*
 * Shows an advert's landing page in a centred popup WebView over the player. AdsPlayerUIControl
 * calls setURL and then show. The first show inflates the layout, configures the WebView and loads
 * the stored URL; later calls reuse the popup, and setURL reloads the page directly. Links
 * followed inside the page stay in the WebView, .apk downloads go to the system through a VIEW
 * intent, and a progress bar tracks loading. Dismissing the popup resumes the shared
 * VideoController and posts message 14 to the user's control handler one second later.
 */
package org.velreren.android.playercontroller.qiyiadvertising;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.ScreenTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class AdsWebView {
	private AbstractUser mUser;
	private View mRootView;
	private Button mBtnClose;
	private WebView mWebView;
	private String adsURL;
	private ProgressBar mLoadingBar;
	private PopupWindow mPopupWindow;

	public AdsWebView(AbstractUser mUser) {
		this.mUser = mUser;
	}

	/**
	 * 设置要加载的网页
	 */
	public void setURL(String url) {
		// Null or empty input is ignored and the previous address is kept.
		if (!StringUtils.isEmpty(url)) {
			adsURL = (!url.startsWith("http://") && !url.startsWith("https://")) ? "http://" + url : url;
			// Before the first show the WebView does not exist yet, so the address is only stored
			// and init loads it later.
			if (mWebView != null) {
				mWebView.clearView();
				mWebView.loadUrl(adsURL);
			}
		}
	}

	/**
	 * init loads adsURL immediately, so setURL must have run before the first show.
	 */
	private void init() {
		mRootView = LayoutInflater.from(mUser.getActivity()).inflate(ResourcesTool.getResourceIdForLayout("main_play_ads_window"),
				null);
		mWebView = (WebView) mRootView.findViewById(ResourcesTool.getResourceIdForID("adswebview"));
		mBtnClose = (Button) mRootView.findViewById(ResourcesTool.getResourceIdForID("btn_closed"));
		mLoadingBar = (ProgressBar) mRootView.findViewById(ResourcesTool.getResourceIdForID("loadingbar"));

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.setBackgroundColor(mUser.getActivity().getResources().getColor(ResourcesTool.getResourceIdForColor("ads_transparent")));
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// apk下载交给系统处理
				if (url.indexOf(".apk") > -1)
					mUser.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps navigation inside the popup instead of
			// handing it to a browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在webview打开此url,而非打开默认的浏览器
				view.loadUrl(url);
				return true;
			}
		});
		// 加载地址
		mWebView.loadUrl(adsURL);
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the bar hides and the page takes focus; any lower progress shows the bar
				// again, so each new navigation brings it back.
				if (progress == 100) {
					mLoadingBar.setVisibility(View.GONE);
					view.requestFocus();
				} else {
					if (mLoadingBar.getVisibility() == View.GONE)
						mLoadingBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, progress);
			}
		});

		// 关闭窗体
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Goes through the popup's dismiss listener, which resumes playback.
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * 创建PopWindow
	 */
	private void createPopupWindow() {
		// 初始化数据
		init();
		// 这里使用PopWindow
		if (mPopupWindow == null)
			mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Width is three quarters of the screen plus 23 and height is two thirds plus 23, so a
		// 1280x720 screen gives 983x503.
		mPopupWindow.setWidth((ScreenTools.getWidth(mUser.getActivity()) * 3 / 4) + 23);
		mPopupWindow.setHeight((ScreenTools.getHeight(mUser.getActivity()) * 2 / 3) + 23);
		mPopupWindow.setOutsideTouchable(false);
		// 设置动画效果
		mPopupWindow.setAnimationStyle(ResourcesTool.getResourceIdForStyle("playerPopupRight"));// 设置动画
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// Resumes the player that doClickDetails in AdsPlayerUIControl paused before
				// showing the page.
				mUser.mControlHandler.sendEmptyMessageDelayed(14, 1000);
				VideoController.getInstance().start();
			}
		});
	}

	/**
	 * 在指定的父布局显示
	 */
	public void show(View mParentView) {
		// The popup is created on the first show only, so init runs once for each AdsWebView.
		if (mPopupWindow == null)
			createPopupWindow();
		// 展示PopWindow
		mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 隐藏
	 */
	public void hidden() {
		// The isShowing guard keeps a popup that was never shown, or is already closed, from being
		// dismissed again and resuming playback.
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}
}
