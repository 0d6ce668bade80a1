/*
 * Full-screen, focusable popup over the player that swaps a login page and a lazily built register
 * page inside one FrameLayout. Both pages report navigation through one shared ChangeView: exit
 * and charge step both dismiss the popup. The dismiss listener sends message 11 to the control
 * handler on every close. createPopupWindow must run before any page callback, because the
 * callbacks use the popup and the container it creates.
 */
package org.velreren.android.video.play.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import org.velreren.android.corejar.utils.ResourcesTool;

/**
 * Login (or register) popup over the player. The player was force-paused for it, so dismissing it
 * resumes playback (message 11 to the user's control handler).
 */
public class LoginPopupWindow {

	private Activity mActivity;

	private View mParentView;

	private Handler mControlHandler;

	private PopupWindow mPopupWindow;

	private FrameLayout mContainer;

	private LoginView mLoginView;

	private RegisterView mRegisterView;

	public LoginPopupWindow(Activity activity, View parentView, Handler controlHandler) {
		mActivity = activity;
		mParentView = parentView;
		mControlHandler = controlHandler;
	}

	public void createPopupWindow() {
		ChargeView.ChangeView changeView = new ChargeView.ChangeView() {
			@Override
			public void goRegister() {
				// The register page is built on first request and then kept, so its fields keep
				// their input across page switches.
				if (mRegisterView == null) {
					mRegisterView = new RegisterView(mActivity, "main_phone_register");
					mRegisterView.setChangeView(this);
				}
				showPage(mRegisterView);
			}

			@Override
			public void goLogin() {
				showPage(mLoginView);
			}

			@Override
			public void goExit() {
				mPopupWindow.dismiss();
			}

			@Override
			public void goChargeStep(int step, String pid) {
				// The step and pid are ignored; any charge step simply closes the popup.
				mPopupWindow.dismiss();
			}

			@Override
			public void showLoading(String mStringName) {
			}
		};
		mLoginView = new LoginView("main_phone_login");
		mLoginView.setChangeView(changeView);
		mContainer = new FrameLayout(mActivity);
		// The login page is placed before the popup is created, so the window opens on the login
		// form.
		showPage(mLoginView);
		mPopupWindow = new PopupWindow(mContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(ResourcesTool.getResourceIdForStyle("playerPopupRight"));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mControlHandler != null) {
					// Sent on every dismissal, including by Back, so playback resumes however the
					// popup closes.
					mControlHandler.sendEmptyMessage(11);
				}
			}
		});
		mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
	}

	private void showPage(ChargeView page) {
		mContainer.removeAllViews();
		mContainer.addView(page.getUIView());
	}
}
