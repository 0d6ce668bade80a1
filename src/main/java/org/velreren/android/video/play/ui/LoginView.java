/*
 * Login page of the charge popup. Its login button checks that both fields are filled and sends
 * player event 1007 with the name and password. Its register button asks the popup to switch to
 * the register page.
 */
package org.velreren.android.video.play.ui;

import android.view.View;
import android.widget.EditText;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;

/**
 * Login form of the charge popup. The login goes out as player event 1007; its result comes back
 * to the popup through the handler agent.
 */
public class LoginView extends ChargeView {

	private EditText mUserName;

	private EditText mPassword;

	public LoginView(String layoutName) {
		super(layoutName);
		mUserName = (EditText) findView("login_username");
		mPassword = (EditText) findView("login_password");
		findView("btn_login").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findView("btn_register").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mChangeView != null) {
					mChangeView.goRegister();
				}
			}
		});
	}

	private void login() {
		// Only the user name is trimmed.
		String userName = mUserName.getText().toString().trim();
		// The password is sent exactly as typed, spaces included.
		String password = mPassword.getText().toString();
		// If either field is empty, a toast is shown and nothing is sent.
		if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
			UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("toast_login_input"));
			return;
		}
		// The loading hint is requested before the event goes out, so it already shows while the
		// login runs.
		if (mChangeView != null) {
			mChangeView.showLoading("loading_login");
		}
		VideoController.getInstance().doEvent(1007, userName, password);
	}
}
