/*
 * Hosts the app's screens one at a time and keeps the shared screen state that the other screens
 * read. That state is LogicVar.mCurrentAbstractUI, the screen being shown, and
 * LogicVar.mReturnViewList, its back history. onCreate resets that state and hands mPushMsgControl
 * to PushMsgHandler and mDownloadListHandler to ServiceFactroy. It then draws the navi bar and
 * home page and finally handles the launch intent. A notification tap comes back through
 * onNewIntent into handleIntent. onDestroy undoes those registrations and touches shared state
 * only while it still points at this instance.
 */
package org.velreren.android.video;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.velreren.video.cartoon.R;

import hessian._A;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.commonphonepad.Constants;
import org.velreren.android.commonphonepad.qybackor.BaseQyBackor;
import org.velreren.android.commonphonepad.service.ServiceFactroy;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.pushmessage.IPushMsgControl;
import org.velreren.android.video.controllerlayer.pushmessage.PushMsgHandler;
import org.velreren.android.video.download.DownloadStatusNotification;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.NaviUI;
import org.velreren.android.video.ui.ReturnView;
import org.velreren.android.video.ui.TopUI;
import org.velreren.android.video.ui.phone.PhoneCategoryListUI;
import org.velreren.android.video.ui.phone.PhoneIndexUI;
import org.velreren.android.video.ui.phone.PhoneMyAccountUI;
import org.velreren.android.video.ui.phone.PhoneMyDownloadUI;
import org.velreren.android.video.ui.phone.PhoneMyFavorUI;
import org.velreren.android.video.ui.phone.PhoneMyFeedbackUI;
import org.velreren.android.video.ui.phone.PhoneMyMainUI;
import org.velreren.android.video.ui.phone.PhoneMyPopularHits;
import org.velreren.android.video.ui.phone.PhoneMyRecordUI;
import org.velreren.android.video.ui.phone.PhoneSearchListUI;
import org.velreren.android.video.ui.phone.PhoneSearchUI;
import org.velreren.android.video.ui.phone.PhoneSpecialTopicEntryUI;

/**
 * The app's shell: the navi and top bars around R.id.mainContainer, in which the screens
 * (AbstractUI) are swapped. It starts the download service and the push polling, and opens the
 * download screen or an album when a notification is tapped.
 */
public class MainActivity extends Activity
{
    /** album id a push notification opens */
    public static final String EXTRA_PUSH_ALBUM_ID = "push_album_id";

    /**
     * Category id of the pushed album; it is read only when EXTRA_PUSH_ALBUM_ID is positive, and
     * defaults to 0.
     */
    public static final String EXTRA_PUSH_ALBUM_CID = "push_album_cid";

    /**
     * Built in onCreate; onKeyDown uses it to leave the app from the home page or when no screen
     * is current.
     */
    private MainBackor mBackor;

    /**
     * The first onResume directly follows onCreate, which has already drawn everything, so that
     * pass skips the refresh.
     */
    private boolean mFirstResume = true;

