/*
 * Drives the top bar of a phone screen: the title image, the search icon, the recent-play icon,
 * the four tab buttons of the "my" section, the account area and a search box with two drop-down
 * lists, one for local search history and one for remote suggestions. getInstance keeps one TopUI
 * per Activity, and onCreate must run first, because it finds the views that every other method
 * reads. Typing sends a suggestion request whose parsed result goes through mSuggestHandler to
 * onDrawSuggestList. Submitting runs a search task, stores the keyword through a DB task and opens
 * PhoneSearchListUI. onDrawLocal loads the stored history, and when it is empty a single
 * placeholder row with aid -10 is shown. Which icons and back button appear depends on
 * LogicVar.mCurrentAbstractUI.
 */
package org.velreren.android.video.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian._A;

import java.util.ArrayList;

import org.velreren.android.commonphonepad.Constants;
import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.model.SearchSuggest;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.SpecialTopicActivity;
import org.velreren.android.video.adapter.phone.SearchSuggestApdater;
import org.velreren.android.video.animation.AbsImageAnimation;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskDeleteLocalSearch;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetLocalSearch;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveLocalSearch;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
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
 * Serves as the click listener for every top-bar view it wires, so onClick dispatches on view id,
 * and as the suggestion adapter's listener for filling in text or starting playback.
 */
public class TopUI extends AbstractUI implements SearchSuggestApdater.SearchSuggestApdaterListenter {
    public ImageView mMySettingBtn;
    public RelativeLayout mMyNaviLayout;
    private ImageView mRCImageView;
    public ImageView btDownloadTabview;
    public ImageView btHistoryTabview;
    public ImageView btMyfavorTabview;
    public ImageView btRecommendTabview;
    public LinearLayout accountUserInfoLayout;
    public ImageView btAccountImageView;
    public ImageView btAccountTips;
    public TextView userName;
    private TextView mPhoneTitle;

    public ImageView mSearchImageView;
    private TextView mPhoneTopMyAccountBack;
    private View mPhoneSearchInputLayout;
    private EditText mPhoneSearchKeyword;
    private TextView mPhoneSearchSubmit;
    private View mPhoneSearchFlush;
    private AbstractBaseAdapter mMySettingAdapter;
    private ImageView phoneTopUISearchFilter = null;
    private ListView phoneSearchLocalHot = null;
    private LinearLayout phoneSearchSuggestLayout = null;
    public int focusSearchFilter = 0;
    // 搜索按钮有没有被点击,默认值false,表示没点击.
    private boolean searchButtonIsClick = false;
    private ListView mPhoneSearchSuggest;
    private AbstractBaseAdapter mSearchSuggestAdapter;
    private AbstractBaseAdapter mSearchLocalAdapter;
    /**
     * Rows the history list currently shows: the stored keywords, or one placeholder row with aid
     * -10 when nothing is stored or a tapped keyword gave no result.
     */
    private ArrayList<SearchSuggest> mLocalHotKeys;
    private View.OnFocusChangeListener mFocusChangeListener;
    private TextWatcher mTextWatcher;
    private boolean isReplaceBackGround = false;
    /**
     * Set together with mTopUI in getInstance; cleanInstance clears only this one, so mTopUI can
     * still point at the previous instance afterwards.
     */
    private static TopUI _instance;
    private LinearLayout mAsyncLoadingView;
    /**
     * Static, so the selected tab survives a new TopUI for another Activity; 1 matches the
     * download tab in setTabViewBtnSelect.
     */
    private static int selectedTabView = 1;
    /**
     * Delay in milliseconds between setTitle choosing the cartoon title and the title animation
     * starting.
     */
    private static final long TITLE_SWTICH_TIME = 3000l;
    /**
     * Codes 1 and 2 go to mSuggestHandler; code 3 goes to mTitleRotateHandler, so the two handlers
     * never share a code.
     */
    private static final int MSG_FRESH_SUGGEST_ADAPTER = 1;
    private static final int MSG_TITLE_ROTATE = 3;
    private static final int MSG_SHOW_RETURN_UI = 2;
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    /**
     * Screens that show the top back button; onDraw compares these simple names with the current
     * UI's class, and because they are built from class objects a rename keeps them in step.
     */
    public static final String[] mTopBackUI = {PhoneMyFeedbackUI.class.getSimpleName(), PhoneSearchListUI.class.getSimpleName(), PhoneSearchUI.class.getSimpleName(), PhoneMyMainUI.class.getSimpleName(), PhoneMyAccountUI.class.getSimpleName()};
    public static TopUI mTopUI;
    /**
     * Once it is cleared here or in setKeyWords, later calls on this instance skip the listener
     * block in setOnClickListener; a TopUI built for another Activity adds its own.
     */
    private boolean ifAddWatcher = true;
    private AbsImageAnimation imageAnimation = null;
    /**
     * Holds the footer that was added, so the else branch of setLocalSuggestListFooter removes
     * that exact view rather than the fresh inflated one.
     */
    private View mLocalFooterView;

