package org.velreren.android.video.play.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.PayFunctionResult;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.video.controllerlayer.ControllerManager;

/**
 * Opening VIP for one product by mobile payment. Step 1 takes the mobile number and sends the pay
 * request (money event 1002); step 2, shown once the server accepted it, asks the user to confirm
 * on the phone while the login is polled for the new VIP state.
 */
public class ChargeStepView extends ChargeView {

	private String mPid;

	private Activity mActivity;

	private View mStep1Layout, mStep2Layout;

	private EditText mPhoneNumber;

	private TextView mStep2Tips;

	public ChargeStepView(String layoutName, String pid, Activity activity) {
		super(layoutName);
		mPid = pid;
		mActivity = activity;
		mStep1Layout = findView("step1_layout");
		mStep2Layout = findView("step2_layout");
		mPhoneNumber = (EditText) findView("phone_number");
		mStep2Tips = (TextView) findView("step2_tips");
		findView("btn_sms_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findView("btn_change_phonenum").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStep2Layout.setVisibility(View.GONE);
				mStep1Layout.setVisibility(View.VISIBLE);
			}
		});
		findView("btn_sms_sended").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mChangeView != null) {
					mChangeView.goExit();
				}
			}
		});
	}

	private void submit() {
		UIUtils.hideSoftkeyboard(mActivity);
		String number = mPhoneNumber.getText().toString().trim();
		if (!number.matches("1\\d{10}")) {
			UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("phone_my_account_number_hint"));
			return;
		}
		if (mChangeView != null) {
			mChangeView.showLoading("vip_loading_progress_bar_msg");
		}
		String cid = "";
		if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullAObject()) {
			cid = String.valueOf(VideoController.getInstance().getE().getA()._cid);
		}
		VideoController.getInstance().doEventMoney(1002, number, mPid, cid,
				QYVedioLib.getUserInfo().getAuthFromLoginResponse(), 2);
	}

	/**
	 * The pay request went through: wait for the user's confirmation on the phone.
	 */
	public void initStep2View(PayFunctionResult result) {
		mStep1Layout.setVisibility(View.GONE);
		mStep2Layout.setVisibility(View.VISIBLE);
		mStep2Tips.setText(QYVedioLib.s_globalContext.getString(
				ResourcesTool.getResourceIdForString("phone_my_account_vip_polling_hint"), mPhoneNumber.getText().toString().trim()));
		VideoController.getInstance().doEvent(1044, true);
		ControllerManager.getPayFunctionController().PollingLogin(new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objs) {
				// Called on the polling thread once the login reports VIP.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("phone_is_vip"));
					}
				});
			}
		});
	}
}
