/*
 * Lists the stream rates available for the controller's current episode and marks the one in use.
 * The constructor picks ts_res for TS decoding and res otherwise. resetListOrder turns that list
 * into mSortMap, a map from row position to rate record. getView labels each row through a string
 * resource named after the rate type and stores the record as the row's tag.
 */
package org.velreren.android.video.play.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hessian._R;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.QYVedioLib.VIDEO_DECODE_TYPE;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.playercontroller.VideoController;

public class RateListItemAdapter extends BaseAdapter {

	private VIDEO_DECODE_TYPE mVideoPlayerType;
	/**
	 * Keys are consecutive row positions from 0. The map stays null when the source list is null,
	 * and getCount then reports zero rows.
	 */
	private HashMap<Integer, _R> mSortMap;

	public RateListItemAdapter(VIDEO_DECODE_TYPE type) {
		mVideoPlayerType = type;
		initData();
	}

	/**
	 * The controller's current episode must be set before this adapter is built.
	 */
	private void initData() {
		switch (mVideoPlayerType) {
		case TYPE_TS:
		case TYPE_TSHW:
			resetListOrder(VideoController.getInstance().getE().getT().ts_res);
			break;
		default:
			resetListOrder(VideoController.getInstance().getE().getT().res);
			break;
		}
	}

	private void resetListOrder(List<_R> iMap) {
		if (iMap != null) {
			mSortMap = new HashMap<Integer, _R>();
			// MP4 keeps only types 2, 32 and 1, placed first, second-last and last, then packs
			// them to consecutive keys. Example: types [1, 2, 32, 4] get keys 3, 0 and 2, giving
			// rows 2, 32, 1; type 4 is dropped.
			if (mVideoPlayerType == VIDEO_DECODE_TYPE.TYPE_MP4) {
				for (_R r : iMap) {
					if (r.r_t == 1) {
						mSortMap.put(iMap.size() - 1, r);
					} else if (r.r_t == 32) {
						mSortMap.put(iMap.size() > 2 ? iMap.size() - 2 : 0, r);
					} else if (r.r_t == 2) {
						mSortMap.put(0, r);
					}
				}
				HashMap<Integer, _R> packed = new HashMap<Integer, _R>();
				for (int k = 0; k < iMap.size(); k++) {
					if (mSortMap.containsKey(k)) {
						packed.put(packed.size(), mSortMap.get(k));
					}
				}
				mSortMap = packed;
			} else {
				// Sorts the source list in place, highest type first.
				Collections.sort(iMap, new Comparator<_R>() {
					@Override
					public int compare(_R lhs, _R rhs) {
						Integer lhsI = lhs.r_t;
						Integer rhsI = rhs.r_t;
						return rhsI.compareTo(lhsI);
					}
				});
				// If the highest type is 128 it moves to the last row and the rest shift up one:
				// [128, 16, 4] gives rows 16, 4, 128.
				for (int i = 0; i < iMap.size(); i++) {
					if (iMap.get(0).r_t == 128) {
						mSortMap.put(iMap.size() - 1, iMap.get(0)); // 128 永远最后
						if (i > 0) {
							mSortMap.put(i - 1, iMap.get(i));
						}
					} else {
						mSortMap.put(i, iMap.get(i));
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mSortMap == null ? 0 : mSortMap.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater
					.from(QYVedioLib.s_globalContext)
					.inflate(
							ResourcesTool
									.getResourceIdForLayout("main_play_rate_listitem"),
							null);
		}

		TextView mRateTypeTextView = (TextView) convertView
				.findViewById(ResourcesTool
						.getResourceIdForID("rate_type_desc"));

		Button mRateSelectedButton = (Button) convertView
				.findViewById(ResourcesTool
						.getResourceIdForID("btn_rate_selected"));

		ImageView mBgImageView = (ImageView) convertView
				.findViewById(ResourcesTool.getResourceIdForID("selected_bg"));
		
		// The label's resource name is the decode-family prefix plus the numeric type.
		if (mVideoPlayerType == VIDEO_DECODE_TYPE.TYPE_MP4) {
			mRateTypeTextView.setText(ResourcesTool
					.getResourceIdForString("play_rate_mp4_"
							+ mSortMap.get(position).r_t));
		} else {
			mRateTypeTextView.setText(ResourcesTool
					.getResourceIdForString("play_rate_ts_"
							+ mSortMap.get(position).r_t));
		}
		
		// The row whose type equals the controller's current rate shows the selected background
		// and button.
		if (mSortMap.get(position).r_t == VideoController.getInstance().getCurRateType()) {
			mBgImageView.setVisibility(View.VISIBLE);
			mRateSelectedButton.setVisibility(View.VISIBLE);
		} else {
			mRateSelectedButton.setVisibility(View.GONE);
			mBgImageView.setVisibility(View.GONE);
		}
		// The tag holds the rate record, so a click handler can read the chosen rate.
		convertView.setTag(mSortMap.get(position));
		return convertView;
	}
}