    private Object getLayoutInflater() {
        return null;
    }

    private TopUI(Activity mActivity) {
        super(mActivity);
    }

    /**
     * Returns the cached instance while the Activity matches; a different Activity gets a fresh
     * TopUI, which replaces both static references, and its views stay null until onCreate runs.
     */
    public synchronized static TopUI getInstance(Activity mActivity) {
        if (_instance == null) {
            _instance = new TopUI(mActivity);
            mTopUI = _instance;
        } else if (_instance.mActivity != mActivity) {
            _instance = new TopUI(mActivity);
            mTopUI = _instance;
        }
        return _instance;
    }

    @Override
    public boolean onCreate(Object... objects) {
        findView();
        setOnClickListener();
        setSearchEditorActionListener();

        if (!StringUtils.isEmptyArray(objects)) {
            onDraw(objects);
        }

        if (includeView == null) {
            includeView = mActivity.findViewById(R.id.phoneRootLayout);
        }

        return false;
    }

    @Override
    public boolean findView() {
        if (mActivity != null) {
            mPhoneTitle = (TextView) mActivity.findViewById(R.id.phoneTitle);
            mSearchImageView = (ImageView) mActivity.findViewById(R.id.titleSearch);
            mMySettingBtn = (ImageView) mActivity.findViewById(R.id.my_setting_btn);
            mMyNaviLayout = (RelativeLayout) mActivity.findViewById(R.id.phone_my_navi);
            mRCImageView = (ImageView) mActivity.findViewById(R.id.titleRC);
            mPhoneSearchInputLayout = mActivity.findViewById(R.id.phoneSearchInputLayout);
            mPhoneSearchKeyword = (EditText) mActivity.findViewById(R.id.phoneSearchKeyword);
            mPhoneSearchSubmit = (TextView) mActivity.findViewById(R.id.phoneSearchSubmit);
            mPhoneSearchFlush = mActivity.findViewById(R.id.phoneSearchFlush);
            mPhoneTopMyAccountBack = (TextView) mActivity.findViewById(R.id.phoneTopMyAccountBack);
            phoneSearchLocalHot = (ListView) mActivity.findViewById(R.id.phoneSearchLocalHot);
            phoneSearchSuggestLayout = (LinearLayout) mActivity.findViewById(R.id.phoneSearchSuggestLayout);
            btDownloadTabview = (ImageView) mActivity.findViewById(R.id.download_tabview);
            btHistoryTabview = (ImageView) mActivity.findViewById(R.id.history_tabview);
            btMyfavorTabview = (ImageView) mActivity.findViewById(R.id.myfavor_tabview);
            btRecommendTabview = (ImageView) mActivity.findViewById(R.id.recommend_tabview);
            btAccountImageView = (ImageView) mActivity.findViewById(R.id.phone_my_account_touxiang);
            btAccountTips = (ImageView) mActivity.findViewById(R.id.phone_my_account_tips);
            accountUserInfoLayout = (LinearLayout) mActivity.findViewById(R.id.phone_my_account_info_layout);
            userName = (TextView) mActivity.findViewById(R.id.phone_account_name);
        }
        return false;
    }

    @Override
    public boolean setOnClickListener() {
        if (mMySettingBtn != null) {
            mMySettingBtn.setOnClickListener(this);
        }
        if (btDownloadTabview != null) {
            btDownloadTabview.setOnClickListener(this);
        }
        if (btHistoryTabview != null) {
            btHistoryTabview.setOnClickListener(this);
        }
        if (btRecommendTabview != null) {
            btRecommendTabview.setOnClickListener(this);
        }

        if (btMyfavorTabview != null) {
            btMyfavorTabview.setOnClickListener(this);
        }

        if (mPhoneSearchSubmit != null) {
            mPhoneSearchSubmit.setOnClickListener(this);
        }

        if (mPhoneTopMyAccountBack != null) {
            mPhoneTopMyAccountBack.setOnClickListener(this);
        }

        if (mPhoneSearchFlush != null) {
            mPhoneSearchFlush.setOnClickListener(this);
        }

        if (phoneTopUISearchFilter != null) {
            phoneTopUISearchFilter.setOnClickListener(this);
        }

        if (mSearchImageView != null) {
            mSearchImageView.setOnClickListener(this);
        }

        if (mRCImageView != null) {
            mRCImageView.setOnClickListener(this);
        }

        if (phoneSearchSuggestLayout != null) {
            phoneSearchSuggestLayout.setOnClickListener(this);
        }

        if (ifAddWatcher) {
            // Hides the NaviUI popup while a view with this listener has focus and shows it again
            // when focus leaves.
            mFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    DebugLog.log("focus", "OnFocusChangeListener hasFocus:" + hasFocus);
                    if (hasFocus) {
                        NaviUI.getInstance(mActivity).hidePopupWindow();
                    } else {
                        NaviUI.getInstance(mActivity).showPopupWindow();
                    }
                }
            };

            mTextWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Caps the field at its current width so longer text scrolls inside it and
                    // does not widen it.
                    mPhoneSearchKeyword.setMaxWidth(mPhoneSearchKeyword.getWidth());
                    // Empty text shows the history list only after the search icon was tapped
                    // (searchButtonIsClick); the clear button is hidden in both cases.
                    if (StringUtils.isEmptyStr(s.toString())) {
                        if (searchButtonIsClick) {
                            showLocalSuggest();
                        }

                        mPhoneSearchFlush.setVisibility(View.GONE);
                    } else {
                        // With text present, history gives way to the suggestion list, and the
                        // submit and clear buttons appear.
                        showLocalSuggest(false);
                        showSearchSuggestLayout(true);
                        mPhoneSearchSubmit.setVisibility(View.VISIBLE);
                        mPhoneSearchFlush.setVisibility(View.VISIBLE);
                        // No request is sent while isCanRequest refuses this TAG, so that
                        // keystroke yields no new suggestions and the old list stays.
                        if (isCanRequest(TAG)) {
                            IfaceDataTaskFactory.mIfaceSearchSuggestTaskForCartoon.todo(mActivity, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
                                @Override
                                public void onPostExecuteCallBack(Object... objects) {
                                    if (!StringUtils.isEmptyArray(objects)) {
                                        // The parsed list goes through a Message so that
                                        // onDrawSuggestList runs on the thread whose looper
                                        // mSuggestHandler was built with, that is, the thread that
                                        // created this TopUI.
                                        Object paras = IfaceDataTaskFactory.mIfaceSearchSuggestTaskForCartoon.paras(mActivity, objects[0]);
                                        Message msg = new Message();
                                        msg.what = MSG_FRESH_SUGGEST_ADAPTER;
                                        msg.obj = paras;
                                        mSuggestHandler.sendMessage(msg);
                                    }
                                }
                            }, s.toString(), 30);
                        }
                    }
                }

            };
            if (mPhoneSearchKeyword != null) {
                mPhoneSearchKeyword.addTextChangedListener(mTextWatcher);
            }
            if (btAccountImageView != null) {
                btAccountImageView.setOnClickListener(this);
            }
            if (btAccountTips != null) {
                btAccountTips.setOnClickListener(this);
            }
            if (accountUserInfoLayout != null) {
                accountUserInfoLayout.setOnClickListener(this);
            }
            ifAddWatcher = false;
        }

        return false;
    }

    @Override
    public void onClick(View v) {

        // Only the ids listed here react; any other view that has this listener set does nothing.
        switch (v.getId()) {
            case R.id.phoneTopMyAccountBack: {
                // Hides the keyboard and closes the drop-downs if the search screen is current;
                // ReturnView.back runs 100 ms later through MSG_SHOW_RETURN_UI, not inside this
                // click.
                UIUtils.hideSoftkeyboard(mActivity);
                if (LogicVar.mCurrentAbstractUI instanceof PhoneSearchUI) {
                    showLocalSuggest(false);
                    showSearchSuggestLayout(false);
                }

                mSuggestHandler.sendEmptyMessageDelayed(MSG_SHOW_RETURN_UI, 100);

                break;
            }

            case R.id.titleSearch:
                // Sets searchButtonIsClick so that emptying the field later reopens history, then
                // clears the keyword through setKeyWords, which does not fire the watcher, and
                // opens PhoneSearchUI unless it is already current.
                LogicVar.isReleaseUI = false;
                searchButtonIsClick = true;
                showLocalSuggest(false);
                setKeyWordFocus();
                setKeyWords("");

                if (LogicVar.mCurrentAbstractUI != null && !(LogicVar.mCurrentAbstractUI instanceof PhoneSearchUI)) {
                    PhoneSearchUI.getInstance(mActivity).onCreate();
                }

                break;
            case R.id.titleRC:
                // 去最近播放页面
                PhoneMyRecordUI.getInstance(mActivity).onCreate();
                break;

            case R.id.my_setting_btn:
                PhoneMyMainUI.getInstance(mActivity).onCreate();
                break;
            case R.id.phone_my_account_touxiang:
            case R.id.phone_my_account_tips:
            case R.id.phone_my_account_info_layout:

                // Tells the account screen which "my" page it was opened from: 0 by default, 1
                // download, 2 record, 3 favor, 4 popular hits. From PhoneMyFavorUI, for example,
                // only the third test matches and 3 is passed.
                int index = 0;

                if (LogicVar.mCurrentAbstractUI instanceof PhoneMyDownloadUI) {
                    index = 1;
                }
                if (LogicVar.mCurrentAbstractUI instanceof PhoneMyRecordUI) {
                    index = 2;
                }
                if (LogicVar.mCurrentAbstractUI instanceof PhoneMyFavorUI) {
                    index = 3;
                }
                if (LogicVar.mCurrentAbstractUI instanceof PhoneMyPopularHits) {
                    index = 4;
                }
                PhoneMyAccountUI.getInstance(mActivity).onCreate(index);
                break;
            case R.id.history_tabview:
                PhoneMyRecordUI.getInstance(mActivity).onCreate();
                break;
            case R.id.download_tabview:
                PhoneMyDownloadUI.getInstance(mActivity).onCreate();
                break;
            case R.id.myfavor_tabview:
                PhoneMyFavorUI.getInstance(mActivity).onCreate();
                break;
            case R.id.recommend_tabview:
                PhoneMyPopularHits.getInstance(mActivity).onCreate(CategoryFactory.COMIC, CategoryFactory.COMIC._id);
                break;
            case R.id.phoneSearchSubmit:
                // With no usable network only a toast is shown and no search request is sent.
                boolean ifNetWork = NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) != null;
                if (!ifNetWork) {
                    UIUtils.toast(mActivity, mActivity.getResources().getString(R.string.phone_search_no_hot));
                } else {
                    getSearchResult();
                }
                break;
            case R.id.phoneSearchFlush: {
                // Empties the keyword and switches to the history list, which also hides the
                // suggestion list; the history is not reloaded here, so it shows whatever was
                // loaded last.
                setKeyWords("");
                showLocalSuggest(true);
            }
                break;

        }
    }

    public int getTabViewSelect() {
        return selectedTabView;
    }

    /**
     * The value is stored before the switch, so a value outside 1..4 is kept even though no button
     * changes. 1 is download, 2 history, 3 favor, 4 recommend; each case sets the selected state
     * and swaps the image on all four buttons, which must already have been found by findView.
     */
    public void setTabViewBtnSelect(int TabWhich) {
        selectedTabView = TabWhich;
        switch (TabWhich) {
            case 1:
                btDownloadTabview.setSelected(true);
                btHistoryTabview.setSelected(false);
                btRecommendTabview.setSelected(false);
                btMyfavorTabview.setSelected(false);

                btDownloadTabview.setImageResource(R.drawable.phone_my_download_btn_selected);
                btHistoryTabview.setImageResource(R.drawable.phone_my_record_btn);
                btRecommendTabview.setImageResource(R.drawable.phone_my_recommend_btn);
                btMyfavorTabview.setImageResource(R.drawable.phone_my_favor_btn);
                break;
            case 2:
                btDownloadTabview.setSelected(false);
                btHistoryTabview.setSelected(true);
                btRecommendTabview.setSelected(false);
                btMyfavorTabview.setSelected(false);

                btDownloadTabview.setImageResource(R.drawable.phone_my_download_btn);
                btHistoryTabview.setImageResource(R.drawable.phone_my_record_btn_selected);
                btRecommendTabview.setImageResource(R.drawable.phone_my_recommend_btn);
                btMyfavorTabview.setImageResource(R.drawable.phone_my_favor_btn);
                break;
            case 3:
                btDownloadTabview.setSelected(false);
                btHistoryTabview.setSelected(false);
                btRecommendTabview.setSelected(false);
                btMyfavorTabview.setSelected(true);

                btDownloadTabview.setImageResource(R.drawable.phone_my_download_btn);
                btHistoryTabview.setImageResource(R.drawable.phone_my_record_btn);
                btRecommendTabview.setImageResource(R.drawable.phone_my_recommend_btn);
                btMyfavorTabview.setImageResource(R.drawable.phone_my_favor_btn_selected);
                break;
            case 4:
                btDownloadTabview.setSelected(false);
                btHistoryTabview.setSelected(false);
                btRecommendTabview.setSelected(true);
                btMyfavorTabview.setSelected(false);
                btDownloadTabview.setImageResource(R.drawable.phone_my_download_btn);
                btHistoryTabview.setImageResource(R.drawable.phone_my_record_btn);
                btRecommendTabview.setImageResource(R.drawable.phone_my_recommend_btn_selected);
                btMyfavorTabview.setImageResource(R.drawable.phone_my_favor_btn);
                break;

            default:
                break;
        }
    }

    private void setSearchEditorActionListener() {
        if (mPhoneSearchKeyword != null) {
            mPhoneSearchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    DebugLog.log("ddd", "actionid = " + actionId);
                    // IME_NULL comes from the Enter key, and DONE or NEXT come from the keyboard
                    // action button; all three start a search. Returning false leaves the event
                    // unconsumed, so the default handling still takes place.
                    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                        getSearchResult();
                    }
                    return false;
                }
            });

            mPhoneSearchKeyword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the field while it is empty reopens and reloads the local history.
                    if (TextUtils.isEmpty(mPhoneSearchKeyword.getText()) || "" == mPhoneSearchKeyword.getText().toString()) {
                        showLocalSuggest();
                    }

                }
            });
        }
    }

    public void getSearchResult() {
        // Runs only with a non-empty keyword and when the request manager allows this TAG; the
        // loading bar shown here is dismissed first thing in the callback.
        if (mPhoneSearchKeyword != null && !StringUtils.isEmptyStr(mPhoneSearchKeyword.getText().toString())) {
            if (QYVedioLib.mSyncRequestManager.isCanRequest(TAG)) {
                showLoadingBar(mActivity.getString(R.string.loading_data));
                IfaceDataTaskFactory.mIfaceSearchTaskForCartoon.todo(mActivity, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
                    @Override
                    public void onPostExecuteCallBack(Object... objects) {
                        dismissLoadingBar();
                        if (!StringUtils.isEmptyArray(objects[0])) {
                            SearchResult sObj = (SearchResult) IfaceDataTaskFactory.mIfaceSearchTaskForCartoon.paras(mActivity, objects[0]);
                            // The keyword is read from the field again at callback time, so the
                            // stored entry and the results title use whatever text the field holds
                            // then; it is stored even when parsing yields null.
                            ControllerManager.getRequestController().addDBTask(new DBTaskSaveLocalSearch(mPhoneSearchKeyword.getText().toString(), null));
                            if (sObj != null) {
                                // The results screen opens only when parsing gives a SearchResult;
                                // the suggestion layout is hidden in either case.
                                PhoneSearchListUI.getInstance(mActivity).onCreate(sObj, mPhoneSearchKeyword.getText().toString(), true, true);
                            }
                            showSearchSuggestLayout(false);
                        }
                    }
                }, mPhoneSearchKeyword.getText(), LogicVar.searchFilterCategoryId, 1,
                        null);
            }
        }
    }

    /**
     * Runs UI work posted from request callbacks: drawing a new suggestion list or going back one
     * screen.
     */
    private Handler mSuggestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FRESH_SUGGEST_ADAPTER:
                    // The cast depends on the suggest task's paras returning a list of
                    // SearchSuggest for this message code.
                    onDrawSuggestList((ArrayList<SearchSuggest>) msg.obj);
                    break;
                case MSG_SHOW_RETURN_UI:
                    ReturnView.back();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onDraw(Object... objects) {
        if (mActivity != null && !StringUtils.isEmptyArray(objects)) {
            setTitle(objects[0]);
        }

        // The recent-play icon is shown only on the index, special topic entry and category list
        // screens.
        if (LogicVar.mCurrentAbstractUI instanceof PhoneIndexUI || LogicVar.mCurrentAbstractUI instanceof PhoneSpecialTopicEntryUI
                || LogicVar.mCurrentAbstractUI instanceof PhoneCategoryListUI) {
            setAppAndRcIconVisible(true);
        } else {
            setAppAndRcIconVisible(false);
        }

        boolean shouldShowTopAccountBack = false;
        for (String simpleName : mTopBackUI) {
            if (LogicVar.mCurrentAbstractUI.getClass().getSimpleName().equals(simpleName)) {
                shouldShowTopAccountBack = true;
                break;
            }
        }
        setTopMyAccountBackVisible(shouldShowTopAccountBack);

        return false;
    }

    public void setTopMyAccountBackVisible(boolean isVisible) {
        if (mPhoneTopMyAccountBack != null) {
            mPhoneTopMyAccountBack.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAppAndRcIconVisible(boolean isVisible) {
        // INVISIBLE rather than GONE, so the icon keeps its space in the bar when hidden.
        if (mRCImageView != null) {
            mRCImageView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * A null or empty list leaves the current suggestions on screen. The first non-empty result
     * finds the ListView and builds the adapter; later results only replace the adapter's data,
     * and the adapter is set on the list every time.
     */
    private boolean onDrawSuggestList(ArrayList<SearchSuggest> mSuggestStr) {
        if (!StringUtils.isEmptyArray(mSuggestStr)) {
            if (mPhoneSearchSuggest == null) {
                mPhoneSearchSuggest = (ListView) mActivity.findViewById(R.id.phoneSearchSuggest);
                mSearchSuggestAdapter = new SearchSuggestApdater(mActivity, mSuggestStr);
                ((SearchSuggestApdater) mSearchSuggestAdapter).setSearchSuggestApdaterListenter(this);
            }

            if (mSearchSuggestAdapter != null) {
                mSearchSuggestAdapter.setData(mSuggestStr);
                mSearchSuggestAdapter.notifyDataSetChanged();
            }
            mPhoneSearchSuggest.setAdapter(mSearchSuggestAdapter);
        }
        return false;
    }

    /**
     * Does nothing unless the database object and the history ListView both exist; the stored
     * keywords arrive in the DB task callback, which fills mLocalHotKeys and rebuilds the adapter.
     */
    private boolean onDrawLocal() {
        if (DataBaseFactory.mObjectOp != null) {
            if (phoneSearchLocalHot != null) {
                ControllerManager.getRequestController().addDBTask(new DBTaskGetLocalSearch(new AbstractTask.CallBack() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void callBack(int responseCode, final Object responseData) {
                        mLocalHotKeys = (ArrayList<SearchSuggest>) responseData;
                        // An empty history becomes one placeholder row marked with aid -10, and
                        // the click listener is removed so tapping the placeholder does nothing.
                        if (StringUtils.isEmptyArray(mLocalHotKeys)) {
                            mLocalHotKeys = new ArrayList<SearchSuggest>();
                            SearchSuggest searchSuggest = new SearchSuggest();
                            // 用-10这个id来标定这是本地历史记录为空的情况
                            searchSuggest.setAid(-10);
                            searchSuggest.setAname(mActivity.getString(R.string.phone_search_no_local_result));
                            mLocalHotKeys.add(searchSuggest);
                            phoneSearchLocalHot.setOnItemClickListener(null);
                        } else {
                            setLocalSuggestListFooter(true);

                            phoneSearchLocalHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The tapped row's tag is taken as the keyword; rows with no
                                    // tag or an empty one do nothing.
                                    if (view.getTag() != null) {
                                        final String mLocalStr = (String) view.getTag();
                                        if (!StringUtils.isEmpty(mLocalStr)) {

                                            boolean ifNetWork = NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) != null;
                                            if (!ifNetWork) {
                                                UIUtils.toast(mActivity, mActivity.getResources().getString(R.string.phone_search_no_hot));
                                            } else {
                                                if (isCanRequest(TAG)) {
                                                    showLoadingBar(mActivity.getString(R.string.loading_data));
                                                    IfaceDataTaskFactory.mIfaceSearchTaskForCartoon.todo(mActivity, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
                                                        @Override
                                                        public void onPostExecuteCallBack(Object... objects) {
                                                            dismissLoadingBar();
                                                            if (!StringUtils.isEmptyArray(objects)) {
                                                                SearchResult sObj = (SearchResult) IfaceDataTaskFactory.mIfaceSearchTaskForCartoon.paras(
                                                                        mActivity, objects[0]);
                                                                if (sObj != null) {
                                                                    // When the results screen is already current, the
                                                                    // drop-downs close and it redraws in place;
                                                                    // otherwise a new results screen is created.
                                                                    if (LogicVar.mCurrentAbstractUI instanceof PhoneSearchListUI) {
                                                                        closeSearchView();
                                                                        PhoneSearchListUI.getInstance(mActivity).onDraw(sObj, mLocalStr, true, true);
                                                                    } else {
                                                                        PhoneSearchListUI.getInstance(mActivity).onCreate(sObj, mLocalStr, true, true);
                                                                    }
                                                                    // A tapped keyword is stored again only after it
                                                                    // produced a result, and the history list is then
                                                                    // hidden.
                                                                    ControllerManager.getRequestController().addDBTask(
                                                                            new DBTaskSaveLocalSearch(mLocalStr, null));
                                                                    showLocalSuggest(false);
                                                                } else {
                                                                    // A null result removes the footer and replaces the
                                                                    // history with a single "no result" placeholder (aid
                                                                    // -10) that has no click listener.
                                                                    setLocalSuggestListFooter(false);
                                                                    mLocalHotKeys = new ArrayList<SearchSuggest>();
                                                                    SearchSuggest searchSuggest = new SearchSuggest();
                                                                    searchSuggest.setAid(-10);
                                                                    searchSuggest.setAname(mActivity.getString(R.string.phone_search_no_result));
                                                                    mLocalHotKeys.add(searchSuggest);
                                                                    phoneSearchLocalHot.setOnItemClickListener(null);
                                                                    mSearchLocalAdapter = new SearchSuggestApdater(mActivity, mLocalHotKeys);
                                                                    ((SearchSuggestApdater) mSearchLocalAdapter).setSearchSuggestApdaterListenter(TopUI.mTopUI);
                                                                    phoneSearchLocalHot.setAdapter(mSearchLocalAdapter);
                                                                }
                                                            }
                                                        }
                                                    }, mLocalStr, LogicVar.searchFilterCategoryId, 1,
                                                            null);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // A new adapter is built for every load, with mTopUI as its listener,
                        // which is the latest instance from getInstance.
                        mSearchLocalAdapter = new SearchSuggestApdater(mActivity, mLocalHotKeys);
                        ((SearchSuggestApdater) mSearchLocalAdapter).setSearchSuggestApdaterListenter(TopUI.mTopUI);
                        phoneSearchLocalHot.setAdapter(mSearchLocalAdapter);
                    }
                }));

            }
        }

        return false;
    }

    public void showSearchBar(boolean ifShown) {
        // The settings button and the navi layout are hidden whether the bar is being shown or
        // hidden, but only when both exist.
        if (mMySettingBtn != null && mMyNaviLayout != null) {
            mMySettingBtn.setVisibility(View.GONE);
            mMyNaviLayout.setVisibility(View.GONE);
        }
        if (mPhoneSearchInputLayout != null) {
            // The input layout and the search icon swap places: while the input shows, the icon is
            // INVISIBLE.
            mPhoneSearchInputLayout.setVisibility(ifShown ? View.VISIBLE : View.GONE);
        }
        if (mSearchImageView != null) {
            mSearchImageView.setVisibility(ifShown ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void setSearchBtnShow(boolean isVisible) {
        if (mSearchImageView != null) {
            mSearchImageView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The search icon and the settings/navi pair are shown in turn, never both; the navi layout is
     * not null-checked here.
     */
    public void setSearchBtnVisible(boolean isVisible) {
        if (mSearchImageView != null && mMySettingBtn != null) {
            mSearchImageView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            mMySettingBtn.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
            mMyNaviLayout.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setKeyWords(String keyWords) {
        if (mPhoneSearchKeyword != null && keyWords != null) {
            // The watcher is taken off around setText so that filling the field from code sends no
            // suggestion request; removing and adding it back keeps exactly one copy attached. A
            // null keyWords changes nothing.
            mPhoneSearchKeyword.removeTextChangedListener(mTextWatcher);
            mPhoneSearchKeyword.setText(keyWords);
            // Puts the cursor at the end of the new text, for example at 5 for a five-character
            // keyword.
            mPhoneSearchKeyword.setSelection(keyWords.length());
            mPhoneSearchKeyword.addTextChangedListener(mTextWatcher);
            ifAddWatcher = false;
            if (StringUtils.isEmptyStr(keyWords)) {
                mPhoneSearchFlush.setVisibility(View.GONE);
            } else {
                mPhoneSearchSubmit.setVisibility(View.VISIBLE);
                mPhoneSearchFlush.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For MSG_TITLE_ROTATE, plays back_scale on the TextView carried in msg.obj, then makes that
     * title open the special topic screen.
     */
    Handler mTitleRotateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            final TextView mTitleTextView = (TextView) msg.obj;
            switch (msg.what) {
                case MSG_TITLE_ROTATE:
                    Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.back_scale);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            // Checked when the animation ends, not when it starts, so a setTitle
                            // with another drawable during the animation stops the background
                            // swap.
                            if (isReplaceBackGround) {
                                mTitleTextView.setBackgroundResource(R.drawable.phone_title_essential_apps);
                            }
                        }
                    });
                    mTitleTextView.startAnimation(animation);
                    mTitleTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, SpecialTopicActivity.class);
                            // Opens SpecialTopicActivity with extras toad "1", slot id 38 and an
                            // ad title, uses a slide-in transition and records a NEWAD statistic
                            // with the same slot id.
                            intent.putExtra("toad", "1");
                            ControllerManager.getAdController();
                            intent.putExtra("slotid", 38);
                            intent.putExtra("Title", mActivity.getResources().getString(R.string.phone_ad_title));
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.anim_from_right_enter, R.anim.no_change);

                            ControllerManager.getAdController();
                            StatisticsUtil.statistics(StatisticsUtil.Type.NEWAD, 0, "2", 38, "");
                        }
                    });

                default:
                    break;
            }
        }

        ;
    };

    public void setTitle(Object mTitle) {
        // Only Integer values are handled; anything else leaves the title unchanged.
        TextView mTitleTextView = (TextView) mActivity.findViewById(R.id.phoneTitle);

        if (mTitle instanceof Integer) {
            mTitleTextView.setBackgroundResource((Integer) mTitle);
            // With Constants.AD set, the cartoon title clears the click listener and schedules the
            // title animation 3000 ms later; any other title cancels pending animations and
            // disables the click. Two cartoon calls in a row schedule two animations.
            if (Constants.AD) {
                if ((Integer) mTitle == R.drawable.phone_title_cartoon) {
                    mTitleTextView.setOnClickListener(null);
                    isReplaceBackGround = true;
                    Message message = Message.obtain();
                    message.obj = mTitleTextView;
                    message.what = MSG_TITLE_ROTATE;
                    mTitleRotateHandler.sendMessageDelayed(message, TITLE_SWTICH_TIME);
                } else {
                    mTitleRotateHandler.removeMessages(MSG_TITLE_ROTATE);
                    isReplaceBackGround = false;
                    mTitleTextView.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 关闭图片过滤器动画
     * 
     * @return ture 取消成功
     */
    public boolean closeImgFilter() {
        // Any exception here is swallowed and reported as false, so the caller cannot tell "not
        // expanded" from a failure.
        try {
            if (imageAnimation.isExpanded()) {
                imageAnimation.closeImgFilter();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Shows the history list, starts the async reload and shows the layout that holds both lists;
     * the rows appear once the DB callback sets a new adapter.
     */
    private void showLocalSuggest() {
        showLocalSuggest(true);
        onDrawLocal();
        showSearchSuggestLayout(true);
    }

    /**
     * 显示本地搜索下拉
     * 
     * @param ifShown
     */
    public void showLocalSuggest(boolean ifShown) {
        if (phoneSearchLocalHot != null) {
            // true shows history and hides suggestions; false does the reverse, so hiding history
            // brings back the suggestion list once it exists.
            phoneSearchLocalHot.setVisibility(
                    ifShown ? View.VISIBLE : View.GONE);
        }
        // 本地历史与联想列表不同时显示
        if (mPhoneSearchSuggest != null) {
            mPhoneSearchSuggest.setVisibility(ifShown ? View.GONE : View.VISIBLE);
        }
    }

    public void showSearchSuggestLayout(boolean ifShown) {
        if (phoneSearchSuggestLayout != null) {
            phoneSearchSuggestLayout.setVisibility(ifShown ?
                    View.VISIBLE : View.GONE);
        }
    }

    public void clearKeyWords() {
        // Unlike setKeyWords, the watcher stays attached, so afterTextChanged runs with empty
        // text: the clear button hides, and history reopens if the search icon was tapped earlier.
        if (mPhoneSearchKeyword != null) {
            mPhoneSearchKeyword.setText("");
        }
    }

    /**
     * This returns false when a visible list was just closed, so the caller treats the back press
     * as used. Otherwise it returns true. A list whose reference is null counts as not shown.
     */
    public boolean closeSearchView() {
        try {
            // isShown is true only when the view and all its ancestors are visible and it is
            // attached to a window; exceptions are swallowed and fall through to the true result.
            if ((mPhoneSearchSuggest != null && mPhoneSearchSuggest.isShown()) || (phoneSearchLocalHot != null && phoneSearchLocalHot.isShown())) {
                showLocalSuggest(false);
                showSearchSuggestLayout(false);
                return false;
            }
        } catch (Exception e) {
        }
        showSearchSuggestLayout(false);
        return true;
    }

    public void removeSearchView() {
        // Only drops references. A later suggestion result finds its list again, but the history
        // list is found only by findView, so onDrawLocal does nothing until findView runs again.
        mPhoneSearchSuggest = null;
        mSearchSuggestAdapter = null;
        phoneSearchLocalHot = null;
        mSearchLocalAdapter = null;
        mLocalHotKeys = null;
    }

    public void release_phoneTopUi() {
        // Drops the loaded history rows and releases the image animation if one is set.
        mLocalHotKeys = null;
        if (imageAnimation != null) {
            imageAnimation.release();
        }
    }

    private void setKeyWordFocus() {
        // Expects findView to have found the search field; no null check is done.
        mPhoneSearchKeyword.requestFocus();
    }

    @Override
    public void phoneAdapterSearchImgAddTxt(String suggest) {
        // A tapped suggestion's text fills the field through setKeyWords, so no new suggestion
        // request goes out.
        setKeyWords(suggest);
    }

    @Override
    public void phoneAdapterSearchImgPlay(int album_id, int purchase) {

        // The album carries only its id and, when purchase is nonzero, _pc set to 2; it is played
        // in CartoonPlayerActivity with statistics from getForStatistics(9).
        final _A album = new _A();
        album._id = album_id;

        if (!(purchase == 0)) {
            album._pc = 2;
        }

        ControllerManager.getPlayerController().play(mActivity, album, getForStatistics(9), CartoonPlayerActivity.class);
    }

    private void setLocalSuggestListFooter(boolean addFooter) {
        // A new footer is inflated on every call but is added only when the list has no footer and
        // addFooter is true. Any time a footer already exists it is removed, even for addFooter
        // true: with count 1 and true, the first test fails and the else branch removes
        // mLocalFooterView.
        View v = UIUtils.inflateView(mActivity, R.layout.localsearch_footer, null);

        if (phoneSearchLocalHot.getFooterViewsCount() == 0 && addFooter) {
            TextView view1 = (TextView) v.findViewById(R.id.clearLocalSuggest);
            LinearLayout phoneLocalSearchLinearLayout = (LinearLayout) v.findViewById(R.id.phoneLocalSearchLinearLayout);

            phoneSearchLocalHot.addFooterView(v);
            mLocalFooterView = v;
            phoneLocalSearchLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View vi) {
                    // Reads the history again before asking; the confirm dialog appears only when
                    // stored keywords exist.
                    ControllerManager.getRequestController().addDBTask(new DBTaskGetLocalSearch(new AbstractTask.CallBack() {
                        @Override
                        public void callBack(int responseCode, Object responseData) {
                            if (!StringUtils.isEmptyArray(responseData)) {
                                QyBuilder.call(mActivity, mActivity.getString(R.string.menu_phone_download_clear),
                                        mActivity.getString(R.string.btn_clear_ok), mActivity.getString(R.string.btn_clear_cancle),
                                        mActivity.getString(R.string.dialog_clear_local_search), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // On confirm, queues deletion of every stored
                                                // keyword, removes this footer and queues a fresh
                                                // history load.
                                                ControllerManager.getRequestController().addDBTask(new DBTaskDeleteLocalSearch(null, null));
                                                phoneSearchLocalHot.removeFooterView(v);
                                                onDrawLocal();
                                            }
                                        }, null);
                            }
                        }
                    }));
                }
            });
        } else if (phoneSearchLocalHot.getFooterViewsCount() > 0) {
            phoneSearchLocalHot.removeFooterView(mLocalFooterView);
        }
    }

    /**
     * The next getInstance call builds a new TopUI; mTopUI keeps pointing at the old one until
     * then.
     */
    public void cleanInstance() {
        _instance = null;
    }

}
