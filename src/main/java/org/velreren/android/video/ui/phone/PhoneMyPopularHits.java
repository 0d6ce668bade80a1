/*
 * Shows a ranked grid of albums for one category and pages through it as the user scrolls.
 * onCreate takes a Category as params[0], looks up the views and fetches the first page from the
 * recommendation interface; the callback reshapes rec_albums into albumArray and albumIdList and
 * hands the result to onDraw, which fills a CategoryAdapter on the GridView and installs a scroll
 * listener. Reaching the end of the grid clones the category with the next page number and calls
 * requestNextPage, which uses the category interface once a sort or filter has set mPageByCategory
 * and the recommendation interface otherwise. Page results come back through mHandler to onDraw
 * with a false refresh flag, so the adapter is updated in place, while sort and filter results
 * pass true and replace it. mRequestedPageNo records requested pages to stop duplicate loads, and
 * a single static instance is kept until onDestroy or cleanInstance clears it.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;
import hessian._A;
import hessian._C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.commonphonepad.view.CategoryFilterLinearLayout;
import org.velreren.android.commonphonepad.view.QYScrollView;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.adapter.phone.CategoryAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetCategoryInfo;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;
import org.velreren.android.video.controllerlayer.utils.ClientTypeMethod;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.ui.AbstractUI;

/**
 * 排行榜
 *
 */
public class PhoneMyPopularHits extends AbstractUI {

	/**
	 * Single shared instance, created lazily by getInstance and set back to null by onDestroy and
	 * cleanInstance.
	 */
	private static PhoneMyPopularHits _instance;
	/**
	 * mHandler treats both codes the same way, so either one passes an Object[] of {ViewObject,
	 * Category, Boolean} to onDraw.
	 */
	private static final int REFRESH_LIST = 1;
	private static final int REFRESH_GRID = 2;

	private static final int IMAGE_CACHE_SIZE = 60;
	/**
	 * Page size for recommendation requests, passed as a string; category-interface requests pass
	 * the int 30 instead.
	 */
	private static final String FETCH_SIZE = "21";

	/**
	 * Raw screen coordinates saved on ACTION_DOWN, so actionMotionEvent can measure the swipe when
	 * the finger lifts.
	 */
	int lastX, lastY;
	int X, Y;

	private static final boolean ifLoadMarkor = true;

	/*
	 * 一些控制是否刷新的标记
	 * ifRefreshList:是否刷新(加载)列表 ifGridStyle:是否刷新(加载)网格样式列表
	 */
	private boolean ifRefreshList = true;
	private boolean ifGridStyle = true; // 标记还是否采用九宫格显示
	private boolean ifRefreshCategoryFilter = true;
	private LinearLayout addHeadView = null;
	// onCreate 传入至少两个参数时为 true
	private boolean jumpFromIndexView = false;

	private boolean ifQYGridStyle = true;

	private View mloadView = null;

	private GridView mPhoneCategoryGridView;
	private ListView mPhoneCategoryListView;
	private Button mPhoneCategoryLeafBtn;
	private TextView mPhoneCategorySortChoinceBtn;
	private TextView mPhoneCategoryEmptyText;
	private CategoryFilterLinearLayout mFilterLinearLayout;
	private Category mCategory; // 当前分类对象
	private AbstractBaseAdapter mCategoryAdapter;
	private AbsListView.OnScrollListener mOnScrollListener;

	// 请求过的参数记录(此处记录page,key:页面号,value:是否请求过);
	private Map<String, Boolean> mRequestedPageNo;

	protected ImageView mPhoneCategoryLeftArrow;
	protected ImageView mPhoneCategoryRightArrow;

	/** 右上角排序弹出框 */
	private PopupWindow mPopWindow;

	private QYScrollView mQyScrollView;

	// 当前排序字段
	private String currentSortId = "0";

	// 排序或筛选后的列表按分类接口翻页
	private boolean mPageByCategory = false;

	public static String mCurrentHotword = "全部";

