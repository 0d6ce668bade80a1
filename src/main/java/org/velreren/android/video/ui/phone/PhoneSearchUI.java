/*
 * Shows the search screen's hot-keyword list and runs a search when a keyword is tapped. A single
 * shared instance is reused across visits. onCreate inflates the layout and calls onDraw, which
 * either draws the cached keywords or loads stored ones from the database and then asks the
 * network; the drawing routes in onDraw lead to onDrawHot. When there are no keywords, onDrawHot
 * binds a disabled one-row placeholder and copies its text into no_hot_word, and onCreate and
 * onDraw test that value as a flag. Tapping a keyword sends a search with the row's tag, opens the
 * results screen and saves the tag as a local search.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velreren.video.cartoon.R;

import java.util.ArrayList;

import org.velreren.android.corejar.model.SearchHotWord;
import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.adapter.phone.SearchAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetSearchHotKeys;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveLocalSearch;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskUpdateSearchHotKeys;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.TopUI;

public class PhoneSearchUI extends AbstractUI {
    /**
     * Shared by every getInstance call until cleanInstance clears it; release and onDestroy leave
     * it set.
     */
    private static PhoneSearchUI _instance;
    private SearchAdapter mSearchHotAdapter;
    private ListView mPhoneSearchHot;
    private ArrayList<SearchHotWord> mHotKeys;
    /**
     * Holds the placeholder row's text while the placeholder is shown, and anything else
     * otherwise. It starts as a single space so the first onCreate's comparison fails and any keys
     * already held are kept.
     */
    private String no_hot_word = " ";

    /**
     * The activity is used only when the instance is first built; later calls return the existing
     * instance even if given a different activity.
     */
    public static PhoneSearchUI getInstance(Activity mActivity) {
        if (_instance == null) {
            _instance = new PhoneSearchUI(mActivity);
        }
        return _instance;
    }

    protected PhoneSearchUI(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onCreate(Object... params) {
        UIUtils.hideSoftkeyboard(mActivity);
        // A placeholder list left over from an earlier visit is dropped here so onDraw treats it
        // as "no keywords" and fetches again. The flag is then reset, which lets a real list drawn
        // later pass onDrawHot's check.
        if (no_hot_word.equals(mActivity.getString(R.string.phone_search_no_hot))) {
            mHotKeys = null;
        }
        no_hot_word = "";

        setCurrentUI();
        // The view is rebuilt on each onCreate, so findView in onDraw must run after this
        // inflation to bind the new list.
        includeView = null;
        includeView = UIUtils.inflateView(mActivity, R.layout.phone_inc_search, null);
        setTopTitle(R.drawable.phone_title_search);
        setReturnView(R.drawable.phone_title_search, 0, 0);
        onDraw();
        includeView.setTag(this);
        showUI();
        return false;
    }

    @Override
    public boolean onDraw(Object... params) {
        this.findView();
        this.setOnClickListener();
        // The whole test holds only when mHotKeys is non-empty and no_hot_word is not the
        // placeholder text. Otherwise the keywords are loaded as below.
        if (!StringUtils.isEmptyArray(mHotKeys) &&
                (StringUtils.isEmptyArray(mHotKeys) || !no_hot_word.equals(mActivity.getString(R.string.phone_search_no_hot)))) {
            onDrawHot();
        } else {//请求热词
            // The stored hot keys are loaded from the database first. The network request is made
            // only from that task's callback, and the callback's data is kept as the cached keywords.
            ControllerManager.getRequestController().addDBTask(new DBTaskGetSearchHotKeys(new AbstractTask.CallBack() {
                @Override
                public void callBack(int recycle, Object data) {
                    // Database rows replace mHotKeys only when the task returns a non-empty
                    // ArrayList, so an empty table keeps whatever was cached before.
                    if (data instanceof ArrayList && !StringUtils.isEmptyArray(data)) {
                        mHotKeys = (ArrayList<SearchHotWord>) data;
                    }
                    // If isCanRequest refuses, nothing is drawn for this pass, so the list keeps
                    // whatever adapter it already had.
                    if (isCanRequest(TAG))
                        IfaceDataTaskFactory.mIfaceSearchHotWordsTaskForCartoon.todo(mActivity, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
                            @Override
                            public void onPostExecuteCallBack(Object... params) {
                                // A null or empty reply shows the cached keywords, or the
                                // placeholder row when there are none.
                                if (params[0] == null || StringUtils.isEmptyArray(params[0])) {
                                    onDrawHot();
                                    return;
                                }
                                // paras turns the raw reply into keyword objects. The list is
                                // drawn first, then stored so the next database load returns the
                                // same keywords.
                                mHotKeys = (ArrayList<SearchHotWord>) (IfaceDataTaskFactory.mIfaceSearchHotWordsTaskForCartoon).paras(mActivity, params[0]);
                                onDrawHot();
                                ControllerManager.getRequestController().addDBTask(new DBTaskUpdateSearchHotKeys(mHotKeys, null));
                            }

                            public void onNetWorkException(Object... params) {
                                // A network failure falls back to the database result, or to the
                                // placeholder if that was empty.
                                onDrawHot();
                            }
                        }, 30);
                }
            }));
        }
        return false;
    }

    @Override
    public boolean onResume(Object... params) {
        // Clears the keyword in the shared top bar each time this screen resumes.
        TopUI.getInstance(mActivity).setKeyWords("");
        return false;
    }

    @Override
    public boolean findView() {
        // When onCreate has not run yet, mPhoneSearchHot stays null and onDrawHot then does
        // nothing.
        if (this.includeView != null) {
            this.mPhoneSearchHot = (ListView) this.includeView.findViewById(R.id.phoneSearchHot);
        }
        return false;
    }

    @Override
    public boolean setOnClickListener() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    public boolean onDrawHot(Object... params) {
        if (this.mPhoneSearchHot != null) {
            if (!StringUtils.isEmptyArray(mHotKeys) &&
                    !no_hot_word.equals(mActivity.getString(R.string.phone_search_no_hot))) {
                mSearchHotAdapter = new SearchAdapter(mActivity, mHotKeys);
                this.mPhoneSearchHot.setAdapter(mSearchHotAdapter);
                this.mPhoneSearchHot.setEnabled(true);
                this.mPhoneSearchHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // No available network info counts as offline; the toast reuses the
                        // placeholder's string resource.
                        boolean ifNetWork = NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) != null ? true : false;
                        if (!ifNetWork) {
                            UIUtils.toast(mActivity, mActivity.getResources().getString(R.string.phone_search_no_hot));
                        } else if (isCanRequest(TAG)) {
                            // The loading bar is dismissed in onPostExecuteCallBack, before any
                            // result is used.
                            showLoadingBar(mActivity.getString(R.string.loading_data));
                            IfaceDataTaskFactory.mIfaceSearchTaskForCartoon.todo(mActivity, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
                                @Override
                                public void onPostExecuteCallBack(Object... params) {
                                    dismissLoadingBar();
                                    if (StringUtils.isEmptyArray(params)) {
                                        return;
                                    }
                                    // The row's tag is the search keyword. It is passed to the
                                    // results screen and cast to String for the saved search, so
                                    // each row's tag must be a String.
                                    SearchResult sObj = (SearchResult) ((IfaceDataTaskFactory.mIfaceSearchTaskForCartoon).paras(mActivity, params[0]));
                                    if (sObj != null) {
										/* 此为搜索结果的UI */
                                        PhoneSearchListUI.getInstance(mActivity).onCreate(sObj, view.getTag(), true, true);

										/* 保存搜索关键字 */
                                        ControllerManager.getRequestController().addDBTask(new DBTaskSaveLocalSearch((String) view.getTag(), null));
                                    }
                                }
                            }, view.getTag(), LogicVar.searchFilterCategoryId, 1, null);

                        }
                    }
                });
            } else {
                // Builds a one-item list whose keyword is the placeholder text and whose category
                // id is -20; the list is disabled so the row cannot start a search.
                mHotKeys = new ArrayList<SearchHotWord>();
                SearchHotWord hot_word = new SearchHotWord();
                hot_word.setCategory_id(-20);
                hot_word.setKeyword(mActivity.getString(R.string.phone_search_no_hot));
                mHotKeys.add(hot_word);
                // Setting the flag here makes the next onCreate discard this list and the next
                // onDrawHot call take this branch again.
                no_hot_word = mActivity.getString(R.string.phone_search_no_hot);
                mSearchHotAdapter = new SearchAdapter(mActivity, mHotKeys);
                this.mPhoneSearchHot.setAdapter(mSearchHotAdapter);
                this.mPhoneSearchHot.setEnabled(false);
            }
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        // Drops the keywords, adapter and list view, so the next onDraw reloads keywords from the
        // database.
        mHotKeys = null;
        mSearchHotAdapter = null;
        mPhoneSearchHot = null;
    }

    public boolean onDestroy() {
        mHotKeys = null;
        mSearchHotAdapter = null;
        mPhoneSearchHot = null;
        // Same clearing as release, then returns the superclass's result.
        return super.onDestroy();
    }

    /**
     * The next getInstance builds a new instance, with no_hot_word back at its initial space.
     */
    public void cleanInstance() {
        _instance = null;
    }
}
