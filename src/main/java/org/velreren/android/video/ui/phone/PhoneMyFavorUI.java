/*
 * Shows the user's saved favorites as a list and starts playback of the one tapped. onCreate
 * inflates the layout and calls onDraw, which looks up the views, reads the favorites
 * synchronously from DataBaseFactory.mFavorOp and passes them to drawFavor. refreshListh reloads
 * them through a queued database task whose callback also ends in drawFavor. drawFavor switches
 * between the empty page and the list page and builds a new adapter each time. One instance is
 * shared through getInstance until onDestroy or cleanInstance clears it, and the list is also
 * published in LogicVar.mFObjList until release clears it.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.velreren.video.cartoon.R;

import java.util.List;

import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.adapter.phone.FavorAdapterCartoon;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetFavors;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.playagent.ContinuePlayUtil;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneMyFavorUI extends AbstractUI {

    private static final int IMAGE_CACHE_SIZE = 60;
    int X;
    int Y;
    int lastX;
    int lastY;
    private ViewFlipper mPhoneFavorViewFlipper;
    private ListView mPhoneFavorListView;
    private FavorAdapterCartoon mFavorAdapter;
    private List<FavorObject> mFObjList;
    private static PhoneMyFavorUI _instance;

    /**
     * Horizontal swipes open a neighbouring screen: the raw screen position at ACTION_DOWN is kept
     * in lastX/lastY and compared with the position at ACTION_UP.
     */
    @Override
    protected void actionMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int dx = (int) event.getRawX() - lastX;
            int dy = (int) event.getRawY() - lastY;
            // A swipe counts only when it moves more than 100 pixels sideways and more
            // horizontally than vertically. For example, down at (500, 300) and up at (350, 320)
            // gives dx = -150 and dy = 20, which opens the popular-hits screen, while dx = +150
            // opens the download screen.
            if (dx < -100 && Math.abs(dx) > Math.abs(dy)) {
                PhoneMyPopularHits.getInstance(mActivity).onCreate(CategoryFactory.COMIC, CategoryFactory.COMIC._id);
            } else if (dx > 100 && Math.abs(dx) > Math.abs(dy)) {
                PhoneMyDownloadUI.getInstance(mActivity).onCreate();
            }
        }
    }

    /**
     * The Activity argument is used only while no instance exists; later calls return the existing
     * instance and ignore the argument.
     */
    public static PhoneMyFavorUI getInstance(Activity mActivity) {
        if (_instance == null) {
            _instance = new PhoneMyFavorUI(mActivity);
        }
        return _instance;
    }

    protected PhoneMyFavorUI(Activity _mActivity) {
        super(_mActivity);
    }

    @Override
    public boolean onCreate(Object... objects) {
        setCurrentUI();
        setNaviBar(R.id.naviMy);
        setTopTitle(R.drawable.phone_title_my, 3);

        // includeView must be inflated before onDraw runs, because findView reads its children
        // from it.
        includeView = UIUtils.inflateView(mActivity, R.layout.phone_inc_my_favor, null);
        includeView.setOnTouchListener(mTouchListener);

        setReturnView(R.drawable.phone_title_my, 0, R.id.naviMy);
        onDraw();

        includeView.setTag(this);
        showUI();
        clearHiddenStatusBar();
        setTabViewMy(true);
        return false;
    }

    @Override
    public boolean findView() {
        if (includeView != null) {
            mPhoneFavorViewFlipper = (ViewFlipper) includeView.findViewById(R.id.phoneFavorViewFlipper);
            mPhoneFavorListView = (ListView) includeView.findViewById(R.id.phoneFavorListView);
        }
        return false;
    }

    @Override
    public boolean onDraw(Object... objects) {
        findView();
        // When mFavorOp is null, the list from the previous draw is kept.
        if (DataBaseFactory.mFavorOp != null)
            mFObjList = DataBaseFactory.mFavorOp.getFavors(-1);
        drawFavor();
        return false;
    }

    protected void drawFavor() {
        boolean isNone = StringUtils.isEmptyList(mFObjList);
        // Child 0 of the flipper is the empty page and child 1 is the list; the switch is skipped
        // unless both pages exist.
        if (mPhoneFavorViewFlipper != null && mPhoneFavorViewFlipper.getChildCount() > 1) {
            mPhoneFavorViewFlipper.setDisplayedChild(isNone ? 0 : 1);
        }
        if (!isNone && mPhoneFavorListView != null) {
            mFavorAdapter = new FavorAdapterCartoon(mActivity, mFObjList, IMAGE_CACHE_SIZE);
            // The same list is also published in LogicVar for code outside this screen, and
            // release clears it again.
            LogicVar.mFObjList = mFObjList;
            mPhoneFavorListView.setAdapter(mFavorAdapter);
            mFavorAdapter.setOnRefreshListViewListener(new FavorAdapterCartoon.OnRefreshListViewListener() {

                // Nulling the adapter here makes refreshListh return early until the next
                // drawFavor builds a new one.
                public void OnRefreshListView() {
                    mPhoneFavorViewFlipper.setDisplayedChild(0);
                    mFavorAdapter = null;
                }
            });
            mPhoneFavorListView.setOnTouchListener(mTouchListenerList);

            mPhoneFavorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are ignored while the adapter's mOnCancel flag is set. The FavorObject
                    // comes from the row view's tag, and the row position is stored in
                    // ContinuePlayUtil before playback starts.
                    if (!mFavorAdapter.mOnCancel) {
                        FavorObject fObj = (FavorObject) view.getTag();
                        if (fObj != null) {
                            ContinuePlayUtil.mPlayFavorObjectIndex = position;
                            ControllerManager.getPlayerController().play(mActivity, fObj, getForStatistics(8), CartoonPlayerActivity.class);
                        }
                    }
                }
            });
        }
    }

    public boolean onDestroy() {
        super.onDestroy();
        _instance = null;
        return false;
    }

    public void refreshListh() {
        // No reload happens when there is no adapter or mOnCancel is set. Otherwise the favors are
        // fetched through the request controller with the same -1 argument that onDraw uses, and
        // the callback redraws with the result.
        if (mFavorAdapter == null || mFavorAdapter.mOnCancel) {
            return;
        }

        ControllerManager.getRequestController().addDBTask(new DBTaskGetFavors(-1, new AbstractTask.CallBack() {

            public void callBack(int responseCode, Object responseData) {
                mFObjList = (List<FavorObject>) responseData;
                drawFavor();
            }
        }));
    }

    public void release() {
        super.release();
        if (LogicVar.mFObjList != null) {
            LogicVar.mFObjList = null;
        }
        if (LogicVar._continuePlayUtil != null) {
            LogicVar._continuePlayUtil = null;
        }
        // Clears the favorites and continue-play state shared through LogicVar, resets the stored
        // play index to -1 and frees the adapter's image cache.
        ContinuePlayUtil.mPlayFavorObjectIndex = -1;
        if (mFavorAdapter != null) {
            mFavorAdapter.releaseImageCache();
        }
    }

    public void cleanInstance() {
        _instance = null;
    }
}