	/**
	 * Built with the no-argument constructor, so it runs onDraw on the looper of the thread that
	 * created this object; next-page callbacks post here instead of drawing directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				if (msg.obj instanceof Object[])
					onDraw((Object[]) msg.obj);
				break;
			case REFRESH_GRID:
				if (msg.obj instanceof Object[])
					onDraw((Object[]) msg.obj);

				break;
			default:
				break;
			}
		}

	};

	/**
	 * 响应滑动操作：向右滑动时打开"我的收藏"界面。
	 *
	 * @param event
	 */
	@Override
	protected void actionMotionEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 在点击一瞬间，获得绝对X,Y值
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {// 在抬起一瞬间，比较水平与垂直位移
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			// Example: down at x=200 and up at x=350 with a vertical change of 40 gives dx=150,
			// which is over 100 and larger than 40, so favourites opens; a leftward swipe gives a
			// negative dx and is ignored.
			if (dx > 100 && Math.abs(dx) > Math.abs(dy)) {

				PhoneMyFavorUI.getInstance(mActivity).onCreate();
			}
		}
	}

	private PhoneMyPopularHits(Activity activity) {
		super(activity);
	}

	public boolean isJumpFromIndexView() {
		return jumpFromIndexView;
	}

	/**
	 * Only the first call's activity is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static PhoneMyPopularHits getInstance(Activity activity) {
		if (_instance == null)
			_instance = new PhoneMyPopularHits(activity);
		return _instance;
	}

	@Override
	public boolean onPause(Object... params) {
		super.onPause(params);

		return false;
	}

	@Override
	public boolean onResume(Object... params) {

		super.onResume(params);
		return false;
	}

	@Override
	public boolean onDestroy() {
		super.onDestroy();
		// Clearing the static reference makes the next getInstance build a new object instead of
		// reusing the released one.
		_instance = null;
		this.release();
		return false;
	}

	@Override
	public boolean onCreate(Object... params) {

		setCurrentUI();
		this.setNaviBar(R.id.naviMy);
		setTopTitle(R.drawable.phone_title_my, 4); // 加载头部标题
		includeView = UIUtils.inflateView(mActivity,
				R.layout.phone_inc_popular_hits_list, null);
		includeView.setOnTouchListener(mTouchListener);
		// 为我的界面的收藏图标赋值
		MyFavorImageView = (ImageView) mActivity.findViewById(R.id.naviMy);
		// 设置返回键的图片
		setReturnView(R.drawable.phone_title_my, 0, R.id.naviMy);

		// params[0] must be a Category; with no params the category from an earlier visit stays in
		// place, because the object is shared.
		if (!StringUtils.isEmptyArray(params)) {

			mCategory = (Category) params[0];
		}

		if (!StringUtils.isEmptyArray(params, 2)) {
			jumpFromIndexView = true;
		} else {
			jumpFromIndexView = false;
		}
		findView();
		setOnClickListener();
		// The page record is reset on every create, so pages requested during an earlier visit can
		// be loaded again.
		if (mRequestedPageNo == null) {
			mRequestedPageNo = new HashMap<String, Boolean>();
		} else {
			mRequestedPageNo.clear();
		}

		// Without a category nothing is fetched; the layout is still shown, and no adapter or
		// scroll listener is attached.
		if (mCategory != null) {

			setTopTitle(R.drawable.phone_title_my, 4);
			setReturnView(R.drawable.phone_title_my, 0, R.id.naviMy);
			ifRefreshCategoryFilter = true;

			// 得到数据
			showLoadingBar(mActivity.getString(R.string.loading_data));
			getCategoryDate_FirstPage();

		}
		includeView.setTag(this);
		showUI();
		setTabViewMy(true);

		return false;
	}

	@Override
	public boolean findView() {

		if (includeView != null) {
			mPhoneCategoryEmptyText = (TextView) includeView
					.findViewById(R.id.phoneCategoryEmptyText);
			mPhoneCategoryListView = (ListView) includeView
					.findViewById(R.id.phoneCategoryListView);
			mPhoneCategoryGridView = (GridView) includeView
					.findViewById(R.id.phoneCategoryGridView);
			mPhoneCategoryLeafBtn = (Button) includeView
					.findViewById(R.id.phoneCategoryLeafBtn);
			mPhoneCategorySortChoinceBtn = (TextView) includeView
					.findViewById(R.id.phoneCategorySortBtn);
			this.mFilterLinearLayout = (CategoryFilterLinearLayout) includeView
					.findViewById(R.id.phoneCategoryFilterLayout);
			mPhoneCategoryLeftArrow = (ImageView) includeView
					.findViewById(R.id.phoneLeftArrow);
			mPhoneCategoryRightArrow = (ImageView) includeView
					.findViewById(R.id.padRightArrow);

			redHeartImageView = (ImageView) includeView
					.findViewById(R.id.heart_phone_popular_hits);

			// 屏幕尺寸在 6.7 到 7.3 之间时改为 4 列
			if (mPhoneCategoryGridView != null
					&& ClientTypeMethod.getScreenSize() >= 6.7f
					&& ClientTypeMethod.getScreenSize() <= 7.3f) {
				mPhoneCategoryGridView.setNumColumns(4);
			}

		}
		return false;
	}

	/**
	 * 取第一页数据
	 */
	private void getCategoryDate_FirstPage() {
		// Example: _id 1 gives "6", _id 4 gives "0", any other id gives "5". This mutates
		// mCategory itself, and currentSortId is synced so that sortClick can skip re-selecting
		// the active sort.
		mCategory.mSort = (mCategory._id == 1 ? "6"
				: (mCategory._id == 4 ? "0" : "5"));
		currentSortId = mCategory.mSort;

		ControllerManager
				.getIface2DataHessianHandler()
				.handGetRecommendViewObjectRequst(
						this.TAG,
						mCategory,
						"m_lizard",
						null, FETCH_SIZE, new IDataTask.AbsOnAnyTimeCallBack() {
							@Override
							public void onPostExecuteCallBack(Object... objects) {
								if (!StringUtils.isEmptyArray(objects)) {
									mViewObject = (ViewObject) ((Response) objects[0])
											.getResponseData();

									// 适配
									viewObjectReformed(mViewObject);
									// A fresh first page returns paging to the recommendation
									// interface, even after an earlier sort or filter.
									mPageByCategory = false;

									onDraw(mViewObject);

								}
								// Runs whether or not data arrived, so an empty response leaves
								// the old grid in place but still clears the loading bar.
								dismissLoadingBar();
							}
						});

	}

	/**
	 * 将推荐接口返回的 rec_albums 转换为 albumArray 和 albumIdList 结构
	 *
	 * @param object
	 */
	private void viewObjectReformed(Object object) {
		// Does nothing unless rec_albums is present, leaving any existing albumArray alone.
		// Example: albums with ids 7, 9 and 12 give albumArray keyed 7, 9 and 12, and one
		// albumIdList entry with idlist ["7","9","12"] and totalidnum 3. A duplicate id keeps the
		// last album in the map but appears twice in idlist.
		if (object instanceof ViewObject && object != null
				&& ((ViewObject) object).rec_albums != null) {
			ViewObject vj = (ViewObject) object;

			vj.albumArray = new HashMap<>();
			vj.albumIdList = new ArrayList<>();

			List<String> list = new ArrayList<String>();
			Map<String, Object> m = new HashMap<String, Object>();
			for (_A a : vj.rec_albums) {
				vj.albumArray.put(a._id, a);
				list.add(String.valueOf(a._id));
			}
			m.put("idlist", list);
			m.put("totalidnum", list.size());
			vj.albumIdList.add(m);

		}
	}

	@Override
	public boolean setOnClickListener() {

		setOnClickListening(R.id.phoneCategoryLeafBtn);
		setOnClickListening(R.id.phoneCategorySortBtn);

		return false;
	}

	@Override
	public boolean onDraw(Object... params) {
		// params are [0] the ViewObject, an optional [1] Category and an optional [2] Boolean
		// refresh flag; nothing is drawn until findView has found the grid.
		if (!StringUtils.isEmptyArray(params)
				&& mPhoneCategoryGridView != null) {
			mViewObject = (ViewObject) params[0];

			// 参数中带有分类时，只处理与当前分类相同的结果
			if (!StringUtils.isEmptyArray(params, 2)) {
				// Drops a result whose category _id differs from the current one, such as a late
				// page for a category the user has left; sorted or filtered clones keep the same
				// _id and pass.
				if (mCategory._id != ((Category) params[1])._id) {
					return false;
				}

				mCategory = (Category) params[1];

			}

			if (mViewObject != null
					&& !StringUtils.isEmptyMap(mViewObject.albumArray)) {
				if (mPhoneCategoryEmptyText != null)
					mPhoneCategoryEmptyText.setVisibility(View.GONE);
				ifGridStyle = true;
				// Page loads pass false, so the adapter is updated and the page record is kept;
				// sort and filter pass true, and a missing flag counts as true, which builds a new
				// adapter and clears the record.
				if (!StringUtils.isEmptyArray(params, 3)) {
					ifRefreshList = (Boolean) params[2];
				} else {
					ifRefreshList = true;
				}

				if (ifRefreshList)
				{
					mRequestedPageNo.clear();
				}

				onDrawList();

			} else {
				if (mPhoneCategoryEmptyText != null)
					mPhoneCategoryEmptyText.setVisibility(View.VISIBLE);

				if (mPhoneCategoryGridView != null)
					mPhoneCategoryGridView.setVisibility(View.GONE);
			}
		}
		return false;
	}

	private void onDrawList() {

		if (mPhoneCategoryGridView != null) {

			// Both listeners are rebuilt on every draw, but they are only attached when a new
			// adapter is created below.
			AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {// 添加红心和初始化View
					MyfavorAnimation.startAnimationForLike(arg1,
							MyFavorImageView, redHeartImageView, mActivity);

					return true;
				}
			};

			AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {// 播放
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					filterLayoutHidden();
					// Rows tagged "footer" are skipped; any other row's tag is passed as the album
					// to play, with slots 2 and 3 of the statistics array overwritten by the
					// category id and its leaf categories.
					if (view.getTag() == null
							|| !view.getTag().equals("footer")) {
						Object[] obj = PhoneMyPopularHits.this
								.getForStatistics(43);
						obj[2] = mCategory._id;
						obj[3] = mCategory.mLeafCategories;
						ControllerManager.getPlayerController().play(
								mActivity, (_A) view.getTag(), obj,
								CartoonPlayerActivity.class);
					}

				}
			};

			// Only the in-place path keeps the grid's scroll position, because the adapter is kept
			// instead of replaced.
			if (!ifRefreshList && mCategoryAdapter != null) {
				mCategoryAdapter.setData(mViewObject, mCategory);
				mCategoryAdapter.notifyDataSetChanged();
			} else {
				mCategoryAdapter = new CategoryAdapter(mActivity, mViewObject,
						IMAGE_CACHE_SIZE);

				mPhoneCategoryGridView.setAdapter(mCategoryAdapter);

				mPhoneCategoryGridView.setVisibility(View.VISIBLE);
				mPhoneCategoryGridView.setOnItemClickListener(mOnItemClickListener);
				mPhoneCategoryGridView.setOnItemLongClickListener(mItemLongClickListener);
				mPhoneCategoryGridView.setOnTouchListener(mTouchListenerList);

			}
			// A new scroll listener replaces the previous one on every draw.
			onDrawListening(mPhoneCategoryGridView);
		}
	}

	/**
	 * 添加或移除列表底部"正在加载..."的footerview
	 */
	private void onDrawFooterView(boolean ifAdd) {
		// Only the list view gets footer views; the grid path uses a lab_footer view in the grid's
		// parent layout instead.
		if (mPhoneCategoryListView != null) {
			View v = mPhoneCategoryListView.findViewById(R.id.lab_footer);
			if (ifAdd) {
				if (v == null) {
					v = UIUtils.inflateView(mActivity, R.layout.lab_footer,
							null);
					v.setTag("footer");
					mPhoneCategoryListView.addFooterView(v);
				}
				v.setVisibility(View.VISIBLE);
			} else {
				if (v != null)
					mPhoneCategoryListView.removeFooterView(v);
			}
		}
	}

	/**
	 * 滑动事件监听 设定加载中页面
	 *
	 * @param mView
	 */
	private void onDrawListening(final AbsListView mView) {
		if (mViewObject != null && mCategory != null && mView != null) {
			mOnScrollListener = new AbsListView.OnScrollListener() {
				private View mloadView = null;
				private View mFooterView = null;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					filterLayoutHidden();// 滑动隐藏 分类标题 和详细筛选部分。
					hidePopupWindow();
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// Example: first visible 18, visible 6, total 24 gives 24 >= 24 and 24 > 6, so
					// the next page loads; the second test keeps a list that fits on one screen
					// from paging.
					if ((firstVisibleItem + visibleItemCount >= totalItemCount)
							&& (totalItemCount > visibleItemCount)) {

						// Works on a clone so that mCategory keeps its page until the result is
						// drawn. Example: mPageNo "3" becomes "4"; a missing or non-numeric value
						// counts as 0 and becomes "1".
						Category _mCategory = CategoryFactory
								.clone(mCategory);
						// 写入请求的下一页
						_mCategory.mPageNo = String.valueOf(StringUtils.toInt(
								_mCategory.mPageNo, 0) + 1);
						if (isCanRequest(_mCategory.mPageNo)) {
							// The page is marked before the request goes out, so the repeated
							// onScroll calls made while it is in flight do not send it again.
							mRequestedPageNo.put(_mCategory.mPageNo, true);

							mloadView = null;
							mFooterView = null;

							// A GridView cannot take footer views, so the loading view is looked
							// up in its parent layout.
							if (view instanceof GridView) {
								ViewGroup p = (ViewGroup) view.getParent();
								mloadView = p.findViewById(R.id.lab_footer);
							} else if (view instanceof ListView) {
								mFooterView = view.findViewById(R.id.lab_footer);
							}

							requestNextPage(_mCategory,
											new IDataTask.AbsOnAnyTimeCallBack() {
												@Override
												public void onPreExecuteCallBack(Object... objects) {
													if (mloadView != null)
														mloadView.setVisibility(View.VISIBLE);
													if (mFooterView != null) {
														mFooterView.setVisibility(View.VISIBLE);
													}
												}

												@Override
												public void onPostExecuteCallBack(Object... objects) {
													if (mFooterView != null) {
														mFooterView.setVisibility(View.GONE);
													}
													// The recommendation interface wraps the ViewObject
													// in a Response, while the other path may deliver it
													// bare, so both forms are accepted.
													if (!StringUtils.isEmptyArray(objects)) {
														// 适配
														ViewObject viewObject = (ViewObject) (objects[0] instanceof Response ? ((Response) objects[0])
																.getResponseData() : objects[0]);
														viewObjectReformed(viewObject);

														// An empty page posts nothing, and the page stays
														// marked as requested, so it is not fetched again.
														if (!ViewObjectFactory
																.isEmptyViewObject(viewObject)) {
															if (mHandler != null) {
																Message msg = new Message();
																msg.what = REFRESH_LIST;
																msg.obj = new Object[] {
																		viewObject, _mCategory, false };
																mHandler.sendMessage(msg);
															}
														}
													} else {
														// Only for a ListView: on no data it scrolls back by
														// one screen and marks the page false, so
														// isCanRequest allows a retry; a grid keeps the page
														// marked.
														if (view instanceof ListView) {
															((ListView) view)
																	.setSelection(((ListView) view)
																			.getCount()
																			- ((ListView) view)
																					.getChildCount());

															mRequestedPageNo.put(
																	_mCategory.mPageNo,
																	false);
														}
													}

													if (mloadView != null)
														mloadView.setVisibility(View.GONE);
												}
											});
						}
					}
				}
			};
			mView.setOnScrollListener(mOnScrollListener);
		}
	} // onDrawListening

	/**
	 * 下一页：排序或筛选后与第一页同一分类接口(每页30)，否则推荐接口
	 */
	private void requestNextPage(Category _mCategory, IDataTask.AbsOnAnyTimeCallBack callBack) {
		// True only after a sort or filter result is drawn, so later pages follow the same sorted
		// or filtered query.
		if (mPageByCategory) {
			ControllerManager.getIface2DataHessianHandler().handGetCategoryViewObjectRequst(this.TAG, _mCategory,
					(_mCategory._id != CategoryFactory.INDEX._id ? "_pc, t_pc,_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_as,desc,_sc,k_word,v2_img"
							: "_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn"), 30, callBack);
		} else {
			ControllerManager.getIface2DataHessianHandler().handGetRecommendViewObjectRequst(this.TAG, _mCategory, "m_lizard",
					null, FETCH_SIZE, callBack);
		}
	}

	@Override
	public void onClick(View v) {

		// The clone starts at page "1" and is used by the filter panel, so selections never touch
		// mCategory directly.
		Category _mCategory = CategoryFactory.cloneAll(mCategory);
		_mCategory.mPageNo = 1 + ""; // "1"
		switch (v.getId()) {
		case R.id.phoneCategoryLeafBtn:

			ControllerManager.getRequestController().addDBTask(
					new DBTaskGetCategoryInfo(new AbstractTask.CallBack() {
						@Override
						@SuppressWarnings("unchecked")
						public void callBack(int status, final Object object) {

							List<_C> mCObjList = (List<_C>) object;
							// If no category data is stored locally, tags are fetched over the
							// network first, and the panel opens only if that response passes the
							// non-empty check.
							if (StringUtils.isEmptyList(mCObjList)) {

								PhoneMyPopularHits.this
										.showLoadingBar(mActivity
												.getString(R.string.loading_data));

								ControllerManager
										.getIface2DataHessianHandler()
										.handGetCategoryTags(
												CategoryFactory.INDEX,
												PhoneMyPopularHits.this.TAG,
												new IDataTask.AbsOnAnyTimeCallBack() {

													@Override
													public void onPostExecuteCallBack(
															Object... objects) {
														if (!StringUtils
																.isEmptyArray(objects, 1)) {
															filterLayoutShow(_mCategory);
														}
														PhoneMyPopularHits.this
																.dismissLoadingBar();
													}

												});
							} else {
								filterLayoutShow(_mCategory);
							}
						} // callBack
					}));

			break;

		case R.id.phoneCategorySortBtn:

			// Built once, then rebuilt after an option is picked, because each option handler sets
			// mPopWindow to null.
			if (mPopWindow == null) {

				View selectView = UIUtils.inflateView(mActivity,
						R.layout.phone_cate_sort_choice, null);
				TextView bt = (TextView) selectView
						.findViewById(R.id.sort_hot);
				// 添加点击监听器
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						mPhoneCategorySortChoinceBtn.setText(bt.getText());
						mPhoneCategorySortChoinceBtn.setVisibility(View.VISIBLE);
						// An option only triggers sortClick while the popup is showing.
						if (mPopWindow.isShowing()) {
							mPopWindow.dismiss();
							mPopWindow = null;
							sortClick(0);
						}

					}
				});

				TextView bt2 = (TextView) selectView
						.findViewById(R.id.sort_new);
				// 添加点击监听器
				bt2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						mPhoneCategorySortChoinceBtn.setText(bt2.getText());
						mPhoneCategorySortChoinceBtn.setVisibility(View.VISIBLE);
						if (mPopWindow.isShowing()) {
							mPopWindow.dismiss();
							mPopWindow = null;
							sortClick(1);

						}

					}
				});

				TextView bt3 = (TextView) selectView
						.findViewById(R.id.sort_good);
				// 添加点击监听器
				bt3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						mPhoneCategorySortChoinceBtn.setText(bt3.getText());
						mPhoneCategorySortChoinceBtn.setVisibility(View.VISIBLE);
						if (mPopWindow.isShowing()) {
							mPopWindow.dismiss();
							mPopWindow = null;
							sortClick(2);
						}

					}
				});

				mPopWindow = new PopupWindow(selectView,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

			}

			// The button acts as a toggle; the sort label is hidden while the popup is open and
			// made visible again by the option handlers or hidePopupWindow.
			if (mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			} else {

				mPhoneCategorySortChoinceBtn.setVisibility(View.INVISIBLE);

				// 排序列表加载
				mPopWindow.showAsDropDown(mPhoneCategorySortChoinceBtn, -10,
						-mPhoneCategorySortChoinceBtn.getHeight() - 10);

			}

			break;
		}
	}

	/**
	 * 排序
	 *
	 * @param index
	 *            排序选项的位置
	 */
	public void sortClick(int index) {

		Category _mCategory = CategoryFactory.cloneAll(mCategory);
		_mCategory.mPageNo = 1 + ""; // "1"
		filterLayoutHidden();
		// 初始化排序字段
		switch (index) {
		case 0:
			// Index 0 gives "6" for _id 1 and "0" otherwise, index 1 gives "5", index 2 gives "4";
			// any other index keeps the cloned sort.
			_mCategory.mSort = (mCategory._id == 1 ? "6" : "0");
			break;
		case 1:
			_mCategory.mSort = "5";
			break;
		case 2:
			_mCategory.mSort = ("4");
			break;

		default:
			break;
		}
		// 与原来排序相同则不处理
		if (_mCategory.mSort.equals(currentSortId)) {
			return;
		} else {
			currentSortId = _mCategory.mSort;
		}
		showLoadingBar(mActivity.getString(R.string.loading_data));

		ControllerManager
				.getIface2DataHessianHandler()
				.handGetCategoryViewObjectRequst(
						this.TAG,
						_mCategory,
						(_mCategory._id != CategoryFactory.INDEX._id ? "_pc, t_pc,_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_as,desc,_sc,k_word,v2_img"
								: "_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn"),
						30, new IDataTask.AbsOnAnyTimeCallBack() {
							@Override
							public void onPostExecuteCallBack(Object... objects) {
								if (!StringUtils.isEmptyArray(objects)) {
									setSortTxtColor(index, false, true);
									mPageByCategory = true;
									// Passing true builds a new adapter and clears the page
									// record, and onDraw adopts the sorted clone as mCategory
									// because its _id matches.
									PhoneMyPopularHits.this.onDraw(objects[0],
											_mCategory, true);
								}
								PhoneMyPopularHits.this.dismissLoadingBar();
							}
						});
	}

	/**
	 * 打开筛选面板(已打开则收起)，选中标签后取所选标签的第一页
	 */
	private void filterLayoutShow(final Category _mCategory) {

		// Acts as a toggle; when init reports zero items no panel is shown and no listener is set.
		if (mFilterLinearLayout.getVisibility() == View.VISIBLE) {
			filterLayoutHidden();
		} else if (mFilterLinearLayout.init(mActivity, _mCategory) > 0) {
			mFilterLinearLayout.setOnItemClick(new CategoryFilterLinearLayout.OnItemClick() {
				@Override
				public void onItemClick(_C[] cSelectedObj) {
					// Every selection writes into the same clone that was passed in, so tag
					// choices build on that clone's earlier state.
					_mCategory.setCategoryId(cSelectedObj);
					showLoadingBar(mActivity.getString(R.string.loading_data));
					ControllerManager
							.getIface2DataHessianHandler()
							.handGetCategoryViewObjectRequst(
									PhoneMyPopularHits.this.TAG,
									_mCategory,
									(_mCategory._id != CategoryFactory.INDEX._id ? "_pc, t_pc,_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_as,desc,_sc,k_word,v2_img"
											: "_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn"),
									30, new IDataTask.AbsOnAnyTimeCallBack() {
										@Override
										public void onPostExecuteCallBack(Object... objects) {
											if (!StringUtils.isEmptyArray(objects)) {
												mPageByCategory = true;
												PhoneMyPopularHits.this.onDraw(objects[0],
														_mCategory, true);
											}
											PhoneMyPopularHits.this.dismissLoadingBar();
										}
									});
				}
			});
			mFilterLinearLayout.luancher(true);
			if (mPhoneCategoryLeafBtn != null)
				mPhoneCategoryLeafBtn.setSelected(true);
		}
	}

	/**
	 * 分类页面收缩
	 */
	private void filterLayoutHidden() {

		if (mFilterLinearLayout != null
				&& mFilterLinearLayout.getVisibility() == View.VISIBLE) {
			mFilterLinearLayout.luancher(false);
			if (mPhoneCategoryLeafBtn != null)
				mPhoneCategoryLeafBtn.setSelected(false);
		}
	}

	@Override
	public boolean isCanRequest(String key) {
		// A page marked true is refused; an unmarked page, or one marked false after an empty list
		// result, falls through to the superclass check.
		return (mRequestedPageNo.get(key) != null && mRequestedPageNo.get(key) == true) ? false
				: super.isCanRequest(this.TAG);

	}

	@Override
	public void release() {
		super.release();
		// Exceptions during cleanup are caught and ignored; the filter layout is released only
		// when an adapter exists.
		try {

			if (addHeadView != null)
				addHeadView.removeAllViews();
			if (mCategoryAdapter != null) {
				mCategoryAdapter.releaseImageCache();
				mCategoryAdapter.cleanDate();
				mFilterLinearLayout.release();
				mFilterLinearLayout.removeAllViews();
			}

			mViewObject = null;

		} catch (Exception e) {
		}
		System.gc();
	}

	/**
	 * Only drops the static reference; unlike onDestroy it releases nothing.
	 */
	public void cleanInstance() {
		_instance = null;
	}

	public void setSortTxtColorForPopWindows() {
		setSortTxtColor(10, false, false);
	}

	/**
	 * Called on every scroll state change, so scrolling closes the popup and also restores the
	 * sort label that was hidden when it opened.
	 */
	public void hidePopupWindow() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();

		}
		if (mPhoneCategorySortChoinceBtn != null)
			mPhoneCategorySortChoinceBtn.setVisibility(View.VISIBLE);
	}
}
