/*
 * Builds the phone home screen as a single shared instance: onCreate inflates the index layout,
 * asks the data handler for the index view object, and draws either the result or a view object
 * handed in by the caller. Drawing takes the first prefecture's album id list as the slot order
 * and the view object's album map for details. It fills a six-slot header page and an eight-slot
 * bottom page inside a two-page vertical group. Each slot shows a cached bitmap or starts an async
 * image load, and a tap plays that album with its 1-based slot position. A handler polls once a
 * second until app init data carries a did, then runs the upgrade check.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;
import hessian._A;
import hessian._S;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.Prefecture;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.UpgradeController;
import org.velreren.android.video.controllerlayer.asyncprocess.AsyncTaskObject;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveAlbumByMore;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveAlbumIdList;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveCategoryInfo;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSavePreLoadSort;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.TopUI;
import org.velreren.android.video.view.ChangeViewListener;
import org.velreren.android.video.view.VerticalViewGroup;

public class PhoneIndexUI extends AbstractUI {
    /**
     * Decoded only on the first onCreate that finds it null, so later onCreate calls reuse the
     * same bitmap.
     */
    private Bitmap mFocusBig;

    private Bitmap mFocusSmall;

    /**
     * Album map of the current view object, keyed by integer album id; values may be _S wrappers
     * or plain _A albums, and both are handled when slots are filled.
     */
    protected Map<Integer, Object> aMap;

    /**
     * Cleared after each draw; onTaskDone sets it per data method and returns it.
     */
    private boolean ifReLoad = true;

    /**
     * Read from objects[1] in onCreate and reset to false by every draw.
     */
    private boolean isNavi = false;

    /**
     * True only when onCreate received a view object in objects[0]; it decides whether
     * drawHandedIn draws anything, and each draw clears it.
     */
    private boolean isHaveData = false;

    /**
     * True only while an onCreate call that received a view object is running; reset at the end of
     * that call.
     */
    private boolean isSaveData = false;

    /**
     * The shared screen; onDestroy and cleanInstance null it so the next getInstance builds a new
     * one bound to the activity passed then.
     */
    private static PhoneIndexUI _instance;

    private ArrayList<_S> prefectures;

    /** 焦点图ID */
    private static final int[] FOCUS_IMAGEVIEW_IDS = {
        R.id.phone_index_focus_image1, R.id.phone_index_focus_image2,
        R.id.phone_index_focus_image3, R.id.phone_index_focus_image4,
        R.id.phone_index_focus_image5, R.id.phone_index_focus_image6
    };

    /** 焦点图标题ID */
    private static final int[] FOCUS_TEXTVIEW_IDS = {
        R.id.phone_index_focus_text1, R.id.phone_index_focus_text2,
        R.id.phone_index_focus_text3, R.id.phone_index_focus_text4,
        R.id.phone_index_focus_text5, R.id.phone_index_focus_text6
    };

    /**
     * Eight bottom-page image slots, filled from album ids that come after the first HEADER_SIZE
     * ids.
     */
    private static final int[] FOCUS_BOTTOM_IMAGEVIEW_IDS = {
        R.id.phone_index_focus_bottom_image1, R.id.phone_index_focus_bottom_image2,
        R.id.phone_index_focus_bottom_image3, R.id.phone_index_focus_bottom_image4,
        R.id.phone_index_focus_bottom_image5, R.id.phone_index_focus_bottom_image6,
        R.id.phone_index_focus_bottom_image7, R.id.phone_index_focus_bottom_image8
    };

    /**
     * Title views for the bottom slots, index-aligned with FOCUS_BOTTOM_IMAGEVIEW_IDS.
     */
    private static final int[] FOCUS_BOTTOM_TEXTVIEW_IDS = {
        R.id.phone_index_focus_bottom_text1, R.id.phone_index_focus_bottom_text2,
        R.id.phone_index_focus_bottom_text3, R.id.phone_index_focus_bottom_text4,
        R.id.phone_index_focus_bottom_text5, R.id.phone_index_focus_bottom_text6,
        R.id.phone_index_focus_bottom_text7, R.id.phone_index_focus_bottom_text8
    };

    /**
     * Number of album ids used by the header page; bottom slot i reads id i + 6, so the two pages
     * never show the same id.
     */
    private static final int HEADER_SIZE = 6;

    /**
     * Per header slot: true means an _S entry's f_p replaces the album's v2_img and the vertical
     * placeholder is used; only slots 0 and 5 are true.
     */
    private static final boolean USE_BIG_FOCUS_IMAGE[] = new boolean[]{
        true,
        false,
        false,
        false,
        false,
        true
    };

    /**
     * First prefecture of the current view object; its albumIdList orders the albums across both
     * pages.
     */
    protected Prefecture pObj;

    private static final int HANDLER_WHAT_UPDATE = 1;

    /**
     * Retries every 1000 ms until QYVedioLib.mInitApp exists with a non-empty did; only then is
     * the upgrade check started and the polling ended.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT_UPDATE:
                    // Each pass that still lacks init data posts exactly one follow-up message, so
                    // one chain of retries stays alive.
                    if (QYVedioLib.mInitApp == null || StringUtils.isEmpty(QYVedioLib.mInitApp.did)) {
                        sendEmptyMessageDelayed(HANDLER_WHAT_UPDATE, 1000);
                    } else {
                        UpgradeController.updateAPKWithoutDialg(mActivity,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, R.string.dialog_update_info,
                                R.string.dialog_update_force,
                                R.string.dialog_update_changes,
                                R.string.dialog_default_ok,
                                R.string.dialog_update_btn,
                                R.string.loading_data,
                                R.string.dialog_update_btn_dontupdate
                                );
                        // Drops any other queued update messages, for example a second chain
                        // posted by a repeated onCreate, so the upgrade check is not repeated.
                        removeMessages(HANDLER_WHAT_UPDATE);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Two-page container: page 0 is the header added by showTop, page 1 the bottom added by
     * showBottom.
     */
    VerticalViewGroup mVerticalViewGroup;

    RelativeLayout mVerticalLayout;

    /**
     * In-memory bitmap cache of 16 entries keyed by image URL; checked before the shared cache
     * manager and handed to image tasks so they can store what they load.
     */
    protected ImgCacheMap<String, Bitmap> mImageCacheMap = new ImgCacheMap<String, Bitmap>(16);

    /**
     * Private so getInstance is the only way in; the activity is kept for inflating views,
     * starting playback and the upgrade dialog.
     */
    private PhoneIndexUI(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    /**
     * Lazily creates the instance; while it exists, the activity passed on later calls is ignored.
     */
    public static PhoneIndexUI getInstance(Activity mActivity) {
        if (_instance == null) {
            _instance = new PhoneIndexUI(mActivity);
        }
        return _instance;
    }

    /**
     * Stops update polling and drops the instance so the next getInstance starts fresh; returns
     * false.
     */
    public boolean onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(HANDLER_WHAT_UPDATE);
        _instance = null;
        return false;
    }

    /**
     * objects[0] may hold a stored view object, objects[1] the navigation flag and objects[2]
     * whether to save that object to the database. Steps run in order: title, one-time inflate and
     * bitmaps, navigation views, argument parsing, view lookup, loading bar, index request,
     * showing the UI, then upgrade polling and the optional save.
     */
    public boolean onCreate(Object... objects) {
        setCurrentUI();
        setTopTitle(R.drawable.phone_title_cartoon);

        // Inflated once and reused, so repeated onCreate calls keep the same view tree; findView
        // clears the old pages.
        if (includeView == null) {
            DebugLog.log("pengtao", "init include view");
            includeView = UIUtils.inflateView(mActivity, R.layout.phone_index, null);
        }
        if (mFocusBig == null) {
            mFocusBig = UIUtils.resource2Bitmap(mActivity, R.drawable.phone_index_focus_backgroud_big);
        }
        if (mFocusSmall == null) {
            mFocusSmall = UIUtils.resource2Bitmap(mActivity, R.drawable.phone_index_focus_background_small);
        }

        setReturnView(R.drawable.phone_title_cartoon, 0, R.id.naviRecom);
        MyFavorImageView = (ImageView) mActivity.findViewById(R.id.naviMy);

        // A handed-in view object is kept as a fallback in case the request yields nothing.
        if (!StringUtils.isEmptyArray(objects)) {
            if(ViewObjectFactory.isViewObject(objects[0])) {
                mViewObject = (ViewObject) objects[0];
                isHaveData = true;
                isSaveData = true;
            }
        }

        // objects[1] is read only after the array passes the two-element check.
        if (!StringUtils.isEmptyArray(objects, 2)) {
            isNavi = (Boolean) objects[1];
        }

        findView();

        showLoadingBar(mActivity.getString(R.string.loading_data));
        // The field string selects which album fields the server returns; the callback either
        // draws the fresh object or falls back to the handed-in one.
        ControllerManager.getIface2DataHessianHandler().handGetViewObjectRequst(TAG, CategoryFactory.INDEX,
                (byte) 1, 0, false, "_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn",
                new IDataTask.AbsOnAnyTimeCallBack() {

                    @Override
                    public void onPostExecuteCallBack(Object... objects) {
                        // A non-empty server result replaces any handed-in object, is shared
                        // through CommonGlobalVar for other screens, and is drawn; initData must
                        // run first so pObj and aMap match it.
                        if(!StringUtils.isEmptyArray(objects, 0) && !ViewObjectFactory.isEmptyViewObject(objects[0])) {
                            DebugLog.log("pengtao", "ViewObject is not null");
                            mViewObject = (ViewObject) objects[0];
                            initData();

                            CommonGlobalVar.mViewObject = mViewObject;
                            onDraw();
                        } else {
                            // Empty result: drawHandedIn draws the stored object only if one was
                            // handed in, otherwise the screen keeps its blank group.
                            DebugLog.log("pengtao", "ViewObject is null");
                            drawHandedIn();
                        }
                        dismissLoadingBar();
                    }

                    @Override
                    public void onNetWorkException(Object... objects) {
                        // A network failure takes the same fallback, and the loading bar is
                        // dismissed on every path.
                        super.onNetWorkException(objects);
                        DebugLog.log("pengtao", "onNetWorkException");
                        drawHandedIn();
                        dismissLoadingBar();
                    }

                });
        // The tag lets code holding only the view find this screen.
        includeView.setTag(this);
        showUI();
        clearHiddenStatusBar();
        // 延迟注册程序升级
        mHandler.sendEmptyMessage(HANDLER_WHAT_UPDATE);

        // true : 需要更新viewObject表中的记录
        if (!StringUtils.isEmptyArray(objects, 3)) {
            // objects[2] is read only after the three-element check; the save uses mViewObject as
            // it stands when this line runs.
            if ((Boolean) objects[2]) {
                addAndUpdateViewObject(mViewObject);
            }
        }
        // Reset here so the flag is true only during this onCreate call.
        isSaveData = false;

        return false;
    }

    @Override
    public boolean onResume(Object... objects) {
        // The shared top bar may show another screen's title, so it is set again on every resume.
        TopUI.mTopUI.setTitle(R.drawable.phone_title_cartoon);
        return super.onResume(objects);
    }

    /**
     * Clears the group before the next draw so pages from an earlier onCreate are not stacked, and
     * attaches the page listener; does nothing when no view is inflated.
     */
    public boolean findView() {
        if(includeView != null) {
            DebugLog.log("pengtao", "findView!");
            mVerticalViewGroup = (VerticalViewGroup) includeView.findViewById(R.id.vertical_view_group);
            redHeartImageView = (ImageView) includeView.findViewById(R.id.heart_phone_index);
            mVerticalViewGroup.removeAllViews();
            mVerticalViewGroup.setChangeViewListener(mChangeViewListenerForVertical);
        }
        return false;
    }

    /** With no index from the server, the stored one handed to onCreate is drawn. */
    private void drawHandedIn() {
        // isHaveData is true only if onCreate received a view object and no draw has happened
        // since.
        if (isHaveData) {
            initData();
            onDraw();
        }
    }

    /**
     * Slot order comes from the first prefecture's album id list, album details from albumArray;
     * with a null view object both fields keep their previous values.
     */
    private void initData() {
        if (mViewObject != null) {
            pObj = ViewObjectFactory.getPrefectures(mViewObject, false).get(0);
            aMap = mViewObject.albumArray;
        }
    }

    /**
     * Fills up to min(6, list size) header slots and inserts the page at index 0; without a
     * prefecture list it only sets placeholder images.
     */
    private void showTop() {
        DebugLog.log("pengtao", "show top");
        final View headerView = UIUtils.inflateView(mActivity, R.layout.phone_index_header, null);
        if (pObj != null && pObj.albumIdList != null) {
            int size = pObj.albumIdList.size();
            for (int i = 0; i < FOCUS_IMAGEVIEW_IDS.length && i < size; i++) {
                // A non-numeric id becomes -1; if the map has nothing for the key, aObj stays null
                // and the slot keeps its layout defaults.
                int key = StringUtils.toInt(pObj.albumIdList.get(i), -1);
                if (aMap != null) {
                    Object obj = aMap.get(key);
                    _A aObj = null;
                    if (obj instanceof _S) {
                        aObj = ((_S) obj)._a;
                        // This writes into the _A stored in aMap, so the change lasts: an _S in
                        // slot 0 shows f_p, while an _S in slot 1 keeps its own v2_img.
                        if (USE_BIG_FOCUS_IMAGE[i]) {
                            aObj.v2_img = ((_S) obj).f_p;
                        }
                    } else if (obj instanceof _A) {
                        aObj = (_A) obj;
                    }
                    if (aObj != null) {
                        DebugLog.log("pengtao", "v2:" + aObj.v2_img);
                        TextView text = (TextView) headerView.findViewById(FOCUS_TEXTVIEW_IDS[i]);
                        text.setText(aObj._t);

                        final ImageView mPhoneAlbumFocusImg = (ImageView) headerView.findViewById(FOCUS_IMAGEVIEW_IDS[i]);
                        final String imageUrl = aObj.v2_img;

                        if (USE_BIG_FOCUS_IMAGE[i]) {
                            mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_index_verti_default);
                        } else {
                            mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_index_hori_default);
                        }
                        RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        mPhoneAlbumFocusImg.setLayoutParams(result);
                        mPhoneAlbumFocusImg.setAdjustViewBounds(true);
                        mPhoneAlbumFocusImg.setScaleType(ImageView.ScaleType.FIT_XY);

                        mPhoneAlbumFocusImg.setTag(aObj);
                        // Local cache first, then the shared cache manager; only when both miss is
                        // a task started, with the placeholder showing until it finishes.
                        Bitmap bitmap = mImageCacheMap.get(imageUrl);
                        if(bitmap == null) {
                            bitmap = QYVedioLib.mImageCacheManager.getCache(imageUrl);
                        }
                        if(bitmap != null) {
                            mPhoneAlbumFocusImg.setImageBitmap(bitmap);
                        } else {
                            ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mActivity, null, mPhoneAlbumFocusImg, mImageCacheMap);
                            mImageTask.execute(imageUrl, FOCUS_IMAGEVIEW_IDS[i]);
                        }
                        // 1-based position for statistics: header slot i = 2 reports 3.
                        final int j  = i + 1;
                        mPhoneAlbumFocusImg.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                MyfavorAnimation.startAnimationForLike(v, MyFavorImageView, redHeartImageView, mActivity);
                                return true;
                            }
                        });
                        mPhoneAlbumFocusImg.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The tag holds the slot's _A; the statistics array from
                                // getForStatistics(1) gets the position at index 1 before playback
                                // starts.
                                if (mPhoneAlbumFocusImg.getTag() != null) {
                                    Object[] mForStatistics = getForStatistics(1);
                                    mForStatistics[1] = j;
                                    ControllerManager.getPlayerController().play(mActivity,
                                            (_A) mPhoneAlbumFocusImg.getTag(), mForStatistics,
                                            CartoonPlayerActivity.class);
                                }
                            }
                        });
                    }
                }
            }

            mVerticalViewGroup.addView(headerView, 0);
        } else {
            // No prefecture data: only placeholders are set and titles keep their layout text.
            for (int i = 0; i < FOCUS_IMAGEVIEW_IDS.length; i++) {
                final ImageView mPhoneAlbumFocusImg = (ImageView) headerView.findViewById(FOCUS_IMAGEVIEW_IDS[i]);
                if (USE_BIG_FOCUS_IMAGE[i]) {
                    mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_index_verti_default);
                } else {
                    mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_index_hori_default);
                }
            }
            mVerticalViewGroup.addView(headerView, 0);
        }
    }

    /** 滚动时回调方法 */
    private ChangeViewListener mChangeViewListenerForVertical = new ChangeViewListener() {

        @Override
        public void onChangeView(int cur) {
            // cur is the page now shown; on page 0 downward moves are not intercepted and upward
            // ones are, and on the other page the reverse.
            if (cur == 0) {
                mVerticalViewGroup.setCanInterruptMoveDownEvent(false);
                mVerticalViewGroup.setCanInterruptMoveUpEvent(true);
            } else {
                mVerticalViewGroup.setCanInterruptMoveDownEvent(true);
                mVerticalViewGroup.setCanInterruptMoveUpEvent(false);
            }
        }
    };

    /**
     * Same filling as showTop for eight slots, reading album ids from index 6 on; a 10-id list
     * fills bottom slots 0 to 3 with ids 6 to 9.
     */
    private void showBottom() {
        DebugLog.log("pengtao", "show bottom");
        final View bottomView = UIUtils.inflateView(mActivity, R.layout.phone_index_bottom, null);
        if (pObj != null && pObj.albumIdList != null) {
            int size = pObj.albumIdList.size();
            for (int i = 0; i < FOCUS_BOTTOM_IMAGEVIEW_IDS.length && i + HEADER_SIZE < size; i++) {
                int key = StringUtils.toInt(pObj.albumIdList.get(i + HEADER_SIZE), -1);
                if (aMap != null) {
                    Object obj = aMap.get(key);
                    _A aObj = null;
                    if (obj instanceof _S) {
                        aObj = ((_S) obj)._a;
                        // For _S entries f_p replaces _img, not v2_img, while the image loaded
                        // below is still v2_img.
                        aObj._img = ((_S) obj).f_p;
                    } else if (obj instanceof _A) {
                        aObj = (_A) obj;
                    }
                    if (aObj != null) {
                        TextView text = (TextView) bottomView.findViewById(FOCUS_BOTTOM_TEXTVIEW_IDS[i]);
                        text.setText(aObj._t);
                        final ImageView mPhoneAlbumFocusImg = (ImageView) bottomView.findViewById(FOCUS_BOTTOM_IMAGEVIEW_IDS[i]);
                        final String imageUrl = aObj.v2_img;
                        DebugLog.log("pengtao", "v2:" + aObj.v2_img);
                        RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        mPhoneAlbumFocusImg.setLayoutParams(result);
                        mPhoneAlbumFocusImg.setAdjustViewBounds(true);
                        mPhoneAlbumFocusImg.setScaleType(ImageView.ScaleType.FIT_XY);

                        mPhoneAlbumFocusImg.setTag(aObj);
                        // Every bottom slot starts with the horizontal placeholder until a cached
                        // or loaded bitmap replaces it.
                        mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_index_hori_default);
                        Bitmap bitmap = mImageCacheMap.get(imageUrl);
                        if(bitmap == null) {
                            bitmap = QYVedioLib.mImageCacheManager.getCache(imageUrl);
                        }
                        if (bitmap != null) {
                            mPhoneAlbumFocusImg.setImageBitmap(bitmap);
                        } else {
                            ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mActivity, null, mPhoneAlbumFocusImg, mImageCacheMap);
                            mImageTask.execute(imageUrl, FOCUS_BOTTOM_IMAGEVIEW_IDS[i]);
                        }
                        // Continues the header's numbering: bottom slot 0 reports position 7.
                        final int j  = i + HEADER_SIZE + 1;
                        mPhoneAlbumFocusImg.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                MyfavorAnimation.startAnimationForLike(v, MyFavorImageView, redHeartImageView, mActivity);
                                return true;
                            }
                        });
                        mPhoneAlbumFocusImg.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mPhoneAlbumFocusImg.getTag() != null) {
                                    Object[] mForStatistics = getForStatistics(1);
                                    mForStatistics[1] = j;
                                    ControllerManager.getPlayerController().play(mActivity,
                                            (_A) mPhoneAlbumFocusImg.getTag(), mForStatistics,
                                            CartoonPlayerActivity.class);
                                }
                            }
                        });
                    }
                }
            }
            // Index 1 needs the header already in the group, so showTop must run first; the group
            // then returns to page 0 with the same intercept flags the listener sets for page 0.
            mVerticalViewGroup.addView(bottomView, 1);
            mVerticalViewGroup.setToScreen(0);
            mVerticalViewGroup.setCanInterruptMoveDownEvent(false);
            mVerticalViewGroup.setCanInterruptMoveUpEvent(true);
        } else {
            for (int i = 0; i < FOCUS_BOTTOM_IMAGEVIEW_IDS.length; i++) {
                final ImageView mPhoneAlbumFocusImg = (ImageView) bottomView.findViewById(FOCUS_BOTTOM_IMAGEVIEW_IDS[i]);
                mPhoneAlbumFocusImg.setImageResource(R.drawable.phone_index_hori_default);
            }
            mVerticalViewGroup.addView(bottomView, 1);
            mVerticalViewGroup.setToScreen(0);
            mVerticalViewGroup.setCanInterruptMoveDownEvent(false);
            mVerticalViewGroup.setCanInterruptMoveUpEvent(true);
        }
    }

    /**
     * The public varargs form only logs; drawing is done by the private no-argument onDraw.
     */
    public boolean onDraw(Object... objects) {
        DebugLog.log("pengtao", "onDraw(Object... objects)");
        return false;
    }

    /**
     * Sets the navigation bar, calls MainActivity.help, then draws header before bottom as
     * showBottom requires, and clears the flags so a later fallback does not draw again.
     */
    private void onDraw() {
        DebugLog.log("pengtao", "on draw");
        setNaviBar(R.id.naviRecom);
        MainActivity m = (MainActivity) mActivity;
        if (null != m) {
            m.help();
        }
        showTop();
        showBottom();
        ifReLoad = false;
        isNavi = false;
        isHaveData = false;
    }

    @Override
    public boolean onTaskDone(AsyncTaskObject obj, int dataMethod) {
        switch (dataMethod) {
            case 0: {
                ifReLoad = true;
                break;
            }
            case 1: {
                ifReLoad = true;
                break;
            }
            case 2: {
                ifReLoad = false;
                break;
            }
            default:
                break;
        }
        return ifReLoad;
    }

    public void release() {
        super.release();
    }

    /**
     * add and update ViewObject table
     *
     * @param mViewObject
     */
    private void addAndUpdateViewObject(ViewObject mViewObject) {
        if (mViewObject.albumIdList != null) {
            ControllerManager.getRequestController().addDBTask(
                    new DBTaskSaveAlbumIdList("0", "5", "1", mViewObject.albumIdList, mViewObject.up_tm, 0, null));

        }

        if (mViewObject.category != null) {
            ControllerManager.getRequestController()
                    .addDBTask(new DBTaskSaveCategoryInfo(mViewObject.category, null));
        }

        if (mViewObject.before != null) {
            ControllerManager.getRequestController().addDBTask(new DBTaskSavePreLoadSort(mViewObject.before, null));
        }
        if (mViewObject.data == 0 ||
                mViewObject.data == 1) {
            ControllerManager.getRequestController().addDBTask(
                    new DBTaskSaveAlbumByMore(mViewObject.albumArray, mViewObject.changeAlbum, null));
        }
    }

    /**
     * Same cleanup as onDestroy apart from the parent onDestroy: polling stops and the next
     * getInstance builds a new screen.
     */
    public void cleanInstance() {
        mHandler.removeMessages(HANDLER_WHAT_UPDATE);
        _instance = null;
    }
}
