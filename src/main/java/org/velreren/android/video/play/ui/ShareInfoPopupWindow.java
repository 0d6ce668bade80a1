/*
 * Presents a dialog form that posts a text message to bound accounts through IfaceShareMsgTask.
 * show() builds everything on its first call: the layout starts with the text field and submit
 * button disabled. For a logged-in user a loading marker appears while IfaceShareConfigTask
 * fetches a ShareConfig, and that result fills the message template and enables the form through
 * refrushShareUI. An account checkbox toggles only when doCheckBind finds a binding in the user's
 * mBindMap; otherwise doBind opens a bind or login web view and closes this dialog. Submit
 * validates with checkSharaData, then doShare sends the message with the checked accounts' tokens.
 */
package org.velreren.android.video.play.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.SNSType;
import org.velreren.android.corejar.model.SNSType.SNSBIND_TYPE;
import org.velreren.android.corejar.model.SNSType.SNSLOGIN_TYPE;
import org.velreren.android.corejar.model.ShareConfig;
import org.velreren.android.corejar.model.ShareMessage;
import org.velreren.android.corejar.model.UserInfo.USER_STATUS;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.IfaceShareConfigTask;
import org.velreren.android.corejar.thread.impl.IfaceShareMsgTask;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class ShareInfoPopupWindow extends ShareView {
	public final static String TAG = "ShareInfoPopupWindow";
	private View mRootView;
	private Dialog mPopupWindow;
	private EditText mShareEditText;
	private CheckBox mCheckBoxQiyi;
	private CheckBox mCheckBoxWeibo;
	private CheckBox mCheckBoxQweibo;
	private CheckBox mCheckBoxQzone;
	private CheckBox mCheckBoxRenren;
	private Button mBtnBack;
	private Button mBtnSubmit;
	/**
	 * Set only by a successful config fetch; it stays null when the user is not logged in or the
	 * fetch fails, and doShare reads its uid.
	 */
	private ShareConfig mShareConfig;
	
	/**
	 * The four account listeners share one shape: when the account is bound the view's selected
	 * state flips, otherwise doBind starts with the matching SNSBIND_TYPE ordinal.
	 */
	private View.OnClickListener mRenrenOnClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			if(doCheckBind(SNSBIND_TYPE.RENREN.ordinal()))
			{
				v.setSelected(!v.isSelected());
			}
			else
			{
				doBind(SNSBIND_TYPE.RENREN.ordinal());
			}
		}
	}; 
	
	private View.OnClickListener mQzoneOnClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			if(doCheckBind(SNSBIND_TYPE.QZONE.ordinal()))
			{
				v.setSelected(!v.isSelected());
			}
			else
			{
				doBind(SNSBIND_TYPE.QZONE.ordinal());
			}
		}
	}; 
	
	 
	private View.OnClickListener mWeiboOnClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			if(doCheckBind(SNSBIND_TYPE.SINA.ordinal()))
			{
				v.setSelected(!v.isSelected());				
			}
			else
			{
				// Unlike the other three listeners, this one marks the box selected before the
				// bind starts.
				v.setSelected(true);
				doBind(SNSBIND_TYPE.SINA.ordinal());
			}
		}
	}; 
	
	private View.OnClickListener mQweiboOnClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			if(doCheckBind(SNSBIND_TYPE.QWEIBO.ordinal()))
			{
				v.setSelected(!v.isSelected());
			}
			else
			{
				doBind(SNSBIND_TYPE.QWEIBO.ordinal());
			}
		}
	}; 
	
	private View.OnClickListener mSubmitOnClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			if(checkSharaData())
			{
				doShare();
			}
		}
	}; 
	
	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			mPopupWindow.dismiss(); 
		}
	}; 
	
	public ShareInfoPopupWindow(AbstractUser user) {
		super(user);
	} 
	
	/**
	 * Runs asynchronously, and both callbacks hide the loading marker. An empty result, or a
	 * parsed value that is not a ShareConfig, shows a network failure toast and leaves the form
	 * disabled; only a ShareConfig is stored and applied.
	 */
	private void initShareConfig() 
	{
		IfaceShareConfigTask shareConfigTask = new IfaceShareConfigTask();
		shareConfigTask.todo(QYVedioLib.s_globalContext, TAG,
			new IDataTask.AbsOnAnyTimeCallBack() {
	
				@Override
				public void onPostExecuteCallBack(Object... result) {
					LoadMarkor.getInstance().onPause();  
					if (StringUtils.isEmptyArray(result)) 
					{
						UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("toast_account_vip_net_failure"));
					} 
					else 
					{
						Object tmp = shareConfigTask.paras(
								QYVedioLib.s_globalContext, result[0]);
						if (tmp == null || !(tmp instanceof ShareConfig)) 
						{
							UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("toast_account_vip_net_failure"));
						} 
						else 
						{
							mShareConfig = (ShareConfig) tmp; 
							refrushShareUI();
						}
					}
				}
	
				@Override
				public void onNetWorkException(Object... result) {
					LoadMarkor.getInstance().onPause();
					super.onNetWorkException(result);
				}
			});
	}
		
	/**
	 * The fetch starts before loadShareUI inflates the views, but refrushShareUI, reached from the
	 * fetch callback, writes to those views.
	 */
	private void init()
	{
		if(mRootView==null)
		{
			if(QYVedioLib.getUserInfo().getUserStatus() == USER_STATUS.LOGIN)
			{
				 LoadMarkor.getInstance().onShow(mUser.getActivity(),ResourcesTool.getResourceIdForString("loading_net")); 
				 initShareConfig();
			}		
			loadShareUI();	
		}
		
	}
	
	/**
	 * Only four checkboxes get listeners; mCheckBoxQiyi changes only when refrushShareUI copies
	 * the weibo state into it.
	 */
	private void loadShareUI()
	{
		if(mRootView==null)
		{
			mRootView = LayoutInflater.from(mUser.getActivity()).inflate(ResourcesTool.getResourceIdForLayout("main_player_share"), null);
			mCheckBoxQiyi = (CheckBox)mRootView.findViewById(ResourcesTool.getResourceIdForID("checkbox_qiyi"));
			mCheckBoxQweibo = (CheckBox)mRootView.findViewById(ResourcesTool.getResourceIdForID("checkbox_qweibo"));
			mCheckBoxQzone = (CheckBox)mRootView.findViewById(ResourcesTool.getResourceIdForID("checkbox_qzone"));
			mCheckBoxWeibo = (CheckBox)mRootView.findViewById(ResourcesTool.getResourceIdForID("checkbox_weibo"));
			mCheckBoxRenren = (CheckBox)mRootView.findViewById(ResourcesTool.getResourceIdForID("checkbox_renren"));
			mShareEditText = (EditText)mRootView.findViewById(ResourcesTool.getResourceIdForID("share_text"));
			mShareEditText.setEnabled(false);
			mShareEditText.setText(ResourcesTool.getResourceIdForString("sns_share_nologin")); 
			mBtnBack = (Button)mRootView.findViewById(ResourcesTool.getResourceIdForID("btn_back"));
			mBtnSubmit = (Button)mRootView.findViewById(ResourcesTool.getResourceIdForID("btn_share_submit"));
			mBtnSubmit.setEnabled(false);
			mBtnSubmit.setOnClickListener(mSubmitOnClickListener);
			mBtnBack.setOnClickListener(mBackOnClickListener);
			mCheckBoxWeibo.setOnClickListener(mWeiboOnClickListener);
			mCheckBoxQweibo.setOnClickListener(mQweiboOnClickListener);
			mCheckBoxQzone.setOnClickListener(mQzoneOnClickListener);			
			mCheckBoxRenren.setOnClickListener(mRenrenOnClickListener);
			
		}
		if(mPopupWindow==null)
		{
			createPopupWindow();
		} 
	}
	
	/**
	 * Each "##" in defmsg is replaced with VideoController.getInstance().getE().getT()._n only
	 * when every link in that chain is non-null; otherwise the no-login text stays. Example:
	 * defmsg "Watching ##" with _n "X" gives "Watching X". A box is checked when mBindMap has its
	 * type's ordinal as a string key, so ordinal 2 is looked up as "2".
	 */
	private void refrushShareUI()
	{
		if(mShareConfig!=null && mShareConfig.defmsg!=null && VideoController.getInstance().getE()!=null && VideoController.getInstance().getE().getT()!=null&& VideoController.getInstance().getE().getT()._n!=null)
		{
			 mShareEditText.setText(mShareConfig.defmsg.replace("##",VideoController.getInstance().getE().getT()._n));
		}
		mShareEditText.setEnabled(true);
		mBtnSubmit.setEnabled(true);
		if(QYVedioLib.getUserInfo().mBindMap!=null)
		{
			mCheckBoxQweibo.setChecked(QYVedioLib.getUserInfo().mBindMap.containsKey(SNSBIND_TYPE.QWEIBO.ordinal()+""));
			mCheckBoxWeibo.setChecked(QYVedioLib.getUserInfo().mBindMap.containsKey(SNSBIND_TYPE.SINA.ordinal()+""));
			mCheckBoxQzone.setChecked(QYVedioLib.getUserInfo().mBindMap.containsKey(SNSBIND_TYPE.QZONE.ordinal()+""));
			mCheckBoxRenren.setChecked(QYVedioLib.getUserInfo().mBindMap.containsKey(SNSBIND_TYPE.RENREN.ordinal()+""));			
		}
		// The weibo box state is mirrored here, and doShare sends this box's state as a separate
		// flag.
		mCheckBoxQiyi.setChecked(mCheckBoxWeibo.isChecked());
	}
	
	/**
	 * Closes on an outside touch, and the dismiss listener calls sendPlayerResume for every
	 * dismissal, including the one from hidden().
	 */
	private void createPopupWindow() {
		mPopupWindow = new Dialog(mUser.getActivity(),ResourcesTool.getResourceIdForStyle("playerDialog"));
		mPopupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopupWindow.setContentView(mRootView);	
		mPopupWindow.setCancelable(false);
		mPopupWindow.setCanceledOnTouchOutside(true);
		mPopupWindow.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				arg0.dismiss();
				sendPlayerResume();
			}
		});
	}

	/**
	 * init runs only while the dialog is null, so showing the same instance again keeps the
	 * earlier text and checkbox state.
	 */
	public void show( ) { 
		if(mPopupWindow==null )
		{
			init();   			
		} 
		
 
		mPopupWindow.show();
	}

	private void hidden() {
		if (mPopupWindow != null)
			mPopupWindow.dismiss(); 
	}
	
	/**
	 * Returns true only for a logged-in user whose mBindMap is non-empty and holds the type's
	 * ordinal as a string key; type 3, for example, checks key "3".
	 */
	private boolean doCheckBind(int bindType)
	{
		if(QYVedioLib.getUserInfo().getUserStatus() == USER_STATUS.LOGIN)
		{
			if(QYVedioLib.getUserInfo().mBindMap!=null &&  QYVedioLib.getUserInfo().mBindMap.size()>=1)
			{
				return QYVedioLib.getUserInfo().mBindMap.containsKey(bindType+"");
			}
		}
		return false;
	}
	
	/**
	 * Passes only with non-blank trimmed text and at least one of the QZONE, RENREN or weibo boxes
	 * checked; the QWEIBO box alone does not count. Each failure shows its own toast and returns
	 * false.
	 */
	private boolean checkSharaData()
	{
		boolean result = false;
		if(StringUtils.isEmpty(mShareEditText.getText().toString().trim()))
		{
			UIUtils.toast(QYVedioLib.s_globalContext,
					ResourcesTool.getResourceIdForString("sns_play_sharemsg_null"));
		}
		else if(!mCheckBoxQzone.isChecked() && !mCheckBoxRenren.isChecked() && !mCheckBoxWeibo.isChecked())
		{
			UIUtils.toast(QYVedioLib.s_globalContext,
					ResourcesTool.getResourceIdForString("sns_play_snstype_null"));
		}
		else
		 {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * The task is dispatched, and then the toast and hidden() follow at once, so the server's
	 * answer arrives later through the callback. Each token or ouid argument is null for an
	 * unchecked box. For a checked box it is read from mBindMap by the type's ordinal string, so
	 * that entry must be present.
	 */
	private void doShare()
	{   	
		if(mUser!=null&&mUser.getActivity()!=null)
			VideoController.getInstance().doEvent(1058, mUser.getActivity(), "m_Pla", mUser.getActivity(), "m_Pla",mUser.getActivity().getString(ResourcesTool.getResourceIdForString("phone_baidu_player_share_send")));
    
		IfaceShareMsgTask mShareMsgTask = new IfaceShareMsgTask();
		mShareMsgTask.todo(QYVedioLib.s_globalContext, TAG,
			new IDataTask.AbsOnAnyTimeCallBack() { 
		
				@Override
				public void onPostExecuteCallBack(Object... result) {    
					if (!StringUtils.isEmptyArray(result)) 
					{
						Object tmp = mShareMsgTask.paras(
								mUser.getActivity(), ((String) result[0]));
						// A null parse result shows the failure toast, and the next check then
						// fails its null test.
						if (tmp == null) 
						{
							UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("sns_share_fail"));
						}  
						  
						if (tmp != null && tmp instanceof ShareMessage) 
						{  
							// Failure is reported only when all four status fields are nonzero.
							// For example, qzone=0 with the other three set to 1 gives the success
							// toast.
							if (((ShareMessage)tmp).qzone != 0 && ((ShareMessage)tmp).sina !=0 &&((ShareMessage)tmp).qweibo !=0 &&((ShareMessage)tmp).renren !=0)
							{
								  UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("sns_share_fail"));
							}
							else
							{
								UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("sns_share_success"));
							}							
						}
					}
				} 
			   
			},  
			mShareEditText.getText().toString().trim(), VideoController.getInstance().getE().getT()._id+"", QYVedioLib.getUserInfo().getLoginResponse().getUserId(), mShareConfig.uid,
		    mCheckBoxQiyi.isChecked(), mCheckBoxWeibo.isChecked()
			?(
					QYVedioLib.getUserInfo().mBindMap.get(SNSBIND_TYPE.SINA.ordinal()+"").getAtoken()
			):
			null,
			mCheckBoxQweibo.isChecked()?
			(
					QYVedioLib.getUserInfo().mBindMap.get(SNSBIND_TYPE.QWEIBO.ordinal()+"").getAtoken()
			):
			null,
			mCheckBoxQzone.isChecked()?
			(
					QYVedioLib.getUserInfo().mBindMap.get(SNSBIND_TYPE.QZONE.ordinal()+"").getAtoken()
			):
			null,
			mCheckBoxRenren.isChecked()?
			(
					QYVedioLib.getUserInfo().mBindMap.get(SNSBIND_TYPE.RENREN.ordinal()+"").getAtoken()
			):
			null,
			mCheckBoxQweibo.isChecked()?
			(
					QYVedioLib.getUserInfo().mBindMap.get(SNSBIND_TYPE.QWEIBO.ordinal()+"").getOuid()
			):
			null,
			mCheckBoxQzone.isChecked()?
			(
					QYVedioLib.getUserInfo().mBindMap.get(SNSBIND_TYPE.QZONE.ordinal()+"").getOuid()
			):
			null,  
			mCheckBoxRenren.isChecked()?
			(
					QYVedioLib.getUserInfo().mBindMap.get(SNSBIND_TYPE.RENREN.ordinal()+"").getOuid()
			):
			null);
		
		// This toast appears before the server has answered; hidden() then triggers the dismiss
		// listener's sendPlayerResume.
		UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("sns_share_msg_add"));        
		hidden();
		                     
	}
  
	/**
	 * Fills an SNSType for the requested type; any other value leaves it at its defaults. QZONE
	 * and QWEIBO both use the QQ login type.
	 */
	private void doBind(int type)
	{
		SNSType bindtype = new SNSType();
		if(type==SNSBIND_TYPE.RENREN.ordinal())
		{
			bindtype.bind_type =  SNSBIND_TYPE.RENREN.ordinal();
			bindtype.login_type = SNSLOGIN_TYPE.RENREN.ordinal();
			bindtype.config_name = "renren";
			bindtype.share_name = "renrentk";
		}
		else if(type== SNSBIND_TYPE.QZONE.ordinal())
		{
			bindtype.bind_type =  SNSBIND_TYPE.QZONE.ordinal();
			bindtype.login_type = SNSLOGIN_TYPE.QQ.ordinal();
			bindtype.config_name = "qzone";
			bindtype.share_name = "qzonetk";
		}
		if(type==SNSBIND_TYPE.QWEIBO.ordinal())
		{
			bindtype.bind_type =  SNSBIND_TYPE.QWEIBO.ordinal();
			bindtype.login_type = SNSLOGIN_TYPE.QQ.ordinal();
			bindtype.config_name = "qweibo";
			bindtype.share_name = "qweibotk";
		}
		if(type==SNSBIND_TYPE.SINA.ordinal())
		{
			bindtype.bind_type =  SNSBIND_TYPE.SINA.ordinal();
			bindtype.login_type = SNSLOGIN_TYPE.SINA.ordinal();
			bindtype.config_name = "weibo";
			bindtype.share_name = "sinatoken";
		}
		// Set before hidden() so the dialog's dismiss listener calls sendPlayerResume after it. A
		// logged-in user gets SNSBindWebview, anyone else SNSLoginWebview, and both reuse this
		// view's local view.
		setPlayerResume(false);
		if(QYVedioLib.getUserInfo().getUserStatus() == USER_STATUS.LOGIN)
		{
			SNSBindWebview bind = new SNSBindWebview(mUser,bindtype);
			bind.setLocalView(getLocalView());
			bind.show();
		}
		else
		{
			SNSLoginWebview login = new SNSLoginWebview(mUser,bindtype,true);
			login.setLocalView(getLocalView());
			login.show();
		}
		
		
		hidden();
	}
}
