/*
 * Shows a centered popup with three share buttons over the player and routes each click: the first
 * opens a ShareInfoPopupWindow form, the other two call mUser.shareToWeiXin with 0 or 1.
 * show(parent) builds the view and PopupWindow lazily on the first call and on later calls only
 * clears the buttons' selected state, then records parent as the local view and sends message 10
 * to mUser.mControlHandler. Each click posts its work to a Handler so it runs after the click
 * returns. Every exit goes through hidden(), whose dismissal calls sendPlayerResume.
 */
package org.velreren.android.video.play.ui;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class SNSSharePopupWindow extends ShareView{

	private View mRootView;
	private PopupWindow mPopupWindow;
	private Button  mSNSShares ;
	private Button mWeixinFriends;
	private Button mWeixinFriendsQuan;
	/**
	 * doShare runs before hidden() so that its setPlayerResume(false) is already set when hidden()
	 * dismisses this popup and the dismiss listener calls sendPlayerResume.
	 */
	private View.OnClickListener mSNSSharesOnClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			mSNSShares.setSelected(true);
			if(mUser.getActivity()!=null)
    			VideoController.getInstance().doEvent(1058,mUser.getActivity(),"m_Pla",mUser.getActivity().getString(ResourcesTool.getResourceIdForString("phone_baidu_player_share_open")));

			// A Handler created during a click binds to the main looper, so the runnable runs on
			// the UI thread once this onClick has returned.
			Handler handler = new Handler();
			handler.post(new Runnable(){
				@Override
				public void run() {
							doShare();
							hidden();
				}			    	
			});
		}
	}; 

	private View.OnClickListener mWeixinOnClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			if (mUser != null) {
				mWeixinFriends.setSelected(true);
				if(mUser.getActivity()!=null)
	    			VideoController.getInstance().doEvent(1058,mUser.getActivity(),"m_Pla",mUser.getActivity().getString(ResourcesTool.getResourceIdForString("phone_baidu_player_share_weixin")));

				Handler handler = new Handler();
				handler.post(new Runnable(){
					@Override
					public void run() {
						
		    			// setPlayerResume(false) precedes hidden() so the popup's dismiss listener
		    			// calls sendPlayerResume after that flag change, while the share UI is up.
		    			setPlayerResume(false);
						hidden();
						VideoController.getInstance().doEvent(1004,21047);
						mUser.shareToWeiXin(0,new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								// A non-null dialog restores the flag and sends a resume; a null
								// one instead sends what=11, arg1=10 to mUser.mControlHandler.
								if(arg0!=null)
								{
									setPlayerResume(true);
									sendPlayerResume();
								}
								else
								{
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
	 * Same flow as the second button, but it selects the third button, sends event 21048 and
	 * passes 1 to shareToWeiXin.
	 */
	private View.OnClickListener mWeixinQuanOnClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			if (mUser != null) {
				mWeixinFriendsQuan.setSelected(true);
				if(mUser.getActivity()!=null)
					VideoController.getInstance().doEvent(1058,mUser.getActivity(),"m_Pla",mUser.getActivity().getString(ResourcesTool.getResourceIdForString("phone_baidu_player_share_weixinquan")));
				Handler handler = new Handler();
				handler.post(new Runnable(){
					@Override
					public void run() {
		    			setPlayerResume(false);
						hidden();
						VideoController.getInstance().doEvent(1004,21048);
						mUser.shareToWeiXin(1,new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								if(arg0!=null)
								{
									setPlayerResume(true);
									sendPlayerResume();
								}
								else
								{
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

	
	public SNSSharePopupWindow(AbstractUser user) {
		super(user);
	}

	/**
	 * The view and the popup are each built only while still null, so repeated calls reuse them.
	 * The fourth constructor argument makes the popup focusable, and a background drawable is
	 * needed for outside touches to dismiss it on older Android releases.
	 */
	private void createPopupWindow() {
		if (mRootView == null) {
			mRootView = LayoutInflater.from(mUser.getActivity()).inflate(ResourcesTool.getResourceIdForLayout("main_player_sns_share_entry"), null); 
			mSNSShares = (Button)mRootView.findViewById(ResourcesTool.getResourceIdForID("btn_webview_shares"));
			mWeixinFriends = (Button)mRootView.findViewById(ResourcesTool.getResourceIdForID("btn_weixin_friends"));
			mWeixinFriendsQuan = (Button)mRootView.findViewById(ResourcesTool.getResourceIdForID("btn_weixin_friendquan"));
			mSNSShares.setOnClickListener(mSNSSharesOnClickListener);
			mWeixinFriends.setOnClickListener(mWeixinOnClickListener);
			mWeixinFriendsQuan.setOnClickListener(mWeixinQuanOnClickListener);
		}
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mRootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(ResourcesTool.getResourceIdForStyle("playerPopupRight"));
			// Runs for every dismissal, whether from hidden() or an outside touch.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					sendPlayerResume();
				}
			});
		}
	}
 
	private void doShare()
	{
		setPlayerResume(false);
		ShareInfoPopupWindow share = new ShareInfoPopupWindow(mUser);
		 share.setLocalView(getLocalView());		
		share.show();
	}
	@Override
	public void show(View parent) {
		// The first show builds everything; later shows clear the selected state left by the
		// previous click.
		if (mPopupWindow == null) {
			createPopupWindow();
		} else {
			mSNSShares.setSelected(false);
			mWeixinFriends.setSelected(false);
			mWeixinFriendsQuan.setSelected(false);
		}
		setLocalView(parent);
		// Each show sets the flag back to true; only the share paths set it to false.
		setPlayerResume(true);
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		mUser.mControlHandler.sendEmptyMessage(10);
	}

	/**
	 * Dismisses only when the popup exists and is showing, so calling it before show() or twice
	 * does nothing.
	 */
	public void hidden() {
		if (mPopupWindow == null) {
			return;
		} else if (!mPopupWindow.isShowing()) {
			return;
		} else {
			mPopupWindow.dismiss(); 
		}
	}
}
