/*
 * Reacts to player-controller messages through the do* callbacks it overrides from
 * BaseHandlerAgent. Each message is turned into toasts, dialogs, events on the VideoController
 * singleton, or calls on the IDelegatePlayerSDK delegate. The delegate supplies the activity and
 * the current user on every call. Much of the handling reads or replaces the controller's shared
 * PlayExtraObject. mDownloadT carries a held download from doDownload to doLogin. Completion and
 * selection messages go through checkNetWork and continuePlayer, which reset statistics and start
 * playback again through the delegate.
 */
package org.velreren.android.video.play.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;

import hessian._T;

import java.util.HashMap;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.BaseHandlerAgent;
import org.velreren.android.playercontroller.UIActionSync;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.impl.off.OffUser;
import org.velreren.android.video.play.ui.LoginPopupWindow;

public class HandlerAgent extends BaseHandlerAgent {

	private static final String TAG = "HandlerAgent";
	/**
	 * Supplies the activity, user and root layout, and receives every playback command. Every UI
	 * and player action in this class goes through it.
	 */
	protected IDelegatePlayerSDK mDelegater;
	/**
	 * Reused while it is held. dismissLoadingBar sets it back to null, so the next showLoadingBar
	 * builds a new dialog.
	 */
	private ProgressDialog mLoadingBar;// 在线播放过程中需要的等待框

	/**
	 * Saved from download-limit messages 21025 and 21028. It is kept so that login result 21034
	 * can pass it to event 1003 after the user logs in.
	 */
	private _T mDownloadT;//当前正在下载
	
	public HandlerAgent(IDelegatePlayerSDK mDelegater) {
		this.mDelegater = mDelegater;
	}

	@Override
	public void doGetAlbumSuccess(Message msg) {
		// Event 1030 is raised before the branch, whatever the user type.
		VideoController.getInstance().doEvent(1030);
		
		{
				// An OffUser gets message 9 on its own control handler instead of controller event
				// 1021.
				if(getMUser() != null && getMUser() instanceof OffUser){
					if (getMUser().mControlHandler != null) {
						getMUser().mControlHandler.sendEmptyMessage(9);
					}
				}else{
					VideoController.getInstance().doEvent(1021);
				}
		}
		// Runs after either branch.
		mDelegater.onDelegateSetViewInfos(true);

	}
	