    /**
     * Refresh messages of the download list go to the download screen when it is shown.
     */
    private Handler mDownloadListHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Messages that arrive while another screen is current are dropped. Message.obtain
            // copies the message, because the original is recycled once handleMessage returns.
            if (LogicVar.mCurrentAbstractUI instanceof PhoneMyDownloadUI)
            {
                ((PhoneMyDownloadUI) LogicVar.mCurrentAbstractUI).getHandler().sendMessage(Message.obtain(msg));
            }
        }
    };

    /**
     * Callbacks PushMsgHandler uses to decide on polling and to build each notification.
     */
    private IPushMsgControl mPushMsgControl = new IPushMsgControl()
    {
        @Override
        public boolean isPushMsg()
        {
            return Constants.IS_PUSH_MSG;
        }

        @Override
        public int getDefaultPushMsgInterval()
        {
            return Constants.DEFAULT_PUSH_MSG_INTERVAL;
        }

        @Override
        public int getNotificationIcon()
        {
            return R.drawable.qiyi_icon;
        }

        @Override
        public PendingIntent getPendingIntent(Context context, _A album, int type, int id)
        {
            Intent intent = new Intent(context, MainActivity.class);
            // SINGLE_TOP lets a tap reach a running instance on top through onNewIntent rather
            // than stacking a new one. NEW_TASK allows starting from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Album extras are added only for a positive id, matching handleIntent, which ignores
            // ids of 0 or less.
            if (album != null && album._id > 0)
            {
                intent.putExtra(EXTRA_PUSH_ALBUM_ID, album._id);
                intent.putExtra(EXTRA_PUSH_ALBUM_CID, album._cid);
            }
            // The request code is id when positive, else type; for example id 0 with type 3 gives
            // code 3. With FLAG_UPDATE_CURRENT, a later notice with the same code replaces the
            // earlier one's extras, so both open the newer album.
            return PendingIntent.getActivity(context, id > 0 ? id : type, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        @Override
        public RemoteViews getNotificationRemoteViews(Context context, String title, String content, int type)
        {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.push_msg_notification);
            views.setImageViewResource(R.id.notificationImg, R.drawable.qiyi_icon);
            views.setTextViewText(R.id.notificationTitle, title);
            // a followed album's notice carries the number of the newest episode
            views.setTextViewText(R.id.notificationContent, type == 3 ? context.getString(R.string.album_update, content) : content);
            return views;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        CommonGlobalVar.mMainActivity = this;
        // Clears screen state a previous instance may have left in the static LogicVar fields.
        LogicVar.mCurrentAbstractUI = null;
        LogicVar.mReturnViewList.clear();
        mBackor = new MainBackor(this);

        PushMsgHandler push = PushMsgHandler.getInstance(getApplicationContext());
        push.setAppQuitCanPushMsg(false);
        // The control is set before polling starts, so the first pulled notice already uses this
        // activity's icon and intent. onDestroy turns setAppQuitCanPushMsg back to true.
        push.setPushMsgControl(mPushMsgControl);
        push.startPullMsgFromServer();

        ServiceFactroy.init(getApplicationContext());
        // The refresh handler is registered before the service is started and bound, so its first
        // messages have a target.
        ServiceFactroy.getInstance().setSingleTaskUICallback(mDownloadListHandler);
        ServiceFactroy.getInstance().setSingleBackgroundTask();
        ServiceFactroy.getInstance().startAndBindService();

        NaviUI.getInstance(this).onCreate(R.id.naviRecom);
        // the index page WelcomeActivity fetched from the server is stored once shown
        PhoneIndexUI.getInstance(this).onCreate(CommonGlobalVar.mViewObject, false, LogicVar.ifStore);
        // Cleared so that only this first drawing of the home page passes the store flag.
        LogicVar.ifStore = false;
        // Covers a notification tapped while no MainActivity existed; the extras arrive with the
        // launch intent.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest intent.
        setIntent(intent);
        // The home page is redrawn only when it is not already current.
        if (intent.getBooleanExtra(Constants.EXTRA_SHOW_INDEX_UI, false) && !(LogicVar.mCurrentAbstractUI instanceof PhoneIndexUI))
        {
            PhoneIndexUI.getInstance(this).onCreate(CommonGlobalVar.mViewObject);
        }
        handleIntent(intent);
    }

    /**
     * A download notice opens the download screen; a push notice plays its album.
     */
    private void handleIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        if (intent.getBooleanExtra(DownloadStatusNotification.GO_DOWNLOAD_UI_FLAG, false))
        {
            // The flag is removed so that handling the same Intent again does not reopen the
            // download screen.
            intent.removeExtra(DownloadStatusNotification.GO_DOWNLOAD_UI_FLAG);
            if (!(LogicVar.mCurrentAbstractUI instanceof PhoneMyDownloadUI))
            {
                PhoneMyDownloadUI.getInstance(this).onCreate();
            }
        }
        int albumId = intent.getIntExtra(EXTRA_PUSH_ALBUM_ID, -1);
        if (albumId > 0)
        {
            // Removed for the same reason, so one tap plays the album only once.
            intent.removeExtra(EXTRA_PUSH_ALBUM_ID);
            _A album = new _A();
            album._id = albumId;
            album._cid = intent.getIntExtra(EXTRA_PUSH_ALBUM_CID, 0);
            // entry type 10: opened from outside the app's screens
            Object[] forStatistics = new Object[4];
            // Only slot 0 of the statistics array is filled; the other three stay null.
            forStatistics[0] = 10;
            ControllerManager.getPlayerController().play(this, album, forStatistics, CartoonPlayerActivity.class);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        CommonGlobalVar.mMainActivity = this;
        LogicVar.mStartPlayerFromSpecialTopic = false;
        // back in the app's own lists: the next play is an ordinary one, not an outside start
        CommonGlobalVar.mPlayType = 257;
        if (mFirstResume)
        {
            mFirstResume = false;
            return;
        }
        // another activity may have taken the top bar over
        if (TopUI.mTopUI == null || TopUI.mTopUI.mActivity != this)
        {
            TopUI.getInstance(this).onCreate();
        }
        AbstractUI current = LogicVar.mCurrentAbstractUI;
        // A current screen drawn into another activity, such as SpecialTopicActivity, is left
        // alone.
        if (current != null && current.mActivity == this)
        {
            current.onResume(true);
        }
    }

    /**
     * Shows the guide over the home page the first time it is drawn; a tap closes it for good.
     */
    public void help()
    {
        // Once VALUE_HELP is stored, the guide is never shown again.
        if (SharedPreferencesFactory.VALUE_HELP.equals(SharedPreferencesFactory.getHelp(this, "")))
        {
            return;
        }
        final View helpView = findViewById(R.id.helpLayout1);
        // Returns quietly if the current layout has no guide view.
        if (helpView == null)
        {
            return;
        }
        helpView.setVisibility(View.VISIBLE);
        helpView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                helpView.setVisibility(View.GONE);
                SharedPreferencesFactory.setHelp(MainActivity.this, SharedPreferencesFactory.VALUE_HELP);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_BACK)
        {
            return super.onKeyDown(keyCode, event);
        }
        // Back is used by the first case that applies: guide, open menu, search view, the screen's
        // own back, exit on the home page, the home page when there is no history, else the
        // previous screen. Every branch returns true, so the system never finishes the activity on
        // back.
        View helpView = findViewById(R.id.helpLayout1);
        if (helpView != null && helpView.getVisibility() == View.VISIBLE)
        {
            // performClick runs the guide's listener, so closing it by back also marks the guide
            // as seen.
            helpView.performClick();
            return true;
        }
        if (NaviUI.getInstance(this).isMenuOnShowing())
        {
            NaviUI.getInstance(this).menuluancher(false);
            return true;
        }
        // an open search list closes first
        if (TopUI.mTopUI != null && TopUI.mTopUI.mActivity == this && !TopUI.mTopUI.closeSearchView())
        {
            return true;
        }
        AbstractUI current = LogicVar.mCurrentAbstractUI;
        if (current != null && current.isDoOnkeyBackEnable())
        {
            current.doOnkeyBack();
        }
        else if (current == null || current instanceof PhoneIndexUI)
        {
            // With no screen, or on the home page, back asks to leave the app.
            mBackor.exit();
        }
        else if (LogicVar.mReturnViewList.isEmpty())
        {
            // With an empty history, back goes to the home page rather than leaving from a deeper
            // screen.
            PhoneIndexUI.getInstance(this).onCreate(CommonGlobalVar.mViewObject);
        }
        else
        {
            ReturnView.back();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever screen is current; nothing is forwarded when none is.
        if (LogicVar.mCurrentAbstractUI != null)
        {
            LogicVar.mCurrentAbstractUI.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Counterpart of setAppQuitCanPushMsg(false) in onCreate.
        PushMsgHandler.getInstance(getApplicationContext()).setAppQuitCanPushMsg(true);
        if (ServiceFactroy.getInstance() != null)
        {
            ServiceFactroy.getInstance().stopAndBingService();
        }
        // A newer MainActivity may already have registered itself, so only our own reference is
        // cleared.
        if (CommonGlobalVar.mMainActivity == this)
        {
            CommonGlobalVar.mMainActivity = null;
        }
        // The screen and its history are dropped only when the current screen was drawn into this
        // activity.
        if (LogicVar.mCurrentAbstractUI != null && LogicVar.mCurrentAbstractUI.mActivity == this)
        {
            LogicVar.mCurrentAbstractUI.release();
            LogicVar.mCurrentAbstractUI = null;
            LogicVar.mReturnViewList.clear();
        }
        // the screens are singletons bound to this activity; a new MainActivity gets new ones
        // these let their instance go in onDestroy, which still needs the navi bar
        PhoneMyAccountUI.getInstance(this).onDestroy();
        PhoneMyFeedbackUI.getInstance(this).onDestroy();
        PhoneMyMainUI.getInstance(this).onDestroy();
        NaviUI.getInstance(this).hidePopupWindow();
        NaviUI.getInstance(this).cleanInstance();
        PhoneCategoryListUI.getInstance(this).hidePopupWindow();
        PhoneCategoryListUI.getInstance(this).cleanInstance();
        PhoneIndexUI.getInstance(this).cleanInstance();
        PhoneMyDownloadUI.getInstance(this).cleanInstance();
        PhoneMyFavorUI.getInstance(this).cleanInstance();
        PhoneMyPopularHits.getInstance(this).cleanInstance();
        PhoneMyRecordUI.getInstance(this).cleanInstance();
        PhoneSearchUI.getInstance(this).cleanInstance();
        PhoneSearchListUI.getInstance(this).cleanInstance();
        PhoneSpecialTopicEntryUI.getInstance(this).cleanInstance();
        // The top bar is released only if this activity still owns it; onResume can recreate it
        // for another owner.
        if (TopUI.mTopUI != null && TopUI.mTopUI.mActivity == this)
        {
            TopUI.mTopUI.cleanInstance();
            TopUI.mTopUI = null;
        }
        // The superclass runs last, after all the screen cleanup above.
        super.onDestroy();
    }

    /**
     * Back on the home page asks whether to leave the app.
     */
    private static class MainBackor extends BaseQyBackor
    {
        /**
         * Sets the mActivity field inherited from BaseQyBackor, which the exit flow acts on.
         */
        MainBackor(Activity activity)
        {
            mActivity = activity;
        }

        void exit()
        {
            // Delegates to BaseQyBackor.preExitApp, which handles leaving the app.
            preExitApp();
        }
    }
}
