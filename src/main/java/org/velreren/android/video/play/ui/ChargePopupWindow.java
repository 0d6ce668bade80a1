/*
 * Shows a full-screen popup over the player that takes a user from login or registration to their
 * VIP status and then into the first step of a VIP purchase. show builds the popup lazily through
 * createPopupWindow, which picks the first page from the cached user's login and VIP fields.
 * addContainer then swaps the children of a single step container as the user moves between pages,
 * driven by one shared ChangeView callback handed to every child view. Login, registration and
 * payment results come back through doLoginResult, doRegisterResult and changeToStep2, each of
 * which first closes the loading dialog. Dismissing the popup resumes the player and drops most
 * view references, including the popup itself, so the next show rebuilds it.
 */
package org.velreren.android.video.play.ui;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.PayFunctionResult;
import org.velreren.android.corejar.model.ProductResult;
import org.velreren.android.corejar.model.Register;
import org.velreren.android.corejar.model.SNSType;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class ChargePopupWindow extends ShareView
{
    /**
     * Null until the first show and again after each dismissal; show uses that null to decide
     * whether to rebuild the whole popup.
     */
    private PopupWindow mPopupWindow;
    
    /**
     * Page flags passed to addContainer; a flag other than LOGIN, NOVIP, VIP_LOGIN_SUCCESS,
     * CHARGE_STEP_1 or REGISTER only closes the loading dialog there.
     */
    public static final int LOGIN = 1;
    
    public static final int NOVIP = 2;
    
    public static final int VIP_LOGIN_SUCCESS = 3;
    
    public static final int CHARGE_STEP_1 = 4;
    
    /**
     * Used through changeLeft to highlight the second step indicator; changeLeft treats any flag
     * other than CHARGE_STEP_1 the same way.
     */
    public static final int CHARGE_STEP_2 = 5;
    
    public static final int CHARGE_STEP_3 = 6;
    
    public static final int REGISTER = 7;
    
    private View mRootView;
    
    private TextView mStepName;
    
    private View mSnsView;
    
    /**
     * The one container whose children are replaced on every page change; set to null when the
     * popup is dismissed.
     */
    private LinearLayout mStepLayout;
    
    private LinearLayout mLeftContainer;
    
    private Button mBtnBack;
    
    /**
     * Inflated on first use and re-added on each step change until the popup is dismissed.
     */
    private View mLeftStep;
    
    /**
     * Set by goChargeStep and read only when mChargeStepView is first built.
     */
    private String mPayPid;
    
    private TextView mDownloadLimit;
    
    private TextView mVipPrivilege;
    
    private LoginView mLoginView;
    
    private RegisterView mRegisterView;
    
    private ChargeStepView mChargeStepView;
    
    private ChargeProductView mChargeProductView;
    
    /**
     * Each child view gets this same instance, so its navigation calls come back into addContainer
     * on this popup.
     */
    private ChargeView.ChangeView mChangeView;
    
    private ProgressDialog mLoadingDialog;
    
    /**
     * Captured when the object is built and refreshed only in loginSuccess; createPopupWindow
     * chooses its first page from whatever value is held at that moment.
     */
    private UserInfo mUserInfo = QYVedioLib.getUserInfo();
    
    public ChargePopupWindow(AbstractUser user)
    {
        super(user);
    }
    
    private void createPopupWindow()
    {
        mRootView = LayoutInflater.from(QYVedioLib.s_globalContext).inflate(
                ResourcesTool.getResourceIdForLayout("main_phone_charge_vip"), null);
        
        mBtnBack = (Button) mRootView.findViewById(ResourcesTool.getResourceIdForID("btn_back"));
        mStepName = (TextView) mRootView.findViewById(ResourcesTool.getResourceIdForID("step_name"));
        
        mStepLayout = (LinearLayout) mRootView.findViewById(ResourcesTool.getResourceIdForID("step_container"));
        mDownloadLimit = (TextView) mRootView.findViewById(ResourcesTool.getResourceIdForID("download_limit"));
        mLeftContainer = (LinearLayout) mRootView.findViewById(ResourcesTool.getResourceIdForID("left_container"));
        mVipPrivilege = (TextView) mRootView.findViewById(ResourcesTool.getResourceIdForID("privilege_desc"));
        mSnsView = mRootView.findViewById(ResourcesTool.getResourceIdForID("sns_login"));
        // With no vipvr text, a fallback background is centred in the privilege area; otherwise
        // the text is set but kept hidden until the VIP page reveals it.
        if (StringUtils.isEmpty(QYVedioLib.mInitApp.vipvr))
        {
            mVipPrivilege.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("phone_account_retry_face"));
            mVipPrivilege.setGravity(Gravity.CENTER);
        }
        else
        {
            mVipPrivilege.setText(QYVedioLib.mInitApp.vipvr);
            mVipPrivilege.setVisibility(View.GONE);
        }
        mBtnBack.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
            }
        });
        
        // Passing true makes the popup focusable, so it receives key events instead of the player
        // underneath.
        mPopupWindow = new PopupWindow(mRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        
        mPopupWindow.setOutsideTouchable(false);
        // PopupWindow needs a non-null background before it will dismiss itself on the back key on
        // older Android versions; an empty BitmapDrawable is enough for that.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        mPopupWindow.setAnimationStyle(ResourcesTool.getResourceIdForStyle("playerPopupRight"));
        // Resume runs before teardown, and teardown nulls mPopupWindow so the next show builds a
        // fresh window.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                sendPlayerResume();
                destoryAll();
            }
        });
        
        // A product view built while the popup was torn down sits in a detached layout, so it is
        // not reused.
        mChargeProductView = null;
        // The callback must exist before addContainer runs, because the login, product and step
        // views receive mChangeView as they are created.
        initChangeView();
        // 根据用户状态，展示不同页面
        if (mUserInfo != null
                && mUserInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN)
        {
            if (mUserInfo.getLoginResponse() != null
                    && mUserInfo.getLoginResponse().vip != null)
            {
                if (!StringUtils.isEmpty(mUserInfo.getLoginResponse().vip.code)
                        && !StringUtils.isEmpty(mUserInfo.getLoginResponse().vip.v_type))
                {
                    if ("A00000".equals(mUserInfo.getLoginResponse().vip.code)
                            && "1".equals(mUserInfo.getLoginResponse().vip.v_type))
                    {
                        addContainer(VIP_LOGIN_SUCCESS);
                    }
                    else
                    {
                        addContainer(NOVIP);
                    }
                }
                else
                {
                    addContainer(NOVIP);
                }
            }
            else
            {
                addContainer(NOVIP);
            }
        }
        else
        {
            addContainer(LOGIN);
        }
    }
    
    @Override
    public void show(View view)
    {
        if (mPopupWindow == null)
        {
            createPopupWindow();
        }
        setPlayerResume(true);
        setLocalView(view);
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
    
    /**
     * Closing the loading dialog first means any page change also ends a pending wait.
     */
    public void addContainer(int flag)
    {
        dismissLoadingBar();
        switch (flag)
        {
            case LOGIN:
                loadLoginView();
                break;
            case NOVIP:
            case VIP_LOGIN_SUCCESS:
                loadLoginSuccess(flag);
                break;
            case CHARGE_STEP_1:
                mStepName.setText(ResourcesTool.getResourceIdForString("phone_my_account_step_openvip"));
                loadChargeStep(CHARGE_STEP_1);
                break;
            case REGISTER:
                loadRegisterView();
                break;
        }
    }
    
    /*
     * 加载登陆视图
     */
    private void loadLoginView()
    {
        // Clears the previous page, shows the SNS buttons and fills in the download limit from
        // init config, with 0 passed as the fallback value.
        mStepLayout.removeAllViews();
        mSnsView.setVisibility(View.VISIBLE);
        initSNSLoginEntry();
        mDownloadLimit.setText(QYVedioLib.s_globalContext.getString(
                ResourcesTool.getResourceIdForString("phone_download_limit_nologin"),
                StringUtils.toInt(QYVedioLib.mInitApp.download_limit, 0)));
        mStepName.setText(ResourcesTool.getResourceIdForString("phone_my_account_step_login"));
        mStepName.setVisibility(View.VISIBLE);
        // The login view is cached for the rest of this showing; destoryAll clears it.
        if (mLoginView == null)
        {
            mLoginView = new LoginView("main_phone_login");
            mLoginView.setChangeView(mChangeView);
        }
        mStepLayout.addView(mLoginView.getUIView());
        
        // The product list is appended under the login form, so the login page shows both.
        initChargeProductView();
    }
    
    /*
     * 加载注册视图
     */
    private void loadRegisterView()
    {
        mStepLayout.removeAllViews();
        mStepName.setVisibility(View.GONE);
        if (mRegisterView == null)
        {
            // Unlike the login view, the register view is not cleared by destoryAll, so the same
            // instance is reused across showings.
            mRegisterView = new RegisterView(mUser.getActivity(), "main_phone_register");
            mRegisterView.setChangeView(mChangeView);
        }
        mStepLayout.addView(mRegisterView.getUIView());
        
    }
    
    /*
     * 加载登陆之后的展示
     */
    private void loadLoginSuccess(int flag)
    {
        
        if (mStepLayout == null)
        {
            mRootView = LayoutInflater.from(QYVedioLib.s_globalContext).inflate(
                    ResourcesTool.getResourceIdForLayout("main_phone_charge_vip"), null);
            mStepLayout = (LinearLayout) mRootView.findViewById(ResourcesTool.getResourceIdForID("step_container"));
        }
        mStepLayout.removeAllViews();
        // SNS login buttons are hidden once the user is logged in.
        mSnsView.setVisibility(View.GONE);
        View view = View.inflate(QYVedioLib.s_globalContext,
                ResourcesTool.getResourceIdForLayout("main_phone_login_success"), null);
        TextView mVipTips = (TextView) view.findViewById(ResourcesTool.getResourceIdForID("username"));
        TextView mVipDeadline = (TextView) view.findViewById(ResourcesTool.getResourceIdForID("deadline"));
        TextView mVipFlag = (TextView) view.findViewById(ResourcesTool.getResourceIdForID("vipflag"));
        // The account name is shown, unless it is empty and a login response exists, in which case
        // uname is shown; with an empty account and no response, the empty account is passed as
        // is.
        mVipTips.setText(QYVedioLib.s_globalContext.getString(
                ResourcesTool.getResourceIdForString("phone_my_account_login_user"),
                StringUtils.isEmpty(mUserInfo.getUserAccount()) && mUserInfo.getLoginResponse() != null
                        ? mUserInfo.getLoginResponse().uname : mUserInfo
                        .getUserAccount()));
        mStepLayout.addView(view);
        mStepName.setText(ResourcesTool.getResourceIdForString("phone_my_account_step_login"));
        mStepName.setVisibility(View.VISIBLE);
        
        switch (flag)
        {
            // Non-VIP page: the download limit comes from nldl, the deadline line is hidden and
            // the product list is appended below.
            case NOVIP:
                mDownloadLimit.setText(QYVedioLib.s_globalContext.getString(
                        ResourcesTool.getResourceIdForString("phone_download_limit_novip"),
                        StringUtils.toInt(QYVedioLib.mInitApp.nldl, 0)));
                mDownloadLimit.setVisibility(View.VISIBLE);
                mVipDeadline.setVisibility(View.GONE);
                mVipFlag.setText(ResourcesTool.getResourceIdForString("phone_is_not_vip"));
                initChargeProductView();
                break;
            // The deadline read relies on the login response and its vip data being non-null; both
            // callers check this before choosing VIP_LOGIN_SUCCESS.
            case VIP_LOGIN_SUCCESS:
                mVipPrivilege.setVisibility(View.VISIBLE);
                mDownloadLimit.setVisibility(View.GONE);
                mVipDeadline.setText(QYVedioLib.s_globalContext.getString(
                        ResourcesTool.getResourceIdForString("phone_my_account_login_limit"), mUserInfo
                                .getLoginResponse().vip.deadline));
                mVipFlag.setText(ResourcesTool.getResourceIdForString("phone_is_vip"));
                break;
        }
    }
    
    /**
     * 展示我要开通VIP的步骤一
     * 
     * @param flag
     */
    private void loadChargeStep(int flag)
    {
        // Only CHARGE_STEP_1 is handled here; the step view is built once and then reattached on
        // each visit.
        switch (flag)
        {
            case CHARGE_STEP_1:
                if (mChargeStepView == null)
                {
                    mChargeStepView = new ChargeStepView("main_phone_vip_charge_step", mPayPid, mUser.getActivity());
                    mChargeStepView.setChangeView(mChangeView);
                }
                mStepLayout.removeAllViews();
                mStepLayout.addView(mChargeStepView.getUIView());
                changeLeft(CHARGE_STEP_1);
                break;
        }
        
    }
    
    /**
     * 改变左侧展示内容
     * 
     * @param flag
     */
    private void changeLeft(int flag)
    {
        // A View can have only one parent, so the container is cleared before mLeftStep is added
        // again; adding it twice would throw IllegalStateException.
        mLeftContainer.removeAllViews();
        if (mLeftStep == null)
        {
            mLeftStep = View.inflate(QYVedioLib.s_globalContext,
                    ResourcesTool.getResourceIdForLayout("main_phone_inc_charge_step"), null);
        }
        // Exactly one of the two step indicators stays selected.
        if (flag == CHARGE_STEP_1)
        {
            mLeftStep.findViewById(ResourcesTool.getResourceIdForID("charge_step1")).setSelected(true);
            mLeftStep.findViewById(ResourcesTool.getResourceIdForID("charge_step2")).setSelected(false);
        }
        else
        {
            mLeftStep.findViewById(ResourcesTool.getResourceIdForID("charge_step1")).setSelected(false);
            mLeftStep.findViewById(ResourcesTool.getResourceIdForID("charge_step2")).setSelected(true);
        }
        mLeftContainer.addView(mLeftStep);
    }
    
    /**
     * 登陆成功后处理逻辑
     */
    public void loginSuccess()
    {
        // Re-reads user info from the library without checking login status, and then applies the
        // same VIP test as createPopupWindow to pick the page.
        mUserInfo = QYVedioLib.getUserInfo();
        if (mUserInfo.getLoginResponse() != null
                && mUserInfo.getLoginResponse().vip != null)
        {
            if (!StringUtils.isEmpty(mUserInfo.getLoginResponse().vip.code)
                    && !StringUtils.isEmpty(mUserInfo.getLoginResponse().vip.v_type))
            {
                if ("A00000".equals(mUserInfo.getLoginResponse().vip.code)
                        && "1".equals(mUserInfo.getLoginResponse().vip.v_type))
                {
                    addContainer(VIP_LOGIN_SUCCESS);
                }
                else
                {
                    addContainer(NOVIP);
                }
            }
            else
            {
                addContainer(NOVIP);
            }
        }
        else
        {
            addContainer(NOVIP);
        }
    }
    
    /**
     * The product view is created once per popup build, and the controller event fires only at
     * creation, not on every page switch that shows the list.
     */
    private void initChargeProductView()
    {
        if (mChargeProductView == null)
        {
            mChargeProductView = new ChargeProductView("main_phone_charge");
            mChargeProductView.setChangeView(mChangeView);
            VideoController.getInstance().doEventMoney(1001, "1", "2", 2);
        }
        mStepLayout.addView(mChargeProductView.getUIView());
    }
    
    /**
     * Product results are dropped when no product view exists, for example after the popup has
     * been dismissed.
     */
    public void updateCharegeProductView(ProductResult mProductResult)
    {
        DebugLog.log("updateCharegeProductView", "111111111");
        if (mChargeProductView != null)
        {
            DebugLog.log("updateCharegeProductView", "22222222");
            mChargeProductView.updateProduct(mProductResult);
        }
    }
    
    /**
     * 处理支付功能结果，成功时进入支付步骤二
     */
    public void changeToStep2(Object object)
    {
        // With no step view, nothing happens beyond closing the dialog.
        dismissLoadingBar();
        if (mChargeStepView != null)
        {
            
            // Example: a non-zero response code gives the network failure toast; a zero code with
            // a reason other than A00000 gives the VIP failure toast; a zero code with A00000
            // moves to step two.
            if (object != null && object instanceof PayFunctionResult)
            {
                PayFunctionResult mPayFunctionResult = (PayFunctionResult) object;
                if (mPayFunctionResult.getRespcode() != 0)
                {
                    UIUtils.toast(QYVedioLib.s_globalContext,
                            ResourcesTool.getResourceIdForString("toast_account_vip_net_failure"));
                }
                else
                {
                    if (!mPayFunctionResult.getReason().equals("A00000"))
                    {
                        UIUtils.toast(QYVedioLib.s_globalContext,
                                ResourcesTool.getResourceIdForString("toast_account_vip_failure"));
                    }
                    else
                    {
                        changeLeft(CHARGE_STEP_2);
                        mChargeStepView.initStep2View(mPayFunctionResult);
                    }
                }
                
            }
            else
            {
                // A null result, or one of another type, is reported as a network failure.
                UIUtils.toast(QYVedioLib.s_globalContext,
                        ResourcesTool.getResourceIdForString("toast_account_vip_net_failure"));
            }
        }
    }
    
    /**
     * Shows one of three outcomes: a toast for an already-registered account, a failure toast, or
     * an automatic login started with the credentials just entered.
     */
    public void doRegisterResult(Register register)
    {
        dismissLoadingBar();
        if (register == null)
        {
            UIUtils.toast(QYVedioLib.s_globalContext,
                    ResourcesTool.getResourceIdForString("phone_my_account_failure"));
        }
        else
        {
            if (register.hasRegister())
            {
                UIUtils.toast(QYVedioLib.s_globalContext,
                        ResourcesTool.getResourceIdForString("phone_my_account_register_p00105"));
            }
            else
            {
                if (!register.ifSuccess())
                {
                    UIUtils.toast(QYVedioLib.s_globalContext,
                            ResourcesTool.getResourceIdForString("phone_my_account_failure"));
                }
                else
                {
                    showLoadingBar("phone_my_account_auto_login");
                    // mRegisterView is still set here, because registration results only follow a
                    // register page and destoryAll does not clear that view.
                    VideoController.getInstance().doEvent(1007, mRegisterView.getUserName(),
                            mRegisterView.getPassword());
                }
            }
        }
    }
    
    /**
     * 登陆回调函数
     * 
     * @param msg
     */
    public void doLoginResult(int msg)
    {
        // Result codes other than the three listed only close the loading dialog.
        dismissLoadingBar();
        switch (msg)
        {
            case 21032:// 无返回结果
                UIUtils.toast(QYVedioLib.s_globalContext,
                        ResourcesTool.getResourceIdForString("phone_my_account_failure"));
                break;
            case 21033:// 登陆失败
                UIUtils.toast(QYVedioLib.s_globalContext,
                        ResourcesTool.getResourceIdForString("dialog_play_error"));
                break;
            case 21034:// 登陆成功
                loginSuccess();
                break;
        }
    }
    
    /**
     * Built once per popup build; destoryAll nulls it, so the next createPopupWindow makes a new
     * one.
     */
    private void initChangeView()
    {
        if (mChangeView == null)
        {
            mChangeView = new ChargeView.ChangeView()
            {
                @Override
                public void goRegister()
                {
                    addContainer(REGISTER);
                }
                
                @Override
                public void goLogin()
                {
                    addContainer(LOGIN);
                }
                
                @Override
                public void goExit()
                {
                    if (mPopupWindow != null)
                        mPopupWindow.dismiss();
                }
                
                @Override
                public void goChargeStep(int step, String pid)
                {
                    // The pid is stored first, because loadChargeStep reads it when it builds the
                    // step view.
                    mPayPid = pid;
                    addContainer(CHARGE_STEP_1);
                    
                }
                
                @Override
                public void showLoading(String mStringName)
                {
                    showLoadingBar(mStringName);
                }
            };
        }
    }
    
    /**
     * One dialog is reused across calls; it cannot be cancelled by the user, so only
     * dismissLoadingBar closes it. The message is looked up by string resource name.
     */
    public void showLoadingBar(String mStringName)
    {
        if (mLoadingDialog == null)
        {
            mLoadingDialog = new ProgressDialog(mUser.getActivity());
            mLoadingDialog.setIndeterminate(true);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setMessage(mUser.getActivity().getString(ResourcesTool.getResourceIdForString(mStringName)));
        mLoadingDialog.show();
    }
    
    /**
     * Does nothing before the first dialog has been created.
     */
    public void dismissLoadingBar()
    {
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
    }
    
    /**
     * Only acts while the popup is showing; dismissing triggers the dismiss listener, which
     * resumes the player and tears down the views.
     */
    public void dismissPopWindow()
    {
        if (mPopupWindow != null && mPopupWindow.isShowing())
        {
            dismissLoadingBar();
            mPopupWindow.dismiss();
        }
    }
    
    /*
     * SNS登录
     */
    private void initSNSLoginEntry()
    {
        // The four buttons share one SNSType object, and each click overwrites its fields before
        // handing it to showSNSLogin.
        Button mBtnQQ = (Button) mRootView.findViewById(ResourcesTool.getResourceIdForID("btn_qq"));
        Button mBtnWeibo = (Button) mRootView.findViewById(ResourcesTool.getResourceIdForID("btn_sinaweibo"));
        Button mBtnRenren = (Button) mRootView.findViewById(ResourcesTool.getResourceIdForID("btn_renren"));
        Button mBtnBaidu = (Button) mRootView.findViewById(ResourcesTool.getResourceIdForID("btn_baidu"));
        final SNSType snsType = new SNSType();
        mBtnQQ.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                snsType.config_name = "qq";
                snsType.share_name = "qzonetk";
                snsType.bind_type = SNSType.SNSBIND_TYPE.QZONE.ordinal();
                snsType.login_type = SNSType.SNSLOGIN_TYPE.QQ.ordinal();
                showSNSLogin(snsType);
            }
        });
        
        mBtnWeibo.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                snsType.config_name = "weibo";
                snsType.share_name = "sinatoken";
                snsType.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
                snsType.login_type = SNSType.SNSLOGIN_TYPE.SINA.ordinal();
                showSNSLogin(snsType);
            }
        });
        
        mBtnRenren.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                snsType.config_name = "renren";
                snsType.share_name = "renrentk";
                snsType.bind_type = SNSType.SNSBIND_TYPE.RENREN.ordinal();
                snsType.login_type = SNSType.SNSLOGIN_TYPE.RENREN.ordinal();
                showSNSLogin(snsType);
            }
        });
        
        mBtnBaidu.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                snsType.config_name = "baidu";
                snsType.bind_type = SNSType.SNSBIND_TYPE.BAIDU.ordinal();
                snsType.login_type = SNSType.SNSLOGIN_TYPE.BAIDU.ordinal();
                showSNSLogin(snsType);
            }
        });
    }
    
    /**
     * 显示SNS登陆界面
     */
    private void showSNSLogin(SNSType snsType)
    {
        // The resume flag is cleared before dismissing, because dismissal runs sendPlayerResume
        // through the dismiss listener.
        setPlayerResume(false);
        dismissPopWindow();
        SNSLoginWebview snsLoginWebview = new SNSLoginWebview(mUser, snsType, false);
        // The web view is anchored to the same view that show received.
        snsLoginWebview.setLocalView(getLocalView());
        snsLoginWebview.show();
    }
    
    /**
     * Runs only from the dismiss listener, after createPopupWindow has set the containers. The
     * loading dialog, the register view and the step name view are kept; nulling mPopupWindow
     * forces the next show to rebuild the popup.
     */
    private void destoryAll()
    {
        mStepLayout.removeAllViews();
        mStepLayout = null;
        mLeftContainer.removeAllViews();
        mLeftContainer = null;
        mBtnBack = null;
        mChangeView = null;
        mChargeStepView = null;
        mChargeProductView = null;
        mLeftStep = null;
        mLoginView = null;
        mRootView = null;
        mPopupWindow = null;
    }
}
