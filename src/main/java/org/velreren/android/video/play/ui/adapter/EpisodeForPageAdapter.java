/*
 * Binds one page of episode entries, each a '~'-separated string, into grid or list cells and
 * handles taps on them. getView splits the entry and uses the category id to choose the layout and
 * which fields to show. It highlights the cell whose id matches the episode currently held by
 * VideoController and installs a click listener. In download mode a tap checks the network and the
 * user's download record, then fires event 1003. Otherwise a tap on a different episode tears down
 * playback, writes a new _T into the controller's state and fires event 1002.
 */
package org.velreren.android.video.play.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hessian._T;

import java.util.List;

import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.UIActionSync;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class EpisodeForPageAdapter extends BaseAdapter {
	/**
	 * Raw entries for this page; field 1 of each, after splitting on '~', is the episode id. A
	 * null or empty list makes getCount return zero rows.
	 */
	private List<String> tList;
	/**
	 * Same value as View.GONE; used to hide the issue line.
	 */
	private static final int VISIBILITY_GONE = 8;
	/**
	 * Per-cell view cache kept as the cell's tag. tvid is rewritten on every bind, so click
	 * listeners read the id of the entry currently shown. issue stays null for the grid layout.
	 */
	class HolderView {
		int tvid;
		TextView title;
		TextView issue;
		ImageView downloadFlag;
	}
	/**
	 * Zero-based page index from the owning list; with PAGE_SIZE it gives the absolute episode
	 * order of a cell.
	 */
	private int pageNum;
	private List<_T> mTvRecordDataList;
	/** 点击时间间隔 */
	private long clickIntervalTime;

	/**
	 * Linear scan that returns the _id of the first record whose _od equals order, or 0 when none
	 * matches.
	 */
	private int searchTvIdByOrder(List<_T> t, int order) {
		for (_T tv : t) {
			if (tv._od == order)
				return tv._id;
		}
		return 0;
	}

	private boolean mDownloadType;

	/**
	 * Delegates with download mode off.
	 */
	public EpisodeForPageAdapter(List<String> t, int c, Activity mActivitys,
                                 AbstractUser mUser, int pageNum) {
		this(t, false, c, mActivitys, mUser, pageNum);
	}

	/**
	 * Replaces the page's entries and rebinds the visible cells.
	 */
	public void setData(List<String> t) {
		tList = t;
		notifyDataSetChanged();
	}

	/**
	 * Entries per page, so a cell's expected order is pageNum * PAGE_SIZE + position + 1.
	 */
	private final int PAGE_SIZE = 100;
	private Activity mActivity;
	private AbstractUser mUser;

	/**
	 * Category id c chooses the layout, the field mapping and the tap behaviour in getView; dt
	 * turns on download mode.
	 */
	public EpisodeForPageAdapter(List<String> t, boolean dt, int c,
                                 Activity mActivitys, AbstractUser mUser, int pageNum) {
		this.mActivity = mActivitys;
		this.mUser = mUser;
		tList = t;
		mCategoryid = c;
		this.mDownloadType = dt;
		this.pageNum = pageNum;
	}

	/**
	 * Does not call notifyDataSetChanged, so visible cells keep the old mode until the next
	 * rebind.
	 */
	public void setType(boolean dt) {
		mDownloadType = dt;
	}


	private int mCategoryid;

	@Override
	public int getCount() {
		return StringUtils.isEmptyList(tList) ? 0 : tList.size();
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

		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			// Grid cells for categories 4 and 2 have no issue view, so the switch below never
			// touches issue for these two categories.
			if(mCategoryid==4||mCategoryid==2){
				convertView = UIUtils.inflateView(
						mActivity,
						ResourcesTool
								.getResourceIdForLayout("main_play_control_episode_item_grid"),
						null);
			}else{
			convertView = UIUtils.inflateView(
					mActivity,
					ResourcesTool
							.getResourceIdForLayout("main_play_control_episode_item_list"),
					null);
			// Only the list layout carries the issue line, which categories 6 and 14 use and the
			// others hide.
			holderView.issue = (TextView) convertView.findViewById(ResourcesTool
					.getResourceIdForID("issue"));
			}
			holderView.title = (TextView) convertView.findViewById(ResourcesTool
					.getResourceIdForID("playControlEpisodeAdapterTxt"));
			holderView.downloadFlag = (ImageView) convertView
					.findViewById(ResourcesTool
							.getResourceIdForID("playControlEpisodeAdapterImg"));
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Example: "x~205~Title" gives tvid 205 and title "Title"; a non-numeric id field gives
		// -1. Every entry needs at least three fields, and categories 4 and 2 need four.
		final String[] mDataArr = tList.get(position).split("~");
		holderView.tvid = StringUtils.toInt(mDataArr[1], -1);
		// Categories 6 and 14 show field 2 plus the optional field 4 as an issue line, 4 and 2
		// show field 3 centred, and every other category shows field 2 alone.
		switch (mCategoryid) {
		case 6:
		case 14:
			holderView.title.setText(mDataArr[2]);
			if(mDataArr.length>4&&!StringUtils.isEmpty(mDataArr[4])){
				holderView.issue.setText(mDataArr[4]);
				holderView.issue.setVisibility(View.VISIBLE);
			}else{
				holderView.issue.setVisibility(VISIBILITY_GONE);
			}
			break;
		case 4:
		case 2:
			holderView.title.setText(mDataArr[3]);
			holderView.title.setGravity(Gravity.CENTER);
			break;
		default:
			holderView.title.setText(mDataArr[2]);
			holderView.issue.setVisibility(VISIBILITY_GONE);
			break;
		}

		// In download mode the flag keeps its space but stays hidden until the download check
		// below; otherwise it takes no space.
		holderView.downloadFlag.setVisibility(mDownloadType ? View.INVISIBLE
				: View.GONE);

		// Highlights the cell of the episode the controller holds now: green text in download
		// mode, white text on the selected background otherwise.
		if (VideoController.getInstance().getE().getT()._id == holderView.tvid) {
			if(6==mCategoryid||14==mCategoryid){
				holderView.issue.setTextColor(mActivity.getResources().getColor(mDownloadType? ResourcesTool
					.getResourceIdForDrawable("qiyi_text_color_green") : ResourcesTool
					.getResourceIdForDrawable("qiyi_text_color_black")));
			}
			
			holderView.title.setTextColor(mActivity.getResources().getColor(mDownloadType? ResourcesTool
					.getResourceIdForDrawable("qiyi_text_color_green") : ResourcesTool
					.getResourceIdForDrawable("qiyi_text_color_white")));
			
			if (mDownloadType) {
				convertView.setBackgroundDrawable(null);
			} else {
				convertView
						.setBackgroundResource(ResourcesTool
								.getResourceIdForDrawable("play_ctrl_episode_item_selected"));
			}

		} else {
			// Any other cell gets no background and grey text, which clears a highlight left on a
			// recycled view.
			convertView.setBackgroundDrawable(null);
			if(6==mCategoryid||14==mCategoryid){
				holderView.issue.setTextColor(mActivity
					.getResources().getColor(
							ResourcesTool
									.getResourceIdForColor("qiyi_grey")));
			}
		holderView.title
					.setTextColor(mActivity
							.getResources()
							.getColor(
									ResourcesTool
											.getResourceIdForColor("qiyi_grey")));
		}
		if (mDownloadType) {
			int tid = 0;
			// For category 4, mTvRecordDataList is searched only when it is set and field 0
			// equals the slot's expected order. Otherwise field 1 is the id.
			if (mCategoryid == 4) {
				// Example: page 2, position 5 expects order 206.
				if (mTvRecordDataList == null || (pageNum * PAGE_SIZE + position + 1) != (StringUtils
						.toInt(mDataArr[0], -1))) {
					tid = StringUtils.toInt(mDataArr[1], -1);
				} else {
					tid = searchTvIdByOrder(mTvRecordDataList, pageNum
							* PAGE_SIZE + position + 1);
				}
			} else {
				tid = StringUtils.toInt(mDataArr[1], -1);
			}
			// The flag shows only for episodes the user has already downloaded.
			holderView.downloadFlag.setVisibility(mUser
					.onUserActionCheckTvHasDownload(tid) ? View.VISIBLE
					: View.GONE);
		}

		// Set after binding, so a recycled view hands back this holder in the else branch above
		// and listeners read the current tvid.
		convertView.setTag(holderView);
		if (mDownloadType) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 加上点击的间隔限制，避免一次点击多次下载下载
					if (System.currentTimeMillis() - clickIntervalTime < 1000) {
						return;
					} else {
						// The stamp is taken before the null and network checks, so even a tap
						// that later returns early opens a new one-second window for every cell of
						// this adapter.
						clickIntervalTime = System.currentTimeMillis();
					}
					if (VideoController.getInstance().getE() == null) {
						return;
					}
					if (mUser == null) {
						return;
					}
					NetWorkTypeUtils.NetworkStatus netStatus = NetWorkTypeUtils
							.getNetworkStatus(mActivity);
					// With no network a dialog is shown and nothing is queued; the dialog's button
					// only closes it.
					if (NetWorkTypeUtils.NetworkStatus.OFF == netStatus) {
						UITools.alertDialog(
								mActivity,
								ResourcesTool
										.getResourceIdForString("dialog_default_title"),
								ResourcesTool
										.getResourceIdForString("phone_download_net_not_available_msg"),
								ResourcesTool
										.getResourceIdForString("dialog_ok_thanks"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										return;
									}
								});
						return;
					}
					// Built from the tapped cell: the id comes from the holder and the order from
					// field 3, or 0 when that field is absent.
					_T t = new _T();
					t._id = ((HolderView) v.getTag()).tvid;
					t._od = mDataArr.length > 3 ? StringUtils.toInt(mDataArr[3], 0) : 0;
					// An episode that is already downloaded only gets a toast.
					if (mUser.onUserActionCheckTvHasDownload(t._id)) {
						UIUtils.toast(
								mActivity,
								ResourcesTool
										.getResourceIdForString("phone_download_limit_already_finish"));
						return;
					} else {
						// The event fires only when the user's sync gate allows another download
						// request.
						if (mUser.getUIActionSync().isCanRequest(
								UIActionSync.SYNCDOWNLOADREQUEST)) {
							// 1003: 下载事件
							if (mCategoryid != 6
									&& mCategoryid != 14) {

								// For the episode the controller holds now, the controller's own
								// _T is passed instead of the minimal one. The last argument is
								// the album id taken from the controller's state.
								VideoController.getInstance().doEvent(
										1003,
										t._id == VideoController.getInstance()
												.getE().getT()._id ? VideoController
												.getInstance().getE().getT()
												: t,
										mActivity,
										VideoController.getInstance().getE()
												.getA()._id);

							} else {
								// Categories 6 and 14 take the album id from field 0 of the entry
								// instead.
								VideoController
										.getInstance()
										.doEvent(
												1003,
												t._id == VideoController
														.getInstance().getE()
														.getT()._id ? VideoController
														.getInstance().getE()
														.getT() : t,
												mActivity, StringUtils.toInt(
														mDataArr[0], -1));
							}
						}
					}
				}
			});
		} else {
			// A play tap does nothing when the tapped episode is already the current one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (VideoController.getInstance().getE() == null) {
						return;
					}
					if (mUser == null) {
						return;
					}
					if (((HolderView) v.getTag()).tvid != VideoController
							.getInstance().getE().getT()._id) {
						// Pauses and destroys the current playback and clears the stats before the
						// controller's episode is replaced.
						mUser.panelOnPause();
						mUser.onProgressDrawing(0);
						mUser.onUserDestroy(true);
						VideoController.getInstance().clearStat();
						if(mCategoryid==6||mCategoryid==14){
							// For 6 and 14 each entry carries its own album id in field 0, and it
							// overwrites the current album's id.
							VideoController.getInstance().getE().getA()._id=StringUtils.toInt(mDataArr[0], -1);
						}
						
						// The new _T carries the name from field 2, the order from field 3 (-1
						// when absent) and the cell's id. The play address and next-episode fields
						// are cleared so nothing from the previous episode carries over.
						_T t = new _T();
						VideoController.getInstance().getE().setPlayAddr(null);
						t._n = mDataArr[2];
						t._od = mDataArr.length > 3 ? StringUtils.toInt(mDataArr[3], -1) : -1;
						t._id = ((HolderView) v.getTag()).tvid;
						VideoController.getInstance().getE().setT(t);
						VideoController.getInstance().getE().setNextT(null);
						VideoController.getInstance().getE().setNextD(null);
						VideoController.getInstance().getE()
								.setNextPlayAddr(null);
						// 1002: 切换剧集事件
						VideoController
								.getInstance()
								.doEvent(1002);
					}
				}
			});
		}
		return convertView;
	}
}
