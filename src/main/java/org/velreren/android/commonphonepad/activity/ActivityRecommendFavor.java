/*
 * onCreate reads the extras, wires the tab buttons and the grid, and opens the recommendation tab.
 * The recommendation adapter is created once and filled by an asynchronous request. The favourites
 * tab reads the favourite list from the database each time it is shown. Both tabs share one grid,
 * and the buttons' selected state records which tab is showing, which decides whether a late reply
 * may replace the grid's adapter. A grid click goes to play, which starts the player with a
 * four-slot statistics array and closes this screen.
 */
package org.velreren.android.commonphonepad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;
import hessian._A;

import java.util.List;

import org.velreren.android.commonphonepad.ui.adapter.RecommendAdapter;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.adapter.phone.FavorAdapterCartoon;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;
import org.velreren.android.video.playagent.ContinuePlayUtil;

/**
 * Shown when an album finished playing and nothing plays next by itself: albums recommended for
 * it, or the user's favourites. Extras "aid" (the finished album) and "EXTRA_NAME_FORSTATISTICS"
 * (its statistics, passed on to the next play).
 */
public class ActivityRecommendFavor extends Activity {
	private static final String TAG = "ActivityRecommendFavor";
	/**
	 * Passed to both adapters' constructors; only the recommendation adapter's image cache is
	 * released in onDestroy.
	 */
	private static final int IMAGE_CACHE_SIZE = 24;
	/**
	 * Area and count arguments sent with the recommendation request, both as strings.
	 */
	private static final String RECOMMEND_AREA = "ipad01";
	private static final String RECOMMEND_SIZE = "21";
	/** statistics entry types of the player: 7 played from a recommendation, 8 from favourites */
	private static final int FROM_RECOMMEND = 7;
	private static final int FROM_FAVOR = 8;

	/**
	 * -1 when the intent has no aid extra; it is still sent with the recommendation request.
	 */
	private int mAlbumId;
	/**
	 * May be null; play copies at most its first four entries.
	 */
	private String[] mForStatistics;
	private GridView mGridView;
	private TextView mEmptyText;
	private View mRecommendBtn;
	private View mFavorBtn;
	private RecommendAdapter mRecommendAdapter;
	/**
	 * Kept so that play hands LogicVar.mFObjList the same list the grid shows, which keeps the
	 * clicked position a valid index into it.
	 */
	private List<FavorObject> mFavorList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_recommend_favor);
		mAlbumId = getIntent().getIntExtra("aid", -1);
		mForStatistics = getIntent().getStringArrayExtra("EXTRA_NAME_FORSTATISTICS");

		// The grid is used without a null check, unlike the optional buttons, so a layout without
		// favorGridView fails here.
		mGridView = (GridView) findViewById(R.id.favorGridView);
		mEmptyText = (TextView) findViewById(R.id.empty_text);
		mRecommendBtn = findViewById(R.id.btn_recommend);
		mFavorBtn = findViewById(R.id.btn_favor);
		View back = findViewById(R.id.btn_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (mRecommendBtn != null) {
			mRecommendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRecommend();
				}
			});
		}
		if (mFavorBtn != null) {
			mFavorBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFavor();
				}
			});
		}
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// play gets the adapter's item for the position; items that are neither _A nor
				// FavorObject are ignored.
				play(parent.getAdapter().getItem(position), position);
			}
		});
		showRecommend();
	}

	private void showRecommend() {
		selectTab(true);
		// The adapter and its request are made only on the first visit; later visits reuse the
		// adapter with whatever the reply has filled in.
		if (mRecommendAdapter == null) {
			mRecommendAdapter = new RecommendAdapter(this, IMAGE_CACHE_SIZE);
			ControllerManager.getIface2DataHessianHandler().handGetRecommendViewObjectRequst(TAG, CategoryFactory.COMIC,
					RECOMMEND_AREA, StringUtils.toStr(mAlbumId, ""), RECOMMEND_SIZE, new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(Object... objects) {
							// Only a Response with code 200 fills the adapter; any other result
							// leaves its data as it was.
							if (!StringUtils.isEmptyArray(objects) && objects[0] instanceof Response
									&& ((Response) objects[0]).getResponseCode() == 200) {
								mRecommendAdapter.setData((ViewObject) ((Response) objects[0]).getResponseData());
							}
							// The reply may arrive after the user switched to favourites or left
							// the screen. The adapter is set again only while the screen is alive
							// and the recommendation tab is selected, and setting it again
							// recomputes the empty text.
							if (!isFinishing() && mRecommendBtn != null && mRecommendBtn.isSelected()) {
								setAdapter(mRecommendAdapter);
							}
						}

						@Override
						public void onNetWorkException(Object... objects) {
							// A network failure takes the same path with no arguments, so setData
							// is skipped but the grid and the empty text are still refreshed.
							onPostExecuteCallBack();
						}
					});
		}
		// Shown at once, before any reply, with whatever data the adapter holds.
		setAdapter(mRecommendAdapter);
	}

	private void showFavor() {
		selectTab(false);
		// Without a favourites database op the previous list is kept, which is null before the
		// first successful read.
		if (DataBaseFactory.mFavorOp != null) {
			mFavorList = DataBaseFactory.mFavorOp.getFavors(-1);
		}
		// A new adapter each time, so the grid reflects the list just read.
		setAdapter(new FavorAdapterCartoon(this, mFavorList, IMAGE_CACHE_SIZE));
	}

	private void selectTab(boolean recommend) {
		if (mRecommendBtn != null) {
			mRecommendBtn.setSelected(recommend);
		}
		if (mFavorBtn != null) {
			mFavorBtn.setSelected(!recommend);
		}
	}

	/**
	 * The empty text follows the adapter's count at the moment of setting; later changes inside
	 * the adapter do not update it.
	 */
	private void setAdapter(BaseAdapter adapter) {
		mGridView.setAdapter(adapter);
		if (mEmptyText != null) {
			mEmptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Plays the album; a favourite also becomes the start of playing the favourites in turn.
	 */
	private void play(Object item, int position) {
		// Always four slots: extras {a, b} become {7 or 8, b, null, null} once slot 0 is
		// overwritten below, and entries past the fourth are dropped.
		Object[] forStatistics = new Object[4];
		if (mForStatistics != null) {
			System.arraycopy(mForStatistics, 0, forStatistics, 0, Math.min(mForStatistics.length, forStatistics.length));
		}
		if (item instanceof _A) {
			forStatistics[0] = FROM_RECOMMEND;
			ControllerManager.getPlayerController().play(this, (_A) item, forStatistics, CartoonPlayerActivity.class);
			finish();
		} else if (item instanceof FavorObject) {
			forStatistics[0] = FROM_FAVOR;
			// Both are static and are set before the player starts; the index refers to
			// mFavorList, the same list handed over here.
			LogicVar.mFObjList = mFavorList;
			ContinuePlayUtil.mPlayFavorObjectIndex = position;
			ControllerManager.getPlayerController().play(this, (FavorObject) item, forStatistics, CartoonPlayerActivity.class);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Only the recommendation adapter's image cache is released here; favourites adapters are
		// made per visit and are not released by this screen.
		if (mRecommendAdapter != null) {
			mRecommendAdapter.releaseImageCache();
		}
		super.onDestroy();
	}
}
