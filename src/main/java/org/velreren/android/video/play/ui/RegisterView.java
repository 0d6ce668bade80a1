/*
 * Registration page of the charge popup. Its register button checks the e-mail and the password
 * and sends player event 1008 with both. Its login button asks the popup to switch back to the
 * login page. getUserName and getPassword expose the current field values.
 */
package org.velreren.android.video.play.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.playercontroller.VideoController;

/**
 * E-mail registration form of the charge popup. The registration goes out as player event 1008;
 * on success the popup logs in with getUserName and getPassword.
 */
public class RegisterView extends ChargeView {

	private Activity mActivity;

	private EditText mEmail;

	private EditText mPassword;

	public RegisterView(Activity activity, String layoutName) {
		super(layoutName);
		mActivity = activity;
		mEmail = (EditText) findView("login_username");
		mPassword = (EditText) findView("login_password");
		findView("btn_register").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		findView("btn_login").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mChangeView != null) {
					mChangeView.goLogin();
				}
			}
		});
	}

	private void register() {
		UIUtils.hideSoftkeyboard(mActivity);
		// Checks run in order and stop at the first failure, so a bad e-mail hides any password
		// problem until it is corrected.
		if (!Utility.verifyEmail(getUserName())) {
			UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("toast_email_invaild"));
		} else if (!Utility.verifyPwd(getPassword())) {
			UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("toast_pwd_invaild"));
		} else {
			if (mChangeView != null) {
				mChangeView.showLoading("loading_register");
			}
			// Values are read again here instead of being cached, so they match the fields at the
			// moment of sending.
			VideoController.getInstance().doEvent(1008, getUserName(), getPassword());
		}
	}

	/**
	 * Trimmed, matching the value that is validated and sent.
	 */
	public String getUserName() {
		return mEmail.getText().toString().trim();
	}

	/**
	 * Not trimmed: spaces typed in the password are validated and sent as they are.
	 */
	public String getPassword() {
		return mPassword.getText().toString();
	}
}
