/*
 * Shows an episode list split into blocks: one row per block label, each with a PageGridView
 * backed by its own EpisodeForPageAdapter. othersMap maps a block label to its episode entries,
 * and setData seeds it with the current block only. Any other block is fetched with GetAlbum when
 * its header is first expanded, and the callback stores the returned list and rebinds every row.
 * mSelectedPosition, the single expanded row, is static, so every instance of this adapter shares
 * it.
 */
package org.velreren.android.video.play.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hessian._A;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.hessiantask.GetAlbum;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.view.PageGridView;

public class PageExpandableListAdapter extends BaseAdapter {

	/**
	 * Block labels in display order; a row position indexes into this list.
	 */
	private List<String> blockList;// 数据源里面的kv
	private Activity mActivity;
	private AbstractUser mUser;
	private boolean mDownloadType;
	private static int mSelectedPosition;

	/**
	 * setData runs last so that blockList, the selected row and othersMap are ready before the
	 * first getView.
	 */
	public PageExpandableListAdapter(List<String> t, List<String> block,
                                     String blockNow, int categoryid, boolean dt, Activity activity,
                                     AbstractUser user) {
		this.mActivity = activity;
		this.mUser = user;
		this.mDownloadType = dt;
		setData(t, block, blockNow, categoryid);
	}

	private int mCategoryid;
	private Hashtable<String, List<String>> othersMap;// key=blocknow value=tList
	private Hashtable<String, EpisodeForPageAdapter> adapterMap;

	/**
	 * Normalises the labels. A null list becomes empty, an empty blocknow becomes "1-" plus the
	 * entry count, an empty list gets blocknow as its only label, and with exactly one label that
	 * label wins. Example: block null and 30 entries give blockList ["1-30"].
	 */
	public void setData(List<String> t, List<String> block, String blocknow,
                        int categoryid) {
		blockList = block;
		if (blockList == null) {
			blockList = new ArrayList<String>();
		}
		if (StringUtils.isEmpty(blocknow)) {
			blocknow = "1-" + t.size();
		}
		
		if (blockList.size() == 0) {
			blockList.add(blocknow);
		}
		
		if (blockList.size() == 1) {
			if (!blocknow.equals(blockList.get(0))) {
				blocknow = blockList.get(0);
			}
		}
		mCategoryid = categoryid;
		// Selection comes from the caller's list, so a null block leaves no row expanded even
		// though blockList now has one label. indexOf gives -1 when blocknow is not listed.
		if (block != null) {
			mSelectedPosition = block.indexOf(blocknow);
		} else {
			mSelectedPosition = -1;
		}
		// Both maps are rebuilt, which drops every block fetched earlier; only the current block
		// has entries.
		othersMap = new Hashtable<String, List<String>>();
		adapterMap = new Hashtable<String, EpisodeForPageAdapter>();
		othersMap.put(blocknow, t);
	}

	public void setDownloadType(boolean d) {
		mDownloadType = d;
	}

	private void setSelected(int position) {
		mSelectedPosition = position;
	}

