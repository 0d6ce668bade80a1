/*
 * Shows search results as a paged list through a single shared instance. The first onCreate
 * inflates the layout and shows it, and later calls only redraw through onDraw. onDraw takes the
 * result, the keyword and a refresh flag and then draws the list. Scrolling to the bottom requests
 * the next page, appends its items to the current result and redraws without refresh. release and
 * onDestroy reset runningOnCreat so the next onCreate rebuilds the view.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian._A;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.adapter.phone.SearchResultAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveLocalSearch;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.TopUI;

public class PhoneSearchListUI extends AbstractUI {
	private static final int IMAGE_CACHE_SIZE = 30;

	private static PhoneSearchListUI _instance = null;

	private TextView mPhoneSearchNoResult;
	private ListView mPhoneSearchResultListView;
	private AbstractBaseAdapter mSearchResultAdapter;
	private SearchResult mSearchResult;
	private String mKeyword;
	/**
	 * Last loaded page; reset to 1 on a refresh and incremented only when a further page returns
	 * items.
	 */
	private int mPageNo = 1;
	private boolean ifRefreshList;
	private boolean ifResetSelected;

	private boolean ifRefreshFilterList = true;

	/**
	 * Static, so the drawable's height is measured only once across instances.
	 */
	private static int mDefaultHeight;

	protected PhoneSearchListUI(Activity _mActivity) {
		super(_mActivity);
		if (mDefaultHeight == 0) {
			mDefaultHeight = UIUtils.resource2Bitmap(mActivity,
					R.drawable.phone_category_label).getHeight();
		}
	}

	/**
	 * The activity is used only when the instance is created; cleanInstance clears it so the next
	 * call builds a new one.
	 */
	public static PhoneSearchListUI getInstance(Activity mActivity) {
		if (_instance == null) {
			_instance = new PhoneSearchListUI(mActivity);
		}
		return _instance;
	}

	private boolean runningOnCreat = true;

	// type of objs:(SearchResult) result , (String) keyword , (Boolean)
	// ifRefreshList

	@Override
	public boolean onCreate(Object... objs) {
		if (runningOnCreat) {
			runningOnCreat = false;
			setCurrentUI();
			includeView = UIUtils.inflateView(mActivity,
					R.layout.phone_inc_search_list, null);
			setTopTitle(R.drawable.phone_title_search);
			setReturnView(R.drawable.phone_title_search, 0, 0);
			onDraw(objs);
			includeView.setTag(this);
			showUI();
		}else {
			onDraw(objs);
		}
		return false;
	}

	@Override
	public boolean findView() {
		if (includeView != null) {
			mPhoneSearchNoResult = (TextView) includeView
					.findViewById(R.id.phoneSearchNoResult);
			mPhoneSearchResultListView = (ListView) includeView
					.findViewById(R.id.phoneSearchResultListView);
		}
		return false;
	}

	@Override
	public boolean onDraw(Object... objs) {
		UIUtils.hideSoftkeyboard(mActivity);
		if (!StringUtils.isEmptyArray(objs, 3)) {
			mSearchResult = (SearchResult) objs[0];
			mKeyword = (String) objs[1];
			// A refresh resets paging and makes onDrawResultList build a new adapter.
			ifRefreshList = (Boolean) objs[2];
			if (ifRefreshList)
				mPageNo = 1;
			if (!StringUtils.isEmptyArray(objs, 4)) {
				ifResetSelected = (Boolean) objs[3];
			} else {
				ifResetSelected = false;
			}

			if (!StringUtils.isEmpty(mKeyword)) {
				TopUI.getInstance(mActivity).setKeyWords(mKeyword);
			}

			findView();
			onDrawResultList();

			// The filter is drawn only for non-commendatory results while the flag is true. The
			// following check sets the flag back to true, so after onDraw it is always true. Only
			// the load-more path sets it to false just before calling onDraw, which skips the
			// filter redraw.
			if (mSearchResult != null && !mSearchResult.isCommendatory
					&& ifRefreshFilterList) {
				onDrawResultFilter();
				ifRefreshFilterList = false;
			}
			if (!ifRefreshFilterList)
				ifRefreshFilterList = true;
		}

		return false;
	}

	protected boolean onDrawResultFilter() {
		return false;
	}

	protected boolean onDrawResultList() {
		if (mPhoneSearchResultListView != null) {
			if (mPhoneSearchNoResult != null && mSearchResult != null) {
				// 无结果
				if(LogicVar.searchFilterCategoryId==0){
					mPhoneSearchNoResult.setText(R.string.phone_search_none);
				}else {
					mPhoneSearchNoResult.setText(R.string.phone_search_none_every_channel);
				}
				// The empty-result text is visible exactly when the result is commendatory.
				mPhoneSearchNoResult
						.setVisibility(mSearchResult.isCommendatory ? View.VISIBLE
								: View.GONE);

				if (mPhoneSearchNoResult.getVisibility() == View.VISIBLE) {
					ifRefreshFilterList = true;
				}
			}

			// A new adapter is built on a refresh or on the first draw; otherwise the existing one
			// gets the data and is notified.
			if (ifRefreshList || mSearchResultAdapter == null) {
				mSearchResultAdapter = new SearchResultAdapter(mActivity,
						mSearchResult, IMAGE_CACHE_SIZE);
				mPhoneSearchResultListView.setAdapter(mSearchResultAdapter);
			} else {
				mSearchResultAdapter.setData(mSearchResult);
				mSearchResultAdapter.notifyDataSetChanged();
			}

			mPhoneSearchResultListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							// Plays the _A object stored as the row view's tag, passing statistics
							// built from 4 and the result's eventId.
							ControllerManager
									.getPlayerController()
									.play(mActivity,
											(_A) (v.getTag()),
											getForStatistics(
													4,
													mSearchResult.eventId),
											CartoonPlayerActivity.class);
						}
					});

			mPhoneSearchResultListView
					.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

							boolean isBottom = false;

							// For example, first 20, visible 10 and total 30 gives 30 >= 30, so
							// the bottom is reached.
							if (firstVisibleItem + visibleItemCount >= totalItemCount) {
								isBottom = true;
							}

							boolean isLoadMore = hasMore(mSearchResult);

							// Loads more only when hasMore is true, the list is at the bottom and
							// the request manager allows a request for TAG.
							if (isLoadMore && isBottom
									&& QYVedioLib.mSyncRequestManager.isCanRequest(TAG)) {
								showLoadingBar(mActivity
										.getString(R.string.loading_data));
								IfaceDataTaskFactory.mIfaceSearchTaskForCartoon.todo(mActivity,
										TAG,
										new IDataTask.AbsOnAnyTimeCallBack() {
											@Override
											public void onPostExecuteCallBack(
													Object... params) {
												dismissLoadingBar();
												if (!StringUtils
														.isEmptyArray(params)) {
													SearchResult _mSearchResult = (SearchResult) IfaceDataTaskFactory.mIfaceSearchTaskForCartoon.paras(
															mActivity,
															params[0]);
													if (_mSearchResult != null
															&& !StringUtils.isEmptyList(_mSearchResult.aObjList)) {

														// Appends the new items to the current result so the
														// list grows; an empty page leaves the page count
														// unchanged.
														mSearchResult.aObjList
																.addAll(_mSearchResult.aObjList);
														if (!StringUtils
																.isEmptyList(_mSearchResult.tObjList)) {
															mSearchResult.tObjList
																	.addAll(_mSearchResult.tObjList);
														}

														ifRefreshFilterList = false;
														mPageNo++;

														// Passing false keeps the page count and reuses the
														// adapter.
														onDraw(mSearchResult,
																mKeyword, false);
														ControllerManager.getRequestController().addDBTask(new DBTaskSaveLocalSearch(
																		mKeyword,
																		null));
													}
												}
											}
										},
										mKeyword,
										mSearchResult.filterCid,
										mPageNo + 1,
										null
										);
							}
						}

					});

		}
		return false;
	}

	/**
	 * Assumes 30 items per page: with total 65, page 2 gives 65 > 60, so more is available; page 3
	 * gives 65 > 90, so none. A null result gives false.
	 */
	protected boolean hasMore(SearchResult _mSearchResult) {
		boolean hasMore = false;
		if (_mSearchResult != null) {
			if (_mSearchResult.total > mPageNo * 30) {
				hasMore = true;
			} else {
				hasMore = false;
			}
		}
		return hasMore;
	}

	@Override
	public void release() {
		super.release();
		// Lets the next onCreate inflate and show the view again; the adapter's image cache is
		// also freed.
		runningOnCreat = true;
		if (mSearchResultAdapter != null) {
			mSearchResultAdapter.releaseImageCache();
		}
	}
	@Override
	public boolean onDestroy() {
		// Only resets the flag and returns false, without calling the base onDestroy.
		runningOnCreat = true;
		return false;
	}
	
	public void cleanInstance() {
		_instance = null;
	}

}
