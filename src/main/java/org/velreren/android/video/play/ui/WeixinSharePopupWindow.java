/*
 * Shows a centred popup with two share buttons and coordinates through the user's control handler.
 * show sends what 10 on opening, and any dismissal sends what 11 through sendPlayerResume unless
 * the resume flag was cleared. Each button logs a click event, then in a posted Runnable clears
 * the flag, dismisses the popup, logs a second event and calls shareToWeiXin with 0 or 1. That
 * share's dismiss listener restores the flag and resends 11 when it receives a dialog, or sends 11
 * with arg1 10 when the dialog is null.
 */
package org.velreren.android.video.play.ui;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class WeixinSharePopupWindow extends ShareView {
	private PopupWindow mPopupWindow;

	private View mRootView;
	private Button mWeixinFriends;
	private Button mWeixinFriendsQuan;

	public WeixinSharePopupWindow(AbstractUser user)
	{
		super(user);
	}

	/**
	 * Builds the root view and popup lazily, once each; later calls reuse them, so listeners are
	 * attached only once.
	 */
	private void createPopupWindow() {
		if (mRootView == null) {
			mRootView = LayoutInflater
					.from(mUser.getActivity())
					.inflate(
							ResourcesTool
									.getResourceIdForLayout("main_player_weixin_share_entry"),
							null);

			mWeixinFriends = (Button) mRootView.findViewById(ResourcesTool
					.getResourceIdForID("btn_weixin_friends"));
			mWeixinFriendsQuan = (Button) mRootView.findViewById(ResourcesTool
					.getResourceIdForID("btn_weixin_friendquan"));

			mWeixinFriends.setOnClickListener(mWeixinOnClickListener);
			mWeixinFriendsQuan.setOnClickListener(mWeixinQuanOnClickListener);
		}

		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mRootView,
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setOutsideTouchable(true);
			// PopupWindow only dismisses on an outside touch when it has a background drawable, so
			// an empty BitmapDrawable is set.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(ResourcesTool
					.getResourceIdForStyle("playerPopupRight"));
			// Every dismissal, including one triggered by a button through hidden, reaches
			// sendPlayerResume; the buttons clear the flag first so this path stays silent.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					sendPlayerResume();
				}
			});
		}
	}

	private View.OnClickListener mWeixinOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mUser != null) {
				mWeixinFriends.setSelected(true);

				if (mUser.getActivity() != null) {
					VideoController.getInstance().doEvent(
							1058,
							mUser.getActivity(),
							"m_Pla",
							mUser.getActivity().getString(
                                    ResourcesTool.getResourceIdForString("phone_baidu_player_share_weixin")));
				}

				// The Handler binds to the calling thread's looper, so the share work runs after
				// this click returns.
				Handler showHandler = new Handler();
				showHandler.post(new Runnable() {
					public void run() {
						// The flag goes false before hidden() so that the popup's dismiss listener
						// sends nothing while the share runs.
						setPlayerResume(false);
						WeixinSharePopupWindow.this.hidden();
						VideoController.getInstance().doEvent(
								1004,
								21047);
						mUser.shareToWeiXin(0, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// A non-null dialog restores the flag and resumes normally; a null
								// one sends what 11 with arg1 10 directly, ignoring the flag.
								if (dialog != null) {
									setPlayerResume(true);
									sendPlayerResume();
								} else {
									Message msg = new Message();
									msg.what = 11;
									msg.arg1 = 10;
									mUser.mControlHandler.sendMessage(msg);
								}
							}
						});
					}
				});
			}
		}
	};

	/**
	 * Same flow as the other button, with its own event codes and share type 1.
	 */
	private View.OnClickListener mWeixinQuanOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mUser != null) {
				mWeixinFriendsQuan.setSelected(true);

				if (mUser.getActivity() != null) {
					VideoController.getInstance().doEvent(
							1058,
							mUser.getActivity(),
							"m_Pla",
							mUser.getActivity()
									.getString(
                                            ResourcesTool.getResourceIdForString("phone_baidu_player_share_weixinquan")));
				}
				Handler showHandler = new Handler();
				showHandler.post(new Runnable() {
					public void run() {
						setPlayerResume(false);
						WeixinSharePopupWindow.this.hidden();
						VideoController.getInstance().doEvent(
								1004,
								21048);
						mUser.shareToWeiXin(1, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (dialog != null) {
									setPlayerResume(true);
									sendPlayerResume();
								} else {
									Message msg = new Message();
									msg.what = 11;
									msg.arg1 = 10;
									mUser.mControlHandler.sendMessage(msg);
								}
							}
						});
					}
				});
			}
		}
	};

	private void doShare()
	{
		setPlayerResume(false);
		ShareInfoPopupWindow shareInfoPopupWindow = new ShareInfoPopupWindow(mUser);
		shareInfoPopupWindow.setLocalView(getLocalView());
		shareInfoPopupWindow.show();
	}

	@Override
	public void show(View parentView) {
		// The first call builds the popup; later calls clear the selected state left from an
		// earlier click.
		if(mPopupWindow == null){
			createPopupWindow();
		}
		else
		{
			mWeixinFriends.setSelected(false);
			mWeixinFriendsQuan.setSelected(false);
		}
		setLocalView(parentView);
		// Resets a flag a button may have cleared, so the next plain dismissal sends the resume
		// message again.
		setPlayerResume(true);
		mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		// Unlike sendPlayerResume, this dereferences mControlHandler without a null check.
		mUser.mControlHandler.sendEmptyMessage(10);
	}

	/**
	 * Does nothing when the popup was never built or is not showing; otherwise dismissing fires
	 * the dismiss listener.
	 */
	public void hidden() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
