/*
 * Shows one category's albums in a grid on a phone screen, adds pages as the user scrolls, and
 * lets the user re-query by sort order, by a tag filter panel, or by a horizontal strip of hot
 * words. onCreate stores the Category it is given, binds the views and requests page one. Every
 * later request sends a cloned Category to the data handler, and each result ends in onDraw, which
 * either rebuilds the grid adapter or appends to the existing one. Scroll paging records requested
 * page numbers in mRequestedPageNo so a page is not asked for twice, and it delivers results
 * through mHandler with the refresh flag set to false. currentSortId and mBaseLeafCategories carry
 * the chosen sort and the starting tags so that later hot-word requests keep them.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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

import hessian.RecommendAlbum;
import hessian.ViewObject;
import hessian.CategoryInfo;
import hessian._C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.commonphonepad.view.CategoryFilterLinearLayout;
import org.velreren.android.commonphonepad.view.HorizontalListView;
import org.velreren.android.commonphonepad.view.QYScrollView;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.adapter.phone.CategoryAdapter;
import org.velreren.android.video.adapter.phone.CategorySortListAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetCategoryInfo;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetHotWordInfo;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;
import org.velreren.android.video.controllerlayer.utils.ClientTypeMethod;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneCategoryListUI extends AbstractUI {
	/**
	 * Passed to CategoryAdapter as its image cache size each time the adapter is rebuilt.
	 */
	private static final int IMAGE_CACHE_SIZE = 60;
	private TextView mPhoneCategoryEmptyText;
	private ListView mPhoneCategoryListView;
	private GridView mPhoneCategoryGridView;
	/** 三级标签 * */
	private Button mPhoneCategoryLeafBtn;
	private TextView mPhoneCategorySortChoinceBtn;
	private CategoryFilterLinearLayout mFilterLinearLayout;
	private HorizontalListView mPhoneCategoryFilterListView;
	/**
	 * Shared instance returned by getInstance; it lives until onDestroy or cleanInstance sets it
	 * back to null.
	 */
	private static PhoneCategoryListUI _instance;
	/**
	 * Category currently on screen; onDraw replaces it with the category that came back with a
	 * result, which is how the page number advances after scroll paging.
	 */
	private Category mCategory;
	private AbstractBaseAdapter mCategoryAdapter;
	private PopupWindow mPopWindow;
	private AbsListView.OnScrollListener mOnScrollListener;
	/**
	 * Because this is always true, a grid view's scroll paging looks up the lab_footer loading
	 * marker in the grid's parent.
	 */
	private static final boolean ifLoadMarkor = true;
	/**
	 * Maps a page number string to true once that page has been requested, or to false when a
	 * list-view page came back empty and may be asked for again; a full refresh clears it.
	 */
	private Map<String, Boolean> mRequestedPageNo;
	/**
	 * When false, the next onDrawList feeds new data into the existing adapter; when true, it
	 * builds a new adapter.
	 */
	private boolean ifRefreshList = true;
	private boolean ifGridStyle = true;
	private boolean ifRefreshCategoryFilter = true;
	private QYScrollView mQyScrollView;
	private LinearLayout addHeadView = null;
	private boolean jumpFromIndexView = false;
	private boolean ifQYGridStyle = true;
	private View mloadView = null;
	
	private static final int REFRESH_LIST = 1;
	private static final int REFRESH_GRID = 2;
	
    private List<String> hotwordsortList = new ArrayList<String>();
    private List<String> hotwordsortNList = new ArrayList<String>();
	protected ImageView mPhoneCategoryLeftArrow;
	protected ImageView mPhoneCategoryRightArrow;
	private CategorySortListAdapter mhotwordAdapter;
	/**
	 * Holds the selected hot word name; it is set to the first parsed name when the strip is built
	 * and is compared on each tap so that a repeated tap is ignored.
	 */
	public static String mCurrentHotword = "全部";
	/**
	 * Sort code of the last request; sortClick skips a request when the chosen code matches it,
	 * and getSortData sends it with hot-word requests.
	 */
	private String currentSortId = "0";
	/**
	 * Leaf categories as passed to onCreate; getSortData appends hot-word parts to this value
	 * rather than to the current one, so successive taps do not build on each other.
	 */
	private String mBaseLeafCategories;
	
	public boolean isJumpFromIndexView() {
		return jumpFromIndexView;
	}

	/**
	 * Both message kinds hand their Object[] payload to onDraw; scroll paging posts REFRESH_LIST
	 * with {viewObject, category, false} so the new page is appended on the handler's thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				if(msg.obj instanceof Object[]){
					onDraw((Object[]) msg.obj);
				}
				break;
			case REFRESH_GRID:
				if(msg.obj instanceof Object[]){
					onDraw((Object[]) msg.obj);
				}
				break;
			}
		};
	};
	
	private PhoneCategoryListUI(Activity mActivity) {
		super(mActivity);
	}

	/**
	 * Lazily creates the shared instance; while one exists, the Activity passed on later calls is
	 * ignored.
	 */
	public static PhoneCategoryListUI getInstance(Activity mActivity) {
		if (_instance == null) {
			_instance = new PhoneCategoryListUI(mActivity);
		}
		return _instance;
	}

	/* (non-Javadoc)
	 * @see org.velreren.android.video.ui.AbstractUI#onPause(java.lang.Object[])
	 */
	@Override
	public boolean onPause(Object... objs) {
		super.onPause(objs);
		return false;
	}

	/* (non-Javadoc)
	 * @see org.velreren.android.video.ui.AbstractUI#onResume(java.lang.Object[])
	 */
	@Override
	public boolean onResume(Object... objs) {
		super.onResume(objs);
		return false;
	}

	/* (non-Javadoc)
	 * @see org.velreren.android.video.ui.AbstractUI#onDestroy()
	 */
	@Override
	public boolean onDestroy() {
		super.onDestroy();
		// Cleared before release so the next getInstance builds a fresh instance.
		_instance = null;
		release();
		return false;
	}

	@Override
	public boolean onCreate(Object... objects) {
		setCurrentUI();
		setNaviBar(R.id.naviCate);
		includeView = UIUtils.inflateView(mActivity, R.layout.phone_inc_category_list, null);
		MyFavorImageView = (ImageView)mActivity.findViewById(R.id.naviMy);
		// The first argument is the Category to show; with no arguments mCategory keeps its
		// previous value.
		if (!StringUtils.isEmptyArray(objects)){
			mCategory = (Category) objects[0];
		}
		// When at least two arguments are passed, the screen is marked as entered from the index
		// view.
		if (!StringUtils.isEmptyArray(objects, 2)){
			jumpFromIndexView = true;
		}else{
			jumpFromIndexView = false;
		}
		findView();
		setOnClickListener();
		// The map is reused across creations and emptied so that page marks from an earlier
		// category cannot block paging.
		if(mRequestedPageNo==null){
			mRequestedPageNo = new HashMap<String, Boolean>();
		}else{
			mRequestedPageNo.clear();
		}
		if (mCategory != null) {
			setTopTitle(R.drawable.phone_title_albumbank);
			setReturnView(R.drawable.phone_title_albumbank, 0, R.id.naviCate);
			// Saved before any hot-word request changes the leaf categories.
			mBaseLeafCategories = mCategory.mLeafCategories;
			ifRefreshCategoryFilter = true;
			this.showLoadingBar(mActivity.getString(R.string.loading_data));
			getCategoryDate_FirstPage();
		}
		includeView.setTag(this);
		showUI();
		return false;
	}

	@Override
	public boolean findView() {
		if (includeView != null) {
			mPhoneCategoryEmptyText = (TextView) includeView.findViewById(R.id.phoneCategoryEmptyText);
			mPhoneCategoryListView = (ListView) includeView.findViewById(R.id.phoneCategoryListView);
			mPhoneCategoryGridView = (GridView) includeView.findViewById(R.id.phoneCategoryGridView);
			mPhoneCategoryLeafBtn = (Button) includeView.findViewById(R.id.phoneCategoryLeafBtn);
			mPhoneCategorySortChoinceBtn = (TextView) includeView.findViewById(R.id.phoneCategorySortBtn);
			mFilterLinearLayout = (CategoryFilterLinearLayout) includeView.findViewById(R.id.phoneCategoryFilterLayout);
			mPhoneCategoryFilterListView = (HorizontalListView) includeView.findViewById(R.id.phoneCategoryFilterListView);
			mPhoneCategoryLeftArrow = (ImageView) includeView.findViewById(R.id.phoneLeftArrow);
			mPhoneCategoryRightArrow = (ImageView) includeView.findViewById(R.id.padRightArrow);
			redHeartImageView =(ImageView)includeView.findViewById(R.id.heart_phone_category);
			// Grids on screens sized from 6.7 to 7.3 inclusive get four columns; other sizes keep
			// the column count from the layout.
			if(mPhoneCategoryGridView!=null&&ClientTypeMethod.getScreenSize()>=6.7f&&ClientTypeMethod.getScreenSize()<=7.3f){
				mPhoneCategoryGridView.setNumColumns(4);
			}
		}
		// Hot words are loaded each time the views are bound; parsing reads mCategory, which
		// onCreate sets before calling findView.
		getHotWordSort();
		return false;
	}
	
	/**
	 * Picks the default sort from the category id (1 gives "6", 4 gives "0", any other gives "5"),
	 * records it as currentSortId and requests 29 items for id 1 or 30 otherwise. The field list
	 * depends on whether the category is the INDEX category.
	 */
	private void getCategoryDate_FirstPage() {
		mCategory.mSort = mCategory._id == 1 ? "6" : mCategory._id == 4?"0" : "5";
		currentSortId = mCategory.mSort;
		ControllerManager.getIface2DataHessianHandler().handGetCategoryViewObjectRequst(TAG, mCategory, mCategory._id != CategoryFactory.INDEX._id ?"_pc, t_pc,_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_as,desc,_sc,k_word,v2_img":"_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn",
				mCategory._id == 1 ? 29 : 30, new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... objects) {
						if (!StringUtils.isEmptyArray(objects)) {
							mViewObject = (ViewObject) objects[0];
							// Called with one argument, so onDraw does no category check and the
							// refresh flag defaults to true, which builds a new adapter.
							onDraw(mViewObject);
						}
						dismissLoadingBar();
					}
				});
	}

	@Override
	public boolean setOnClickListener() {
		setOnClickListening(R.id.phoneCategoryLeafBtn);
		setOnClickListening(R.id.phoneCategorySortBtn);
		return false;
	}

	@Override
	public boolean onDraw(Object... objects) {
		if (!StringUtils.isEmptyArray(objects)) {
			if(mPhoneCategoryGridView != null){
				mViewObject = (ViewObject) objects[0];
				if (!StringUtils.isEmptyArray(objects, 2)){
					// A result whose category id differs from the one on screen is dropped, so a
					// late reply for another category cannot replace the grid.
					if(mCategory._id != ((Category) objects[1])._id){
						return false;
					}
					mCategory = (Category) objects[1];
				}
				// On an empty result the empty text is shown and the grid is hidden; the adapter
				// keeps its old data.
				if (ViewObjectFactory.isEmptyViewObject(mViewObject)) {
					if(mPhoneCategoryEmptyText != null){
						mPhoneCategoryEmptyText.setVisibility(View.VISIBLE);
					}
					if(mPhoneCategoryGridView != null){
						mPhoneCategoryGridView.setVisibility(View.GONE);
					}
				} else {
					if(mPhoneCategoryEmptyText != null){
						mPhoneCategoryEmptyText.setVisibility(View.GONE);
					}
					ifGridStyle = true;
					// With no flag, the result is treated as a full refresh.
					if(!StringUtils.isEmptyArray(objects, 3)){
						ifRefreshList = (Boolean) objects[2];
					}else{
						ifRefreshList = true; 
					}
					// A full refresh clears the page marks so that scroll paging starts again from
					// the new data.
					if(ifRefreshList){
						mRequestedPageNo.clear();
					}
					onDrawList();
				}
			}
		}
		return false;
	}

	/**
	 * Either pushes mViewObject into the existing adapter for an append or builds a new
	 * CategoryAdapter and attaches click and long-click listeners. In both cases the scroll
	 * listener is then re-evaluated against the new data.
	 */
	private void onDrawList() {
		if( mPhoneCategoryGridView != null ){
			AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {	
					MyfavorAnimation.startAnimationForLike(view, MyFavorImageView,redHeartImageView, mActivity);					
					return true;
				}
			};
			AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					filterLayoutHidden();
					// Items tagged "footer" are skipped; any other item's tag is played as a
					// RecommendAlbum, with the category id and leaf categories in statistics slots
					// 2 and 3.
					if(view.getTag()==null||!view.getTag().equals("footer")){
						Object[] mForStatistics = getForStatistics(3);
						mForStatistics[2] = mCategory._id;	//标签ID
						mForStatistics[3] = mCategory.mLeafCategories;//标签名
						ControllerManager.getPlayerController().play(mActivity, (RecommendAlbum) view.getTag(), mForStatistics, CartoonPlayerActivity.class);
					}
				}
			};
			if(!ifRefreshList && mCategoryAdapter != null){
				mCategoryAdapter.setData(mViewObject, mCategory);
				mCategoryAdapter.notifyDataSetChanged();
			}else{
					mCategoryAdapter = new CategoryAdapter(mActivity, mViewObject, IMAGE_CACHE_SIZE);
					mPhoneCategoryGridView.setAdapter(mCategoryAdapter);
					mPhoneCategoryGridView.setVisibility(View.VISIBLE);
					mPhoneCategoryGridView.setOnItemClickListener(mOnItemClickListener);
					mPhoneCategoryGridView.setOnItemLongClickListener(mOnItemLongClickListener);
			}
			onDrawListening(mPhoneCategoryGridView);
		}
	}
	
	
	/**
	 * Adds the lab_footer view to the list view once, tags it "footer" and shows it, reusing it
	 * while present; with false it removes the footer if found.
	 */
	private void onDrawFooterView(boolean ifAdd) {
		if(mPhoneCategoryListView!=null){
			View v = mPhoneCategoryListView.findViewById(R.id.lab_footer);
			if(ifAdd){
				if(v==null){
					v = UIUtils.inflateView(mActivity, R.layout.lab_footer, null);
					v.setTag("footer");
					mPhoneCategoryListView.addFooterView(v);
				}
				v.setVisibility(View.VISIBLE);		
			}else{
				if(v!=null){
					mPhoneCategoryListView.removeFooterView(v);
				}
			}
		}
	}
	
	
	/**
	 * When ViewObjectFactory.hasMore reports no further pages, the scroll listener is set to null,
	 * which turns paging off for that view.
	 */
	private void onDrawListening(final AbsListView mView) {
		if(mViewObject != null && mCategory != null && mView != null){
			if(!ViewObjectFactory.hasMore(mViewObject, mCategory)){
				mOnScrollListener = null;
			}else{
				mOnScrollListener = new AbsListView.OnScrollListener() {
					private View mloadView = null;
					private View mFooterView = null;
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						filterLayoutHidden();
						hidePopupWindow();
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						Category _mCategory;
						// Fires when the last visible row reaches the end of a list longer than
						// one screen: with first 24, visible 6 and total 30, 24+6 >= 30 and 30 >
						// 6, so if mPageNo is "2" the clone asks for page "3".
						if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > visibleItemCount) {
							_mCategory = CategoryFactory.clone(mCategory);
							_mCategory.mPageNo = String.valueOf(StringUtils.toInt(_mCategory.mPageNo, 0) + 1);
							if (isCanRequest(_mCategory.mPageNo)) {
								// Marked before the request is sent so that the many onScroll
								// calls made while waiting do not send the same page again.
								mRequestedPageNo.put(_mCategory.mPageNo, true);
								mloadView = null;
								mFooterView = null;
								// A grid's loading marker sits in its parent, while a list's
								// marker is its own footer view.
								if(ifLoadMarkor && view instanceof GridView){
									ViewGroup p = ((ViewGroup)view.getParent());
									mloadView = p.findViewById(R.id.lab_footer);
								}else if(view instanceof ListView){
									mFooterView = view.findViewById(R.id.lab_footer);
								}
								ControllerManager.getIface2DataHessianHandler().handGetCategoryViewObjectRequst(TAG, _mCategory, _mCategory._id != CategoryFactory.INDEX._id ?"_pc, t_pc,_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_as,desc,_sc,k_word,v2_img":"_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn", 30, new IDataTask.AbsOnAnyTimeCallBack() {
											@Override
											public void onPreExecuteCallBack(Object... objects) {
												if(ifLoadMarkor && mloadView != null){
													mloadView.setVisibility(View.VISIBLE);
												}
												if(mFooterView!=null){
													mFooterView.setVisibility(View.VISIBLE);
												}
											};
											
											@Override
											public void onPostExecuteCallBack(Object... objects) {
												if(mFooterView!=null){
													mFooterView.setVisibility(View.GONE);
												}
												// A non-empty page goes through mHandler with
												// refresh false, so it is appended, and onDraw
												// adopts _mCategory with its advanced page number.
												if (!StringUtils.isEmptyArray(objects) && !ViewObjectFactory.isEmptyViewObject(objects[0])) {
													if(mHandler!=null){
														Message msg = new Message();
														msg.what = REFRESH_LIST;
														msg.obj = new Object[]{objects[0], _mCategory, false};
														mHandler.sendMessage(msg);
													}
												} else {
													// For a list view, an empty reply scrolls back and
													// resets the page mark to false so the page can be
													// requested again; for a grid the mark stays true.
													if(view instanceof ListView){
														view.setSelection(view.getCount() - view.getChildCount());
														mRequestedPageNo.put(_mCategory.mPageNo, false);
													}
												}
												if(ifLoadMarkor && mloadView != null){
													mloadView.setVisibility(View.GONE);
												}
											}
										});
							}
						}
					}
				};
			}
			mView.setOnScrollListener(mOnScrollListener);		
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons work on a full clone set to page 1, so mCategory is not changed until a
		// result is drawn.
		Category _mCategory = CategoryFactory.cloneAll(mCategory);
		_mCategory.mPageNo = "1";
		switch (v.getId()) {
		case R.id.phoneCategoryLeafBtn:
			// Reads stored category info first; if none is stored, tags are fetched from the
			// network, and the filter panel opens only when that reply has at least one element.
			ControllerManager.getRequestController().addDBTask(new DBTaskGetCategoryInfo(new AbstractTask.CallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void callBack(int responseCode,Object responseData) {
					 final List<CategoryInfo> mCObjList = (List<CategoryInfo>) responseData;
					 if(StringUtils.isEmptyList(mCObjList)){
						 showLoadingBar(mActivity.getString(R.string.loading_data));
						 ControllerManager.getIface2DataHessianHandler().handGetCategoryTags(CategoryFactory.INDEX, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
								@Override
								public void onPostExecuteCallBack(Object... objects) {
									if(!StringUtils.isEmptyArray(objects, 1)){
										filterLayoutShow(_mCategory);
									}
									dismissLoadingBar();
								}
							});
					 }else{
						 filterLayoutShow(_mCategory);
					 }
				}
			}));
			
			break;
		case R.id.phoneCategorySortBtn:
			// The popup is built on first use; each of its three choices copies its label onto the
			// sort button, closes the popup, sets it to null so the next tap rebuilds it, and
			// calls sortClick with 0, 1 or 2.
			if (mPopWindow == null) {
				View selectView = UIUtils.inflateView(mActivity, R.layout.phone_cate_sort_choice, null);
				TextView SortButton = (TextView) selectView.findViewById(R.id.sort_hot);
				SortButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPhoneCategorySortChoinceBtn.setText(((TextView) v).getText());
						mPhoneCategorySortChoinceBtn.setVisibility(View.VISIBLE); 
						if (mPopWindow.isShowing()) {
							mPopWindow.dismiss();
							mPopWindow = null;
							sortClick(0);
						}
					}
				});

				TextView SortJoinButton = (TextView)selectView.findViewById(R.id.sort_new);
				SortJoinButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPhoneCategorySortChoinceBtn.setText(((TextView) v).getText());
						mPhoneCategorySortChoinceBtn.setVisibility(View.VISIBLE); 
						if (mPopWindow.isShowing()) {
							mPopWindow.dismiss();
							mPopWindow = null;
							sortClick(1);
						}
					}
				});
				
				TextView SortPlayButton = (TextView)selectView.findViewById(R.id.sort_good);
				SortPlayButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPhoneCategorySortChoinceBtn.setText(((TextView) v).getText());
						mPhoneCategorySortChoinceBtn.setVisibility(View.VISIBLE); 
						if (mPopWindow.isShowing()) {
							mPopWindow.dismiss();
							mPopWindow = null;
							sortClick(2);
						}
					}
				});
				
				
				// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
				mPopWindow = new PopupWindow(selectView, -2, -2);
			}
			if (mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			} else {
				// The sort button is hidden while the popup shows, offset 10 left and up by its
				// height plus 10 so the popup covers it; hidePopupWindow makes it visible again.
				mPhoneCategorySortChoinceBtn.setVisibility(View.INVISIBLE);
				mPopWindow.showAsDropDown(mPhoneCategorySortChoinceBtn, -10, -mPhoneCategorySortChoinceBtn.getHeight()-10);
			}
			break;

		}
	}
	
	
	/**
	 * Maps a position to a sort code: 0 gives "6" for category 1 or "0" otherwise, 1 gives "5" and
	 * 2 gives "4"; any other position keeps the cloned code. A request is sent only when the code
	 * differs from currentSortId; for example, category 2 opens with "5", so choosing position 1
	 * sends nothing.
	 */
	public void sortClick(final int position){
		final Category _mCategory = CategoryFactory.cloneAll(mCategory);
		_mCategory.mPageNo = "1";
		filterLayoutHidden();
		switch(position){
		case 0:
			_mCategory.mSort = mCategory._id == 1 ? "6" : "0";
			break;
		case 1:
			_mCategory.mSort = "5";
			break;
		case 2:
			_mCategory.mSort = "4";
			break;
		}
		if(!_mCategory.mSort.equals(currentSortId)){
			// Updated before the request is sent, so it holds the new code even when the reply is
			// empty.
			currentSortId = _mCategory.mSort;
			showLoadingBar(mActivity.getString(R.string.loading_data));
			ControllerManager.getIface2DataHessianHandler().handGetCategoryViewObjectRequst(TAG, _mCategory, _mCategory._id != CategoryFactory.INDEX._id ?"_pc, t_pc,_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_as,desc,_sc,k_word,v2_img":"_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn", 30, new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					if(!StringUtils.isEmptyArray(objects)){
						setSortTxtColor(position, false, true);
						// Refresh true, so onDraw builds a new adapter and clears the page marks.
						onDraw(objects[0], _mCategory, true);
					}
					dismissLoadingBar();
				}
			});
		}
	}

	/** Opens the filter panel on the stored tags, or closes it when open; a pick loads page 1 of the chosen tags. */
	private void filterLayoutShow(final Category _mCategory) {
		// init returns a count, and the panel opens only when that count is above zero; each pick
		// writes the selected tags into the same clone before requesting it.
		if(mFilterLinearLayout.getVisibility() == View.VISIBLE){
			filterLayoutHidden();
		}else if(mFilterLinearLayout.init(mActivity, _mCategory) > 0){
			mFilterLinearLayout.setOnItemClick(new CategoryFilterLinearLayout.OnItemClick() {
				@Override
				public void onItemClick(_C[] cSelectedObj) {
					_mCategory.setCategoryId(cSelectedObj);
					showLoadingBar(mActivity.getString(R.string.loading_data));
					ControllerManager.getIface2DataHessianHandler().handGetCategoryViewObjectRequst(TAG, _mCategory, _mCategory._id != CategoryFactory.INDEX._id ?"_pc, t_pc,_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_as,desc,_sc,k_word,v2_img":"_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn", 30, new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(Object... objects) {
							if(!StringUtils.isEmptyArray(objects)){
								onDraw(objects[0], _mCategory, true);
							}
							dismissLoadingBar();
						}
					});
				}
			});
			mFilterLinearLayout.luancher(true);
			mPhoneCategoryLeafBtn.setSelected(true);
		}
	}

	private void filterLayoutHidden() {
		// Does nothing when the panel is absent or already hidden.
		if(mFilterLinearLayout!=null && mFilterLinearLayout.getVisibility() == View.VISIBLE){
			mFilterLinearLayout.luancher(false);
			if(mPhoneCategoryLeafBtn!=null){
				mPhoneCategoryLeafBtn.setSelected(false);
			}
		}
	}
	
	@Override
	public boolean isCanRequest(String key) {
		// A page may be requested when it has no mark or a false mark, and the base class also
		// allows requests for TAG.
		return (mRequestedPageNo.get(key) == null || mRequestedPageNo.get(key) == false) && super.isCanRequest(TAG);
	}

	@Override
	public void release() {
		super.release();
		try{
			if(addHeadView!=null){
				addHeadView.removeAllViews();
			}
			if (mCategoryAdapter != null) {
				mCategoryAdapter.releaseImageCache();
				mCategoryAdapter.cleanDate();
				mFilterLinearLayout.release();
				mFilterLinearLayout.removeAllViews();
			}
			mViewObject = null;
		}catch(Exception e){}
		System.gc();
	}

	public void cleanInstance() {
		_instance = null;
	}
	
	/**
	 * Uses hot words stored in the database; when none are stored, it fetches category tags from
	 * the network and builds the strip from the reply's preset_keys.
	 */
	private void getHotWordSort(){
		ControllerManager.getRequestController().addDBTask(new DBTaskGetHotWordInfo(new AbstractTask.CallBack(){
			public void callBack(int responseCode,Object responseData) {
				final Map<Integer, List<String>> mDBhotwordMap = (Map<Integer, List<String>>) responseData;
				if(StringUtils.isEmptyMap(mDBhotwordMap)){
					ControllerManager.getIface2DataHessianHandler().handGetCategoryTags(CategoryFactory.INDEX, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(Object... objects) {
							if(!StringUtils.isEmptyArray(objects, 1)){
								if(((ViewObject)objects[0]).preset_keys == null){return;}
								initHotWordUI(((ViewObject)objects[0]).preset_keys);
							}
							dismissLoadingBar();
						}
					});
				}else{
					initHotWordUI(mDBhotwordMap);
				}
			}				
		}));
	}
	
	/**
	 * Parses the map for the current category, selects the first name, fills the horizontal strip
	 * and sets the strip's height to the height of the default tag bitmap.
	 */
	public void initHotWordUI(Map<Integer, List<String>> mHotWordMap){
		paraseHotWord(mHotWordMap);
		if(hotwordsortNList!=null&&hotwordsortNList.size()>0){
			mCurrentHotword=hotwordsortNList.get(0);
		}
		mhotwordAdapter=new CategorySortListAdapter(mActivity,mPhoneCategoryFilterListView,hotwordsortNList);
		mPhoneCategoryFilterListView.setAdapter(mhotwordAdapter);
		int mCategory_ConvertView_default_bitmap = UIUtils.resource2Bitmap(mActivity,R.drawable.phone_category_tag_default).getHeight();
		ViewGroup.LayoutParams listLp = mPhoneCategoryFilterListView.getLayoutParams();
		listLp.height = mCategory_ConvertView_default_bitmap;
		mPhoneCategoryFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String s = hotwordsortNList.get(position);
				// A tap on the word already selected sends no request.
				if(!s.equals(mCurrentHotword)){
					mCurrentHotword = hotwordsortNList.get(position);
					mhotwordAdapter.notifyDataSetChanged();
					getSortData(position);
				}
			}
		});
		
		// Each arrow is hidden while the strip is at its own end and shown otherwise.
		mPhoneCategoryFilterListView.setOnHoriScroll(new HorizontalListView.OnHoriScroll() {
			@Override
			public void onScorll(boolean onStart, boolean onEnd) {
				if(mPhoneCategoryLeftArrow!=null){
					mPhoneCategoryLeftArrow.setVisibility(onStart?View.GONE:View.VISIBLE);
				}
				if(mPhoneCategoryRightArrow!=null){
					mPhoneCategoryRightArrow.setVisibility(onEnd?View.GONE:View.VISIBLE);
				}
			}
		});
		
	}
	
	
	/**
	 * For the current category id, each entry is split at the comma, and the second part is split
	 * at the colon into a key and a name, added at the same index of hotwordsortList and
	 * hotwordsortNList; "x,12~34:Foo" gives key "12~34" and name "Foo". Entries missing either
	 * separator are skipped, and with no category or no list for it both lists stay empty.
	 */
	public void paraseHotWord(Map<Integer, List<String>> mViewObject){
		hotwordsortList.clear();
		hotwordsortNList.clear();
		if(mCategory == null){
			return;
		}
		List<String> mCurrentHotWordList = mViewObject.get(mCategory._id);
		if(mCurrentHotWordList == null){
			return;
		}
		for(String s:mCurrentHotWordList){
			String[] fristStr = s.split("\\,");
			if(fristStr.length > 1 && fristStr[1] != null ){
				String[] secendStr = fristStr[1].split("\\:");
				if( secendStr.length > 1 && secendStr[0] != null && secendStr[1] != null ){
					hotwordsortList.add(secendStr[0]);
					hotwordsortNList.add(secendStr[1]);
				}
			}
		}
		
	}
	
	/**
	 * Index i points into hotwordsortList, which runs parallel to the names on screen. The
	 * category id becomes "<id>,<key>", and the leaf categories become the base plus the key's
	 * "~"-separated parts joined together: base "A" with key "12~34" gives "A1234". It requests
	 * page 1 with the current sort as a full refresh.
	 */
	public void getSortData(int i){
		final Category _mCategory=CategoryFactory.clone(mCategory);
        _mCategory.mCategoryId=String.valueOf(mCategory._id)+","+hotwordsortList.get(i);
        String[] hotwordsort = hotwordsortList.get(i).split("~");
        _mCategory.mLeafCategories = mBaseLeafCategories;
        for( String string : hotwordsort ){
        	_mCategory.mLeafCategories += string ;
        }
        _mCategory.mPageNo="1";
        _mCategory.mSort = currentSortId;
        PhoneCategoryListUI.getInstance(mActivity).showLoadingBar(mActivity.getString(R.string.loading_data));
		ControllerManager.getIface2DataHessianHandler().handGetCategoryViewObjectRequst(TAG, _mCategory, _mCategory._id != CategoryFactory.INDEX._id ?"_pc, t_pc,_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_as,desc,_sc,k_word,v2_img":"_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn", 30, new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				if(!StringUtils.isEmptyArray(objects)){
					onDraw(objects[0], _mCategory, true);
				}
				dismissLoadingBar();
			}
		});
	}
	public void setSortTxtColorForPopWindows(){
		setSortTxtColor(10, false, false);
	}

	/**
	 * Dismisses the popup without setting it to null, so the same popup is reused, and restores
	 * the sort button hidden when the popup opened.
	 */
	public void hidePopupWindow() {
		if(mPopWindow!=null&&mPopWindow.isShowing()){
			mPopWindow.dismiss();
		}
		if(mPhoneCategorySortChoinceBtn!=null){
			mPhoneCategorySortChoinceBtn.setVisibility(View.VISIBLE);
		}
		
	}

}
