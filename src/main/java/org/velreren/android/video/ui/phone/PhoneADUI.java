/*
 * Shows the ads for one slot id in the activity's container, first from the local database, then
 * from the network, loading more pages as the user scrolls. onCreate inflates the layout, findView
 * wires the list and the retry text, and loadData reads stored ads before always requesting page
 * 1. The first page replaces the list and rewrites the stored ads for its slot; later pages are
 * appended. mPageNo, mPageLoading and totalAdCount link the scroll listener to finishPageRequest,
 * and hasLocalData decides whether a missing network or a null reply shows the error text or keeps
 * the old list.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.AD;
import org.velreren.android.corejar.model.NewAdInfoResult;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.adapter.phone.ADAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.QYADController;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskAddADList;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskDeleteAdBySlotid;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetADListBySlotid;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneADUI extends AbstractUI {
	private View mMyView = null;

	private RelativeLayout mContainer = null;

	private ListView mlistView = null;

	private TextView mEmptyTextView;

	private ADAdapter mAdapter = null;

	private ProgressDialog mLoadingBar;

	/**
	 * Set once any network reply is parsed; only onDraw reads it.
	 */
	private boolean mLoadDataOver = false;
	private int totalAdCount = 0;
	/**
	 * Last page requested; raised before a page request and lowered again if that request fails.
	 */
	private int mPageNo = 1;
	/**
	 * Keeps scrolling from starting a second later-page request while one is pending.
	 */
	private boolean mPageLoading = false;
	/**
	 * True while the list shows at least one ad, from the database or the network.
	 */
	private boolean hasLocalData = false;
	private int mSlotid;

	public PhoneADUI(Activity _mActivity, int slotid) {
		super(_mActivity);
		mSlotid = slotid;
	}

	/**
	 * The container's old children are removed so this screen replaces whatever was shown there.
	 */
	@Override
	public boolean onCreate(Object... object) {
		mMyView = UIUtils.inflateView(mActivity, R.layout.phone_ad_ui, null);
		mContainer = (RelativeLayout) mActivity.findViewById(R.id.container);
		mContainer.removeAllViews();
		mContainer.addView(mMyView);
		this.findView();
		loadData(mSlotid);
		return false;
	}

	@Override
	public boolean onDraw(Object... object) {
		if (mLoadDataOver == true) {

		}
		return true;
	}

	@Override
	public boolean findView() {
		mlistView = (ListView) mActivity.findViewById(R.id.adlist);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter_View, View view,
					int pos, long id) {
			}
		});
		mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView views, int first, int visible,
					int total) {
				// Called on every scroll callback; doGetNextPage decides whether this one triggers
				// a request.
				doGetNextPage(first, visible, total);
			}
		});
		mEmptyTextView = (TextView) this.mActivity
				.findViewById(R.id.phoneADEmptyText);
		Spanned s = Html.fromHtml(QYVedioLib.s_globalContext
				.getString(R.string.phone_ad_nodata_error));
		SpannableString msp = new SpannableString(s);
		mEmptyTextView.setText(msp);
		// Tapping the empty or error text restarts the whole load, database first.
		mEmptyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(mSlotid);
			}
		});
		return true;
	}

	
	/**
	 * A request starts when the last visible row reaches the end, for example first 20 plus 10
	 * visible with 30 rows, and only if more pages exist and none is pending.
	 */
	private void doGetNextPage(int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		boolean need = (firstVisibleItem + visibleItemCount) >= totalItemCount;
		boolean hasMore = hasMore();
		if (hasMore && need && !mPageLoading) {
			mPageLoading = true;
			getDataFromNet(mSlotid,false, ++mPageNo);
		}
	}

	/**
	 * The first page is never tracked by mPageLoading, so only later pages change this state. A
	 * failed page 3 sets mPageNo back to 2, so the next scroll asks for page 3 again.
	 */
	private void finishPageRequest(boolean isFistPage, boolean succeeded) {
		if (!isFistPage && mPageLoading) {
			if (!succeeded) {
				mPageNo--;
			}
			mPageLoading = false;
		}
	}

	/**
	 * Assumes 30 ads per page: with 75 in total, pages 1 and 2 report more, and page 3 does not
	 * because 75 is not above 90.
	 */
	protected boolean hasMore() {
		return (totalAdCount > mPageNo * 30) ? true : false;
	}

	@Override
	public void release() {
		super.release();
		dismissLoadingBar();
		if(mAdapter!=null)
		{
			mAdapter.releaseImageCache();
		}
	}
	
	/**
	 * A non-empty list replaces the adapter's data; null or empty shows the empty text instead.
	 * The adapter is created once and reused.
	 */
	private void updateList(Object mViewObject) {
		if (mViewObject != null && ((List) mViewObject).size() != 0) {
			hasLocalData = true;
			mEmptyTextView.setVisibility(View.GONE);
			mlistView.setVisibility(View.VISIBLE);
			if (this.mAdapter == null) {
				this.mAdapter = new ADAdapter(mActivity, null, 20);
			}
			mlistView.setAdapter(this.mAdapter);
			this.mAdapter.setData(mViewObject);
		} else {
			hasLocalData = false;
			if (mEmptyTextView != null) {
				mEmptyTextView.setVisibility(View.VISIBLE);
			}
			if (mlistView != null) {
				mlistView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Appends a later page without changing the empty-text visibility.
	 */
	private void addAd2List(Object mViewObject) {
		if (mAdapter == null) {
			mAdapter = new ADAdapter(mActivity, null, 20);
		}
		if (mlistView.getAdapter() == null) {
			mlistView.setAdapter(mAdapter);
		}
		mAdapter.addData(mViewObject);
		mAdapter.notifyDataSetChanged();
	}

	private void loadData(int slotid) {
		getDataFromDB(slotid);
	}

	/**
	 * Returns true at most once per 1000 ms; the timestamp lives in QYADController, so other users
	 * of that field share the limit.
	 */
	private boolean canGetDataFromNet() {
		long dateline = System.currentTimeMillis();
		if (dateline - QYADController.LASTGETADDATATIME > 1000) {
			QYADController.LASTGETADDATATIME = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	private void getDataFromDB(final int slotid) {
		showLoadingBar();
		ControllerManager.getRequestController().addDBTask(
				new DBTaskGetADListBySlotid(slotid, new AbstractTask.CallBack() {

					@Override
					public void callBack(int responseCode, Object responseData) {
						if (responseData != null
								&& ((List) responseData).size() > 0) {
							PhoneADUI.this.updateList(responseData);
							PhoneADUI.this.dataStat((List<AD>) responseData);
						}
						// Page 1 is requested even when stored ads were found; they stay on screen
						// until the reply replaces them.
						PhoneADUI.this.getDataFromNet(slotid, true, 1);
					}
				}));
	}

	private void getDataFromNet(int slotid, final boolean isFistPage, int pageNum) {
		boolean ifNetWork = NetWorkTypeUtils
				.getAvailableNetWorkInfo(mActivity) != null ? true : false;
		// Without a network but with ads on screen, the request is still attempted and the old
		// list stays.
		if (!ifNetWork && !hasLocalData) {
			showNetError();
			dismissLoadingBar();
			finishPageRequest(isFistPage, false);
		}else{
			// The first page keeps the loading bar that getDataFromDB already showed.
			if (pageNum > 1) {
				showLoadingBar();
			}
			// When the base class refuses the request, paging state is cleared so a later scroll
			// can try again.
			if(isCanRequest(TAG)){
				IfaceDataTaskFactory.mIfaceGetNewAdInfoTask.todo(mActivity, TAG,
						new IDataTask.AbsOnAnyTimeCallBack() {
							@Override
							public void onPostExecuteCallBack(Object... objects) {
								if (!StringUtils.isEmptyArray(objects)) {
									Object mViewObject = IfaceDataTaskFactory.mIfaceGetNewAdInfoTask.paras(
											mActivity, objects[0]);
									mLoadDataOver = true;
									if (mViewObject != null) {
										// The total is taken from every reply, so hasMore follows
										// the latest server count.
										totalAdCount = ((NewAdInfoResult) mViewObject).getTotal();
										if (isFistPage) {
											updateList(((NewAdInfoResult) mViewObject).getNewAdInfos());
											// Only the first page refreshes the stored copy of the
											// slot's ads.
											updateDatabase(((NewAdInfoResult) mViewObject));
										} else {
											addAd2List(((NewAdInfoResult) mViewObject).getNewAdInfos());
										}
										dataStat(((NewAdInfoResult) mViewObject).getNewAdInfos());
										finishPageRequest(isFistPage, true);
									} else {
										if (!hasLocalData) {
											showReloadBtn(isFistPage);
										}
										dismissLoadingBar();
										finishPageRequest(isFistPage, false);
									}
									dismissLoadingBar();
								}else{
									showReloadBtn(isFistPage);
									dismissLoadingBar();
									finishPageRequest(isFistPage, false);
								}
							}

							@Override
							public void onNetWorkException(Object... objects) {
								dismissLoadingBar();
								finishPageRequest(isFistPage, false);
								super.onNetWorkException(objects);
							}
						}, slotid, pageNum);
			} else {
				dismissLoadingBar();
				finishPageRequest(isFistPage, false);
			}
		}
	}
	/**
	 * Joins partner_id:ad_id pairs with commas, for example partner 7 ad 12 and partner 8 ad 3
	 * give "7:12,8:3", then logs it and reports it with the slot id.
	 */
	private void dataStat(final List<AD> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			sb.append(data.get(i).partner_id + ":" + data.get(i).ad_id);
			if (i < data.size() - 1) {
				sb.append(",");
			}
		}
		DebugLog.log("newad", "in phoneadui::::::" + sb.toString());
		StatisticsUtil.statistics(StatisticsUtil.Type.NEWAD, 0, "3", mSlotid, sb.toString());
	}
	/**
	 * Only a failed first page swaps the list for the retry text; later failures keep the rows
	 * already shown.
	 */
	private void showReloadBtn(boolean isFirstPage) {
		if(isFirstPage)
		{
			if (mEmptyTextView != null) {
				mEmptyTextView.setVisibility(View.VISIBLE);
			}

			if (mlistView != null) {
				mlistView.setVisibility(View.GONE);
			}
		}
	}

 /**
  * Replaces the retry text with the network error text; the click listener stays, so a tap still
  * reloads.
  */
 private void showNetError(){
		if (mEmptyTextView != null) {
			mEmptyTextView.setVisibility(View.VISIBLE);
			mEmptyTextView.setText(R.string.phone_adui_neterror);
		}
	}
	/**
	 * The insert is queued inside the delete callback so it runs after the slot's old rows are
	 * gone. An empty reply leaves the stored ads as they were.
	 */
	private void updateDatabase(final NewAdInfoResult nafr) {
		if (nafr != null && !StringUtils.isEmptyList(nafr.getNewAdInfos())) {
			ControllerManager.getRequestController().addDBTask(
					new DBTaskDeleteAdBySlotid(nafr.getSlotid(),
							new AbstractTask.CallBack() {
								@Override
								public void callBack(int responseCode,
										Object responseData) {
									ControllerManager
											.getRequestController()
											.addDBTask(
													new DBTaskAddADList(nafr
															.getNewAdInfos(),
															null));
								}
							}));
		}
	}

	/**
	 * One dialog is reused and its settings reapplied on each show; only the Back key closes it,
	 * since cancel and outside touch are off.
	 */
	public void showLoadingBar() {
		if (mLoadingBar == null)
			mLoadingBar = new MyDialog((Context) mActivity);
		mLoadingBar.getWindow().setGravity(Gravity.CENTER);
		mLoadingBar.setProgressStyle(android.R.attr.progressBarStyleSmall);
		mLoadingBar.setMessage(getString(R.string.loading_data));
		mLoadingBar.setCancelable(false);
		mLoadingBar.setCanceledOnTouchOutside(false);
		mLoadingBar.show();
		mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dismissLoadingBar();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void dismissLoadingBar() {
		if (mLoadingBar != null && mLoadingBar.isShowing()) {
			mLoadingBar.dismiss();
		}
	}

	/**
	 * A progress dialog whose content is replaced by the lab_footer layout, inflated with the
	 * outer screen's activity.
	 */
	public class MyDialog extends ProgressDialog {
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

			loadingView = UIUtils.inflateView(mActivity,
					R.layout.lab_footer, null);
			loadingView.setVisibility(View.VISIBLE);
			setContentView(loadingView);
		}

		/**
		 * Drops the inflated view reference after the dialog closes.
		 */
		@Override
		public void dismiss() {
			super.dismiss();
			loadingView = null;
		}

	}
}