	@Override
	public void doGetAlbumFailure(Message msg) {
		
		DebugLog.log(TAG, "HandlerAgent.doGetAlbumFailure()");
			
		// Both branches act only when E has no D object. When E has an A object, a dialog closes
		// the activity on OK. Without one, a toast is shown and the activity closes at once.
		if (VideoController.getInstance().getE().getA() != null){
			if(VideoController.getInstance().getE().getD()==null){//无下载时才会弹框
				UITools.alertDialog(
						getActivity(),
						ResourcesTool.getResourceIdForString("dialog_real_addr"),
						ResourcesTool.getResourceIdForString("dialog_default_ok"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PlayTools.finishPlayActivity(getActivity());
							}
						});				
			}
		} else {
			if(VideoController.getInstance().getE().getD()==null){//无下载时才会弹框
				UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString("dialog_play_error"));
				PlayTools.finishPlayActivity(getActivity());
			}
		}
	}

	@Override
	public void doTouchRealMp4Success(Message msg) {
	}

	@Override
	public void doTouchRealMp4Failure(Message msg) {
		// The first button closes the play activity. The second button re-initialises through the
		// delegate with false.
		UITools.alertDialog(getActivity(), ResourcesTool
				.getResourceIdForString("dialog_real_addr"),
				ResourcesTool.getResourceIdForString("dialog_default_ok"),
				ResourcesTool.getResourceIdForString("dialog_default_retry"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlayTools.finishPlayActivity(getActivity());
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDelegater.onDelegateInit(false);
					}
				}
				);
	}

	@Override
	public void doPlayVideo(Message msg) {
		// The message code itself is forwarded as the argument.
		mDelegater.onDelegatePlayMp4(msg.what);
	}

	@Override
	public void doDownload(Message msg) {
		
		// The download request is marked DONE before dispatch. This happens for every arg1,
		// including codes with no case.
		if(getMUser().getUIActionSync() != null){
			getMUser().getUIActionSync().notifyRequestStatusChanged(
					UIActionSync.SYNCDOWNLOADREQUEST,
					UIActionSync.R_STATUS.DONE);
		}
			
		String r = null;
		// The shape of msg.obj depends on arg1. It is a resource-name String for 21026 and for
		// 21035 to 21041. It is an Object[] for 21025, 21027, 21028 and 21037. It is a
		// DownloadObject for 21040.
		switch (msg.arg1) {
		case 21026:
			r = (String) msg.obj;
			UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString(r));
			break;
		case 21025:
			// If obj is not an array, mDownloadT keeps whatever an earlier message stored.
			if (msg.obj != null && msg.obj instanceof Object[]) {
				Object[] o = (Object[]) msg.obj;
				mDownloadT = (_T) o[0];
			}
			// The limit dialog appears only when the delegate reports that it did not show a
			// charge popup. Its positive button opens the login popup.
			if(!showChargePopupWindow()){
				UITools.alertDialog(
						getActivity(),
						getActivity().getString(ResourcesTool.getResourceIdForString("phone_download_limit_nologin"),StringUtils.toInt(QYVedioLib.mInitApp.download_limit,0)),
						ResourcesTool.getResourceIdForString("phone_my_account_login_now"),
						ResourcesTool.getResourceIdForString("phone_my_account_cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alertLogin();
							}
						},
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}});
			}
			break;
		case 21028:
			if(!showChargePopupWindow()){
				// The nldl setting, read with 0 as the fallback, is formatted into the no-VIP
				// limit text. The positive button still opens the login popup.
				int dl = StringUtils.toInt(
						QYVedioLib.mInitApp.nldl, 0);
				if (msg.obj != null && msg.obj instanceof Object[]) {
					Object[] obj = (Object[]) msg.obj;
					mDownloadT = (_T) obj[0];
				}
			    UITools.alertDialog(
					getActivity(),
					getActivity().getString(ResourcesTool.getResourceIdForString("phone_download_limit_novip"), dl),
					ResourcesTool.getResourceIdForString("phone_my_account_is_member"),
					ResourcesTool.getResourceIdForString("phone_my_account_cancel"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
								alertLogin();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
				}
			break;
		case 21027:
			// objArr[0] is the resource name to toast. The DownloadObject in objArr[1] gives the
			// albumId and tvId used to update the delegate's download list. The user's download UI
			// is then refreshed.
			Object[] objArr = (Object[]) msg.obj;
			r = (String)objArr[0];
			UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString(r));
			mDelegater.onDelegateSetDList(PlayTools.update(mDelegater.onDelegateGetDList(), 
					((DownloadObject)objArr[1]).albumId,((DownloadObject)objArr[1]).tvId));
			if(getMUser() != null){
				getMUser().onUserActionUpdateDownloadUI();
			}
			break;
		case 21037:
			Object[] objs = (Object[]) msg.obj;
			// objs[0] names a format resource, and objs[1] is the argument formatted into it.
			UIUtils.toast(getActivity(), getActivity().getString(ResourcesTool.getResourceIdForString((String)objs[0]), objs[1]));
			break;
		case 21040: // Alertdialog{"添加提示"}
			UITools.alertDialog(
					getActivity(),
					ResourcesTool.getResourceIdForString("phone_download_add_msg"),
					ResourcesTool.getResourceIdForString("dialog_default_ok"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// After the dialog is shown, the same list update as 21027 runs, with msg.obj itself
			// as the DownloadObject.
			mDelegater.onDelegateSetDList(PlayTools.update(mDelegater.onDelegateGetDList(), 
					((DownloadObject)msg.obj).albumId,((DownloadObject)msg.obj).tvId));
			if(getMUser() != null){
				getMUser().onUserActionUpdateDownloadUI();
			}
			break;
		case 21035:
		case 21036:
		case 21038:
		case 21039:
		case 21041://直接用String msg.obj 作为Toast
			r = (String) msg.obj;
			UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString(r));
			break;
		default:
			break;
		}
	}

	@Override
	public void doCompletion(Message msg) {
		 // E is replaced only when obj is non-null. Otherwise, cases below that read
		 // getE().getA()._t use the E already held.
		 if(msg.obj !=null){
			 VideoController.getInstance().setE((PlayExtraObject) msg.obj);
		 }
		switch (msg.arg1) {
		// Code 1015 only shows the loading bar, with the recommend-loading text.
		case 1015: {
				showLoadingBar(getActivity().getString(
							ResourcesTool
									.getResourceIdForString("play_loading_recomment")));
		}
			break;
		case 21021:
			// A positive arg2 is toasted before the activity closes.
			if (msg.arg2 > 0) {
				UIUtils.toast(getActivity(), msg.arg2);
			}
			PlayTools.finishPlayActivity(getActivity());
			break;
		case 21022:
			// 21022, 21024 and 21057 go through the network check, with fromType 7, 13 and 8.
			// 21023, 21055, 21056 and 21058 continue directly.
			checkNetWork(
					getActivity().getString(
							ResourcesTool
									.getResourceIdForString("player_recomment_auto"),
							VideoController.getInstance().getE().getA()._t),
					7);
			break;
		case 21023:
			continuePlayer(
					getActivity().getString(
							ResourcesTool.getResourceIdForString("play_control_auto_next")),
					13);
			break;
		case 21024:
			checkNetWork(
					getActivity().getString(
							ResourcesTool
									.getResourceIdForString("play_control_auto_next_online")),
					13);
			break;
		case 21055:
			// needClearStat is false here, so the statistics slots written by earlier playback are
			// kept.
			continuePlayer(getActivity().getString(
							ResourcesTool.getResourceIdForString("player_recomment_auto"),
							VideoController.getInstance().getE().getA()._t), 
							13, false);
			break;
		case 21056:
			continuePlayer(getActivity().getString(
							ResourcesTool.getResourceIdForString("player_recomment_auto"),
							VideoController.getInstance().getE().getA()._t), 
							35, false);
			break;
		case 21057:
			checkNetWork(getActivity().getString(
							ResourcesTool.getResourceIdForString("player_favor_auto"),
							VideoController.getInstance().getE().getA()._t),
					8);
			break;
		case 21058:
			continuePlayer("", 14);
			break;
		default:
			break;
		}
	}
	
	/**
	 * @param toastStr msg内容
	 * @param fromType 播放入口
	 */
	private void checkNetWork(String toastStr,final int fromType){
		// There are three outcomes. On WIFI, or when directional flow is open (getIsOpen() == 1),
		// playback continues at once. On 2G, a toast is shown and the activity closes. Any other
		// status shows a dialog: confirm continues and cancel closes. For example, doEpisodeChoose
		// with 21024 on WIFI passes fromType 6, so no toast is shown and continuePlayer runs with
		// 6.
		NetWorkTypeUtils.NetworkStatus mNetworkStatus = NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext);
		if(mNetworkStatus==NetWorkTypeUtils.NetworkStatus.WIFI || DirectionalFlowTools.getInstance().getIsOpen() == 1 ){//默认默认续播下一个
			// fromType 6 and 14 skip the toast. Both callers using 6 pass an empty string anyway.
			if (fromType != 6 
					&& fromType != 14) {
				UIUtils.toast(getActivity(), toastStr);
			}
			continuePlayer(getActivity().getString(
										ResourcesTool.getResourceIdForString("play_control_auto_next")),
								   fromType);
		} else if(mNetworkStatus==NetWorkTypeUtils.NetworkStatus.MOBILE_2G){//2G，提示并退出播放器
			UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString("dialog_2g_nosupport"));
			PlayTools.finishPlayActivity(getActivity());
		} else {////默认弹出是否续播下一个
				UITools.alertDialog(getActivity(), 
						 ResourcesTool.getResourceIdForString("dialog_continue_play_online"), 
				         ResourcesTool.getResourceIdForString("dialog_continue_play_online_ok"),
						 ResourcesTool.getResourceIdForString("dialog_continue_play_online_cancel"),
						 new DialogInterface.OnClickListener() {   
							@Override
							public void onClick(DialogInterface dialog, int which) {
								continuePlayer(getActivity().getString(
										ResourcesTool.getResourceIdForString("play_control_auto_next")),
									   fromType);
							}},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									PlayTools.finishPlayActivity(getActivity());
									}
								}
								);
				 	
		}
	}

	@Override
	public void doAddFavor(Message msg) {

		if (getMUser() != null) {
			// The favour UI is updated with arg1 for every code. Only 21043 and 21044 add a toast.
			getMUser().onUserActionUpdateFavorUI(msg.arg1);
			switch (msg.arg1) {
			case 21043:
				UIUtils.toast(
						getActivity(),
						ResourcesTool
								.getResourceIdForString("toast_add_favor"));
				break;
			case 21044:
				UIUtils.toast(
						getActivity(),
						ResourcesTool
								.getResourceIdForString("toast_add_chase"));
				break;
			default:
				break;
			}
		}

	}

 

	@Override
	public void doFavor(Message msg) {
		if (getMUser() != null) {
			getMUser().onUserActionUpdateFavorUI(msg.arg1);
		}

	}

	@Override
	public void doUpdateRecommend(Message msg) {
		// 刷新recommend
		if (getMUser() != null) {
			getMUser().onRecommendUpdate(msg.obj, msg.arg1);
		}

	}

	@Override
	public void doShowChaseDialog(Message msg) {
		// The prompt flag is stored as true before the user is asked to show the chase prompt.
		SharedPreferencesFactory.setShowChasePrompt(getActivity(),
				true);
		getMUser().onUserActionShowChasePrompt();

	}

	@Override
	public void doLogin(Message msg) {
		// When the delegate holds no charge popup, the result is handled here. Otherwise arg1 goes
		// to the delegate's login-result handler.
		if(mDelegater.onDelegateChargePopupWindowIsNULL()){
			switch (msg.arg1) {
			case 21032:
			case 21033:
				UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString((String) msg.obj));
				break;
			case 21034:
				// The download saved by doDownload is handed to event 1003. If none was saved,
				// nothing happens.
				if(mDownloadT!=null){
					VideoController.getInstance().doEvent(1003, mDownloadT, mDelegater.getActivity());
				}
				break;
			default:
				break;
			}
		} else {
			mDelegater.onDelegateDoLoginResult(msg.arg1);
		}
	}
	
	/**
	 * 弹出登录
	 */
	private void alertLogin() {
		// The popup is given the user's control handler. Message 10 is then sent to that handler
		// only while playback is not paused.
		LoginPopupWindow loginPopupWindow = new LoginPopupWindow(getActivity(),
				mDelegater.onDelegateGetPlayRootLayout(), getMUser().mControlHandler);
		loginPopupWindow.createPopupWindow();
		if(!getMUser().isPause()){
			getMUser().mControlHandler
				.sendEmptyMessage(10);
		}
	}

	@Override
	public void doInitData(Message msg) {
				
		DebugLog.log(TAG, "HandlerAgent.doInitData()");
		// The new E comes from msg.obj. A null E, or one whose D object is null, leads to
		// network-checked initialisation. Otherwise the delegate initialises with true.
		VideoController.getInstance().setE((PlayExtraObject) msg.obj);
		if (VideoController.getInstance().getE() == null
				||VideoController.getInstance().getE().ifNullDObject()) {
			mDelegater.onDelegateInitByCheckNetwork();
		} else{
			//存在e，正规播放
			mDelegater.onDelegateInit(true);
		}
	}

	/**
	 * 点播选集菜单处理
	 * @param msg
	 */
	@Override
	public void doEpisodeChoose(Message msg) {
		// Episode choice always uses fromType 6. Only arg1 21024 runs the network check first.
		VideoController.getInstance().setE((PlayExtraObject) msg.obj);
		switch (msg.arg1) {
		case 21024:
			checkNetWork("",6);
			break;
		default:
			continuePlayer("", 6);
			break;
		}
	}

	@Override
	public void doRecommendChoose(Message msg) {
		
		// Unlike episode choice, fromType comes from msg.arg2.
		VideoController.getInstance().setE((PlayExtraObject) msg.obj);
		switch (msg.arg1) {
		case 21024:
			checkNetWork("",msg.arg2);
			break;
		default:
			continuePlayer("", msg.arg2);
			break;
		}
	}

	@Override
	public void doRegister(Message msg) {
		mDelegater.onDelegateDoRegister(msg);
	}

	@Override
	public void doShowLoadingBar(Message msg) {
		// msg.obj is the name of a string resource.
		showLoadingBar(getActivity().getString((ResourcesTool.getResourceIdForString((String) msg.obj))));
	}

	@Override
	public void doDismissLoadingBar(Message msg) {
		dismissLoadingBar();
	}

	@Override
	public void doGetLocalImage(Message msg) {
		mDelegater.onDelegateSetPreviewImage(msg.obj);
	}
	
	@Override
	public void doNextVideo(Message msg) {
		// 21021 closes the player. Any other code installs the new E and re-initialises with a
		// network check.
		if (msg.arg1 == 21021) {
			PlayTools.finishPlayActivity(getActivity());
		} else {
			VideoController.getInstance().setE((PlayExtraObject) msg.obj);
			mDelegater.onDelegateInitByCheckNetwork();
		}
	}
	
	@Override
	public void doInitDownloadList(Message msg) {
		// The raw HashMap from msg.obj becomes the delegate's download list.
		mDelegater.onDelegateSetDList((HashMap) msg.obj);
	}
	
	/**
	 * 继续播放
	 * @param fromType
	 */
	private void continuePlayer(String toastMsg, final int fromType) {
		// Callers without the flag write the statistics slots.
		continuePlayer(toastMsg, fromType, true);
	}
	
	/**
	 * 继续播放
	 * @param fromType
	 */
	private void continuePlayer(String toastMsg, final int fromType, boolean needClearStat) {
		// clearStat always runs. The flag only controls the two slot writes. Slot 0 gets fromType
		// as text. Slot 1 is reset to "0" unless fromType is 7 or 14. For example, 13 gives "13"
		// and "0", while 7 writes "7" and leaves slot 1 unchanged.
		VideoController.getInstance().clearStat();
		if (needClearStat) {
			// E must already be set. This dereferences getE() without a check.
			VideoController.getInstance().getE().getForStatistics()[0] = StringUtils.toStr(fromType, "");
			if (fromType != 7
					&& fromType != 14) {
				VideoController.getInstance().getE().getForStatistics()[1] = "0";
			}
		}
		// The position is set to -1000 before the re-initialisation below.
		getMUser().mCurrentPlayPosition = -1000;
		// Nothing restarts while the screen is locked. The flag passed is true only when E exists
		// and has a D object.
		if (!mDelegater.onDelegateIsScreenLocked()) {
			mDelegater.onDelegateInitByCheckNetwork(VideoController.getInstance().getE() == null
										|| VideoController.getInstance().getE().ifNullDObject() ? false : true);
		}
	}
	
	private boolean showChargePopupWindow(){
		return mDelegater.onDelegateShowChargePopupWindow();
	}

	private void showLoadingBar(String message) {
		// The default is the small progress style, not indeterminate and not cancelable.
		showLoadingBar(message, android.R.attr.progressBarStyleSmall, false, false);
	}

	/**
	 * @param message
	 *            等待的消息
	 * @param progressStyle
	 *            style属性
	 * @param indeterminate
	 *            （中部的精度标示）
	 * @param cancelable
	 *            是否可取消
	 */
	private void showLoadingBar(String message, int progressStyle, boolean indeterminate, boolean cancelable) {
		if (StringUtils.isEmpty(message)) {
			message = "";
		}
		// A held dialog is reused, and every setting below is reapplied on each call.
		if (mLoadingBar == null) {
			mLoadingBar = new ProgressDialog(getActivity());
		}
		mLoadingBar.getWindow().setGravity(Gravity.CENTER);
		mLoadingBar.setProgressStyle(progressStyle);
		mLoadingBar.setMessage(message);
		mLoadingBar.setIndeterminate(indeterminate);
		mLoadingBar.setCancelable(cancelable);
		// Because the dialog is not cancelable, BACK is handled here. It marks the download
		// request DONE, dismisses the dialog and consumes the key. MENU is consumed with no
		// effect, and any other key is passed on.
		mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					
					if(getMUser().getUIActionSync() != null){
						getMUser().getUIActionSync().notifyRequestStatusChanged(
								UIActionSync.SYNCDOWNLOADREQUEST,
								UIActionSync.R_STATUS.DONE);
					}
				
					dismissLoadingBar();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					return true;
				} else {
					return false;
				}
			}

		});
		mLoadingBar.show();
	}

	private void dismissLoadingBar() {
		// This acts only on a showing dialog. It also refreshes the user's sound-bar UI when a
		// user exists.
		if (mLoadingBar != null && mLoadingBar.isShowing()) {
			mLoadingBar.dismiss();
			mLoadingBar = null;
			if(getMUser() != null){
				getMUser().onUserActionUpdateRefreshSoundBarUI();
			}
		}
	}
	
	/**
	 * Read from the delegate on each call rather than cached.
	 */
	private AbstractUser getMUser() {
		return mDelegater.getMUser();
	}

	private Activity getActivity() {
		return mDelegater.getActivity();
	}

	@Override
	public void doUpdateStatWithGps(Message msg) {
		// GPS is set only when statistics exist and obj is a non-empty String.
		if(VideoController.getInstance().getStat()!=null && msg.obj instanceof String){
			if (!StringUtils.isEmpty(msg.obj.toString())) {
				VideoController.getInstance().getStat().setGPS(msg.obj.toString());
			}
		}
	}
	
	@Override
	public void doRateChange(Message msg) {
		mDelegater.onDelegateRateChanage(VideoController.getInstance().getPlayType());
	}

	@Override
	public void doCheckDirectionFlow(Message msg) {
		mDelegater.onDelegateDirectionFlow(msg.what);
	}
	
	@Override
	public void doNoCopyright(Message msg) {
		// Slot 0 holds the fromType written by continuePlayer. For 29 or 5, with statistics
		// present, the player closes only when controller string 1035 reads as 1; otherwise
		// nothing happens. Every other case raises event 1056, marks the view as not uploaded and
		// closes.
		if(VideoController.getInstance().getStat()!=null 
				 && (StringUtils.toInt(VideoController.getInstance().getE().getForStatistics()[0], 0)==29 
				     || StringUtils.toInt(VideoController.getInstance().getE().getForStatistics()[0], 0)==5)){
			if(1==StringUtils.toInt(VideoController.getInstance().getString(1035),0)){
				UITools.showToast(getActivity(), ResourcesTool.getResourceIdForString("qisheng_qishegn_toast_no_copyright"));
				VideoController.getInstance().getStat().setCurrentVVNotUpload();
				PlayTools.finishPlayActivity(getActivity());
			}
		}else{
			VideoController.getInstance().doEvent(1056);
			if (VideoController.getInstance().getStat() != null) {
				VideoController.getInstance().getStat().setCurrentVVNotUpload();
			}
			PlayTools.finishPlayActivity(getActivity());
		}
	}

}
