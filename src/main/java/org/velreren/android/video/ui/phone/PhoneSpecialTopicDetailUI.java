/*
 * Shows one special topic as a grid of albums, fetched for a category and started in the cartoon
 * player when tapped. The constructor stores the album id and category, replacing the category id
 * for four album ids. onCreate inflates the layout, then onDraw puts it in the activity container,
 * binds the grid and requests data while a cancellable loading dialog is up. The reply fills a
 * SpecialTopicAdapter or shows an empty-data text. mLoadDataOver stops later onDraw calls from
 * reloading once data has arrived. Long-pressing an album runs the favourite animation toward the
 * navigation bar's heart icon.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;
import hessian._A;

import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.adapter.phone.SpecialTopicAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;
import org.velreren.android.video.controllerlayer.utils.ClientTypeMethod;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneSpecialTopicDetailUI extends AbstractUI {
    //albumid
    private int mAlbumId = -1;
    private View mMyView = null;
    private RelativeLayout mContainer = null;
    private GridView mlistView = null;
    private SpecialTopicAdapter mAdapter = null;
    private ViewObject mViewObject = null;
    /**
     * Set only when a non-empty ViewObject arrives; empty replies, failures and cancels leave it
     * false so the next onDraw loads again.
     */
    private boolean mLoadDataOver = false;
    //专题分类信息
    private Category mcategory = null;

    protected ProgressDialog mLoadingBar;
    /**
     * Never set to true in this class, so the grid uses 3 columns and MyDialog always takes its
     * phone branch.
     */
    private boolean mIsPad = false;

    private TextView mEmptyTextView = null;

    /**
     * mAlbumId and mcategory belong to this instance, so each page and its pending callbacks keep
     * the values from their own constructor.
     */
    public PhoneSpecialTopicDetailUI(Activity activity, int albumid, Category mcategory) {
        super(activity);
        mAlbumId = albumid;
        this.mcategory = mcategory;
        setCategoryIDByAlbumID();
        mIsPad = false;
    }

    /**
     * For album ids 8 to 11 this writes a fixed id into the Category object passed to the
     * constructor, so the caller's object changes too. Those four ids need a non-null category;
     * any other id leaves it untouched.
     */
    private void setCategoryIDByAlbumID() {
        //部分专题albumid对应固定的categoryId
        switch (mAlbumId) {
            case 8:
                mcategory.mCategoryId = "4,38~120005~0";
                break;
            case 9:
                mcategory.mCategoryId = "4,0~2298~0";
                break;
            case 10:
                mcategory.mCategoryId = "4,0~2297~0";
                break;
            case 11:
                mcategory.mCategoryId = "4,38~120004~0";
                break;
        }
    }

    @Override
    public boolean onCreate(Object... params) {
        setNaviBar(R.id.naviSpecialTopic);
        setCurrentUI();
        mMyView = UIUtils.inflateView(mActivity, R.layout.phone_special_topic_ui, null);

        redHeartImageView = (ImageView) mMyView.findViewById(R.id.heart_phone_special_detail);
        return false;
    }

    @Override
    public boolean onDraw(Object... params) {
        if (!mLoadDataOver) {
            // Any view in the container is removed before this page's layout is added. The layout
            // must be attached before findView, because findView searches the activity, not
            // mMyView.
            mContainer = (RelativeLayout) mActivity.findViewById(R.id.container);
            mContainer.removeAllViews();
            mContainer.addView(mMyView);
            MyFavorImageView = (ImageView) mActivity.findViewById(R.id.naviMy);

            findView();
            loadData();
        }
        return true;
    }

    @Override
    public boolean findView() {
        mlistView = (GridView) mActivity.findViewById(R.id.list);
        //列表点击监听
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid item is an _A album. Slot 1 of the statistics array is overwritten
                // with this topic's album id before play starts.
                Object obj = (_A) parent.getAdapter().getItem(position);
                Object[] mForStatistics = getForStatistics(2);
                mForStatistics[1] = mAlbumId;
                ControllerManager.getPlayerController().play(mActivity, (_A) obj, mForStatistics, CartoonPlayerActivity.class);
            }
        });

        mlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                _A mRecommendAlbum = (_A) mlistView.getAdapter().getItem(arg2);
                MyfavorAnimation.startAnimationForLike(arg1, mRecommendAlbum, MyFavorImageView, redHeartImageView, mActivity);
                // Returning true consumes the long press, so the same touch does not also trigger
                // onItemClick and start playback.
                return true;
            }
        });

        if (mIsPad) {
            mlistView.setNumColumns(6);
        } else {
            mlistView.setNumColumns(3);
        }
        // May be null if the layout has no such view; loadData and the cancel listener check for
        // null before using it.
        mEmptyTextView = (TextView) this.mActivity.findViewById(R.id.empty_text);
        return true;
    }

    @Override
    public void release() {
        super.release();
        if (mAdapter != null) {
            mAdapter.releaseImageCache();
        }
    }

    private void updateList(ViewObject mViewObject) {
        if (mViewObject != null) {
            // The adapter is created once and reused, so a repeated load only swaps its data
            // before it is set on the grid again.
            if (mAdapter == null) {
                mAdapter = new SpecialTopicAdapter(mActivity, null, 60);
            }
            mAdapter.setData(mViewObject);
            mlistView.setAdapter(mAdapter);
        }
    }

    /**
     * 显示加载动画并请求专题数据
     */
    private void loadData() {
        showLoadingBar();


        ControllerManager.getIface2DataHessianHandler().handGetCartoonSpecialTopicViewObjectRequst(TAG, mcategory, 30, new IDataTask.AbsOnAnyTimeCallBack() {
            @Override
            public void onPostExecuteCallBack(Object... params) {
                // Anything other than a Response in params[0] is ignored, and the loading bar is
                // still dismissed below.
                if (!StringUtils.isEmptyArray(params, 1)) {
                    if (params[0] instanceof Response) {
                        Response rs = (Response) params[0];
                        mViewObject = (ViewObject) rs.getResponseData();
                        if (!ViewObjectFactory.isEmptyViewObject(mViewObject)) {

                            if (mEmptyTextView != null) {
                                mEmptyTextView.setVisibility(View.GONE);
                            }

                            // Set before updateList so the loaded flag is in place as soon as the
                            // grid is filled.
                            mLoadDataOver = true;

                            updateList(mViewObject);
                        } else {

                            if (mEmptyTextView != null) {
                                mEmptyTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Dismissed on every path through this callback, including empty or unusable
                // replies; the two callbacks below dismiss it as well.
                dismissLoadingBar();
            }

            @Override
            public void onNetWorkException(Object... params) {
                dismissLoadingBar();
                super.onNetWorkException(params);
            }

            @Override
            public void onCancelledCallBack(Object... params) {
                dismissLoadingBar();
                super.onCancelledCallBack(params);
            }
        });
    }


    /**
     * One dialog is kept and reused. Its settings and cancel listener are applied again on each
     * call, which is harmless because they replace the earlier ones.
     */
    public void showLoadingBar() {
        if (mLoadingBar == null) {
            mLoadingBar = new MyDialog(mActivity);
        }
        mLoadingBar.getWindow().setGravity(Gravity.CENTER);
        mLoadingBar.setProgressStyle(android.R.attr.progressBarStyleSmall);
        mLoadingBar.setMessage(getString(R.string.loading_data));
        //用户可以按返回键取消
        mLoadingBar.setCancelable(true);
        //点击屏幕不会取消
        mLoadingBar.setCanceledOnTouchOutside(false);
        //对话框被取消时显示空数据提示
        mLoadingBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (mEmptyTextView != null) {
                    mEmptyTextView.setVisibility(View.VISIBLE);
                }
            }
        });
        mLoadingBar.show();
    }

    @Override
    public void dismissLoadingBar() {
        // Safe to call when no dialog was built or it is already hidden, as the request callbacks
        // do.
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.dismiss();
        }
    }

    /**
     * 加载动画对话框
     */
    public class MyDialog extends ProgressDialog {
        /**
         * mIsPad and mActivity used below are the outer page's fields, which this non-static inner
         * class can read.
         */
        Context context;
        View loadingView;

        public MyDialog(Context context) {
            super(context);
            this.context = context;
        }

        public MyDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mIsPad) {
                if (ClientTypeMethod.getScreenSize() >= 6.7f && ClientTypeMethod.getScreenSize() <= 7.3f) {
                    loadingView = UIUtils.inflateView(mActivity, R.layout.lab_footer, null);
                }
            } else {
                // The phone layout is inflated whatever the screen size; the pad branch inflates
                // it only for sizes from 6.7 to 7.3.
                loadingView = UIUtils.inflateView(mActivity, R.layout.lab_footer, null);
            }
            loadingView.setVisibility(View.VISIBLE);
            setContentView(loadingView);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // Drops the reference when the dialog is closed.
            loadingView = null;
        }
    }

}