	/**
	 * flag true marks the header selected and shows the grid; false clears both.
	 */
	private void setDisabled(boolean flag, TextView textview, GridView gridview,
			int position) {
		if (flag) {
			textview.setSelected(true);
			gridview.setVisibility(View.VISIBLE);
		} else {
			textview.setSelected(false);
			gridview.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		return StringUtils.isEmptyList(blockList) ? 0 : blockList.size();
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
			convertView = UIUtils.inflateView(mActivity,
					ResourcesTool.getResourceIdForLayout("main_player_page"),
					null);
		}
		final TextView numTextView = (TextView) convertView
				.findViewById(ResourcesTool.getResourceIdForID("numtext"));
		final GridView pageGridView = (PageGridView) convertView
				.findViewById(ResourcesTool
						.getResourceIdForID("pagegridview"));
		final View progressbarLayout = convertView.findViewById(ResourcesTool
				.getResourceIdForID("progressbarLayout"));
		final ProgressBar mProgressBar = (ProgressBar) convertView
				.findViewById(ResourcesTool.getResourceIdForID("progressbar"));

		// The row position doubles as the page number for the episode adapter, so a cell's order
		// is position * 100 + cell + 1.
		EpisodeForPageAdapter episodeForPageAdapter = adapterMap
				.get(blockList.get(position));
		if (episodeForPageAdapter == null) {
			episodeForPageAdapter = new EpisodeForPageAdapter(othersMap
					.get(blockList.get(position)), mDownloadType,
					mCategoryid, mActivity, mUser, position);
			
		} else {
			// A cached adapter is refreshed with the block's current entries, which are null for a
			// block not fetched yet.
			episodeForPageAdapter.setData(othersMap.get(blockList.get(position)));
			episodeForPageAdapter.notifyDataSetChanged();
		}
		final EpisodeForPageAdapter episodeForPageAdapterBak = episodeForPageAdapter;

		// Categories outside 4, 2, 13, 6, 14, 12 and 3 get one flat column with no header. Among
		// these seven, 4 and 2 use four columns and the rest use one.
		if ((mCategoryid != 4
				&& mCategoryid != 2
				&& mCategoryid != 13
				&& mCategoryid != 6
				&& mCategoryid != 14
				&& mCategoryid != 12 && mCategoryid != 3)) {
			numTextView.setVisibility(View.GONE);
			pageGridView.setNumColumns(1);
			pageGridView.setVisibility(View.VISIBLE);
		} else {
			if ((mCategoryid != 13)
					&& (mCategoryid != 6)
					&& (mCategoryid != 14)
					&& (mCategoryid != 12)
					&& (mCategoryid != 3)) {
				pageGridView.setNumColumns(4);
			} else {
				pageGridView.setNumColumns(1);
			}

			// Headers appear only with two or more blocks; with a single block the grid is always
			// open.
			if (blockList != null && blockList.size() > 1) {
				numTextView.setText(blockList.get(position));
				if (mSelectedPosition == position) {
					setDisabled(true, numTextView, pageGridView, position);
					// The selected row shows the loading layout until its block has entries.
					if (StringUtils.isEmptyList(othersMap.get(blockList
							.get(position)))) {
						progressbarLayout.setVisibility(View.VISIBLE);
					} else {
						progressbarLayout.setVisibility(View.GONE);
					}
				} else {
					setDisabled(false, numTextView, pageGridView, position);
					progressbarLayout.setVisibility(View.GONE);
				}

				numTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the open header collapses it; tapping another header expands
						// that one and moves the single selection there.
						if (mSelectedPosition == position) {
							setDisabled(false, numTextView, pageGridView,
									position);
							setSelected(-1);
						} else {
							setSelected(position);
							setDisabled(true, numTextView, pageGridView,
									position);
							// A fetch starts only when the block has no entries yet, and
							// isCanRequest is asked with the block label as the key.
							if (StringUtils.isEmptyList(othersMap
									.get(blockList.get(position)))) {
								mProgressBar.setVisibility(View.VISIBLE);
								final String notifyRequestKey = blockList
										.get(position);

								if (QYVedioLib.mSyncRequestManager
										.isCanRequest(notifyRequestKey)) {
									// Arguments passed: current album id, current episode id,
									// null, "1" and the block label.
									GetAlbum task = new GetAlbum(
											QYVedioLib.s_globalContext,
											notifyRequestKey,
											new IDataTask.AbsOnAnyTimeCallBack() {
												@Override
												public void onPostExecuteCallBack(
														Object... res) {
													progressbarLayout
															.setVisibility(View.GONE);
													if (!StringUtils
															.isEmptyArray(res)) {
														Response rs = (Response) res[0];
														if (rs
																.getResponseCode()==200) {
															_A aObj = (_A) rs
																	.getResponseData();
															if (aObj != null
																	&& !StringUtils
																			.isEmptyMap(aObj.tv)) {
																// The list is stored under the label in the
																// response's block_now field, not under the tapped
																// label, and is also handed to this row's adapter.
																othersMap.put(
																		(String) aObj.tv
																				.get("block_now"),
																		(List<String>) aObj.tv
																				.get("other"));
																episodeForPageAdapterBak
																		.setData((List<String>)aObj.tv
																				.get("other"));
																setDisabled(
																		true,
																		numTextView,
																		pageGridView,
																		position);
															}
														}
													}
													// Rebinds every row whether or not the fetch
													// succeeded, so the loading views follow othersMap.
													notifyDataSetChanged();
													
												}
											});
									task.execute(
											Integer
													.toString(VideoController
															.getInstance()
															.getE().getA()._id),
											Integer
													.toString(VideoController
															.getInstance()
															.getE().getT()._id),
											null, "1", blockList.get(position));
								}
							}
						}
						// Rebinding here reapplies the expansion and loading state to every row.
						notifyDataSetChanged();
					}
				});
			} else {
				numTextView.setVisibility(View.GONE);
				pageGridView.setVisibility(View.VISIBLE);
			}
		}
		// Attached on every bind because rows are recycled across blocks.
		pageGridView.setAdapter(episodeForPageAdapter);
		return convertView;
	}
}
