/*
 * Picks and starts the next related video when playback ends, branching on a category id, with
 * separate paths for normal and mini-window playback. A shared singleton holds a fetched
 * recommendation list (mViewObject), a cursor into it and a cancel flag. The first autoplay
 * request fetches the list asynchronously through the Hessian data handler, and later requests
 * move the cursor along it. Results reach the player only as Handler messages: what 1001 for
 * normal mode, 1022 for mini mode and 1053 for a plain list fetch, with the prepared
 * PlayExtraObject as obj. Unsupported categories open ActivityRecommendFavor instead.
 */
package org.velreren.android.commonphonepad.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import hessian.ViewObject;
import hessian._A;

import java.util.List;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.commonphonepad.activity.ActivityRecommendFavor;
import org.velreren.android.commonphonepad.service.ServiceFactroy;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.playagent.ContinuePlayUtil;

public class RecommendUitls {
	/**
	 * Created lazily and shared by all callers; reset() drops it so the next getInstanse() call
	 * builds a fresh instance with empty state.
	 */
	private static RecommendUitls _recommendUitls;

	// 当前播放相关推荐的index
	private int mPlayRecommentIndex = 1;

	/**
	 * List from the last successful fetch; null means the next autoplay request must fetch again.
	 * Its rec_albums entries are indexed by mPlayRecommentIndex.
	 */
	private ViewObject mViewObject;

	/**
	 * Area used by the last doGetRecommendData request; getRecommendData refetches at the end of
	 * the list only when this equals AREA_AUTO.
	 */
	private String area;

	private static final String AREA_AUTO = "rec_b";

	private static final String AREA_NORMAL = "ipad01";

	// 是否取消相关推荐播放
	private boolean isCancel;

	protected static final String TAG = RecommendUitls.class.getSimpleName();

	/**
	 * Page size sent by doGetRecommendData; the autoplay fetches request 20 instead.
	 */
	private static final int SIZE = 24;

	public static RecommendUitls getInstanse() {
		if (_recommendUitls == null)
			_recommendUitls = new RecommendUitls();
		return _recommendUitls;
	}

	/**
	 * 小窗口模式下根据相关推荐自动播放
	 * 
	 * @param eObj
	 * @param handler
	 */
	public void getRecommentRandomFromMINI(final PlayExtraObject eObj,
			final Handler handler, int categoryid) {

		// Statistics slots 0 and 1 are overwritten before the category is checked, so they change
		// even when no recommendation follows.
		eObj.getForStatistics()[0] = StringUtils.toStr(23, "23");
		eObj.getForStatistics()[1] = 5;

		// For categories 6 and 14 the category to use comes from statistics slot 2, with the
		// passed id as the fallback; for example, slot 2 holding "7" turns 6 into 7, which then
		// takes the recommendation path.
		if (categoryid == 6
				|| categoryid == 14) {
			categoryid = StringUtils.toInt(eObj.getForStatistics()[2],
					categoryid);
		}

		// Same category set as hasRecomment; any other category sends no message at all in mini
		// mode.
		switch (categoryid) {
		case 5:
		case 7:
		case 10:
		case 13:
		case 17:
		case 20:
		case 21:
		case 22:
		case 24:
		case 102:
			getRecommendRandomFromMINI(eObj, handler);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据相关推荐自动播放
	 * 
	 * @param eObj
	 * @param handler
	 */
	public void getRecommentRandom(final PlayExtraObject eObj,
			final Handler handler, int categoryid) {

		if (categoryid == 6
				|| categoryid == 14) {
			categoryid = StringUtils.toInt(eObj.getForStatistics()[2],
					categoryid);
		}

		switch (categoryid) {
		case 4:
			// Category 4 with slot 0 equal to 8 always continues through the favorites list;
			// parseInt throws if slot 0 is not a numeric string.
			if (Integer.parseInt(String.valueOf(eObj.getForStatistics()[0])) == 8) {
				if (LogicVar._continuePlayUtil == null)
					LogicVar._continuePlayUtil = new ContinuePlayUtil();
				LogicVar._continuePlayUtil.playNextFavorObject(eObj, handler);
			} else {
				// Falls back to recommendations when there is no favorites list, the favorites
				// index is -1, or it is greater than the list size; an index equal to the size
				// still takes the favorites path.
				if (LogicVar.mFObjList == null
						|| ContinuePlayUtil.mPlayFavorObjectIndex == -1
						|| ContinuePlayUtil.mPlayFavorObjectIndex > LogicVar.mFObjList
								.size())
					getRecommendRandom(eObj, handler);
				else {
					if (LogicVar._continuePlayUtil == null)
						LogicVar._continuePlayUtil = new ContinuePlayUtil();
					LogicVar._continuePlayUtil
							.playNextFavorObject(eObj, handler);
				}

			}
			break;
		case 5:
		case 7:
		case 10:
		case 13:
		case 17:
		case 20:
		case 21:
		case 22:
		case 24:
		case 102:
			getRecommendRandom(eObj, handler);
			break;
		default:
			// Unsupported categories open the recommendation screen for the current album, then
			// send 1001/21021, the same message used when no next video exists.
			goRecommend(CommonGlobalVar.globalContext,
					eObj.getA()._id, eObj.getForStatistics());
			handler.obtainMessage(1001, 21021, 0).sendToTarget();
			break;
		}

	}

	/**
	 * Each statistics entry becomes a string so the array can travel as a String[] extra. Without
	 * the main activity, FLAG_ACTIVITY_NEW_TASK is added because Android requires it when an
	 * activity is started from a non-activity context.
	 */
	private void goRecommend(Context mContext, int aid, Object[] objects) {
		String[] mForStatistics = new String[objects.length];
		for (int i = 0; i < objects.length; i++) {
			mForStatistics[i] = StringUtils.toStr(objects[i], "");
		}

		if (CommonGlobalVar.mMainActivity != null) {
			Intent intent = new Intent(CommonGlobalVar.mMainActivity,
					ActivityRecommendFavor.class);
			intent.putExtra("EXTRA_NAME_FORSTATISTICS",
					mForStatistics);
			intent.putExtra("aid", aid);
			CommonGlobalVar.mMainActivity.startActivity(intent);
		} else {

			Intent intent = new Intent(mContext,
					ActivityRecommendFavor.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("EXTRA_NAME_FORSTATISTICS",
					mForStatistics);
			intent.putExtra("aid", aid);
			mContext.startActivity(intent);

		}

	}

	/**
	 * 相关推荐自动播放
	 * 
	 * @param eObj
	 * @param handler
	 */
	private void getRecommendRandom(final PlayExtraObject eObj,
			final Handler handler) {

		// First call after the list is cleared: rewind to index 1, send 1015 to signal loading,
		// and fetch 20 items for the current album in the normal area.
		if (mViewObject == null) {
			// 从头开始
			mPlayRecommentIndex = 1;
			handler.obtainMessage(1015,
					"loading_data").sendToTarget();
			final Category mCategory = new Category(StringUtils.toStr(
					eObj.getA()._cid, "0"), StringUtils.toStr(
					eObj.getForStatistics()[2], ""));
			ControllerManager
					.getIface2DataHessianHandler()
					.handGetRecommendViewObjectRequst(TAG, mCategory, AREA_NORMAL,
							StringUtils.toStr(eObj.getA()._id, ""),
							StringUtils.toStr(20, ""),
							new IDataTask.AbsOnAnyTimeCallBack() {
								@Override
								public void onPostExecuteCallBack(Object... obj) {
									// 1016 is sent before the result is checked, so it arrives on
									// success and on failure alike.
									handler.obtainMessage(1016).sendToTarget();
									if (!StringUtils.isEmptyArray(obj)) {
										if(((Response)obj[0]).getResponseCode() != 200){
											handler.obtainMessage(1001, 21021, 0).sendToTarget();
											return;
										}
										mViewObject = (ViewObject) ((Response)obj[0]).getResponseData();
										playRecomment(eObj, handler);
									} else {
										handler.obtainMessage(1001, 21021, 0).sendToTarget();
									}
								}
							});
		} else {
			// Later calls pre-increment: with 5 albums and index 3 the index becomes 4 and plays;
			// from 4 it becomes 5 and the end is reported. The list stays cached, so further calls
			// keep growing the index.
			if (++mPlayRecommentIndex >= mViewObject.rec_albums.size()) {
				handler.obtainMessage(1001, 21021, 0).sendToTarget();
			} else {
				playRecomment(eObj, handler);
			}
		}
	}

	/**
	 * 小窗口模式下相关推荐自动播放
	 * 
	 * @param eObj
	 * @param handler
	 */
	private void getRecommendRandomFromMINI(final PlayExtraObject eObj,
			final Handler handler) {

		// Mini-mode variant: no loading messages, the category falls back to "" rather than "0",
		// and failures answer with 1022/1024 carrying eObj.
		if (mViewObject == null) {
			// 从头开始
			mPlayRecommentIndex = 1;
			final Category mCategory = new Category(StringUtils.toStr(
					eObj.getA()._cid, ""), StringUtils.toStr(
					eObj.getForStatistics()[2], ""));
			ControllerManager
					.getIface2DataHessianHandler()
					.handGetRecommendViewObjectRequst(TAG, mCategory, AREA_NORMAL,
							StringUtils.toStr(eObj.getA()._id, ""),
							StringUtils.toStr(20, ""),
							new IDataTask.AbsOnAnyTimeCallBack() {
								@Override
								public void onPostExecuteCallBack(Object... obj) {
									if (!StringUtils.isEmptyArray(obj)) {
										if(((Response)obj[0]).getResponseCode() != 200){
											Message msg = Message.obtain();
											msg.what = 1022;
											msg.arg1 = 1024;
											msg.arg2 = 0;
											msg.obj = eObj;
											handler.sendMessage(msg);
											return;
										}
										mViewObject = (ViewObject) ((Response)obj[0]).getResponseData();
										playRecommentFromMINI(eObj, handler);
									} else {
										Message msg = Message.obtain();
										msg.what = 1022;
										msg.arg1 = 1024;
										msg.arg2 = 0;
										msg.obj = eObj;
										handler.sendMessage(msg);
									}
								}
							});
		} else {
			// Unlike the normal path the index is not advanced here; it moves only through
			// updateRecommendIndex, getRecommendData or setViewObject.
			if (mPlayRecommentIndex >= mViewObject.rec_albums.size()) {
				Message msg = Message.obtain();
				msg.what = 1022;
				msg.arg1 = 1024;
				msg.arg2 = 0;
				msg.obj = eObj;
				handler.sendMessage(msg);
			} else {
				playRecommentFromMINI(eObj, handler);
			}
		}
	}

	/**
	 * 根据当前相关推荐播放信息列表播放视频
	 * 
	 * @param eObj
	 * @param handler
	 */
	private synchronized void playRecomment(final PlayExtraObject eObj,
			Handler handler) {

		// 如果相关推荐播放已经被取消，则返回
		if (isCancel)
			return;

		// After cancel() nothing is sent, not even an end message. A list needs at least two
		// entries; starting at index 1, entry 0 is reached only when an index is set explicitly.
		if (mViewObject.rec_albums.size() > 1
				&& mPlayRecommentIndex < mViewObject.rec_albums.size()) {
			// arg2 records whether the outgoing video had a download object, read before
			// setD(null) clears it.
			int obtainXType = 0;
			if (eObj.getD() != null) {
				// 是下载视频
				obtainXType = 21024;
			}
			eObj.setD(null);
			_A aObj = mViewObject.rec_albums
					.get((mPlayRecommentIndex));
			eObj.setA(aObj);
			// Reattaches a finished download when one matches the new album id.
			DownloadObject dObj = getDObjectIfDownloadNotNull(aObj);
			if (dObj != null) {
				eObj.setD(dObj);
			}
			eObj.setT(null);
			eObj.setPlayTime(0);

			// 使用相关推荐事件ID作为统计参数
			if (!StringUtils.isEmpty(mViewObject.recommend_attach)
					&& mViewObject.recommend_attach.startsWith("event_id=")) {
				// For "event_id=abc&x=1" the text from index 9 up to the first '&' gives "abc";
				// without '&' the rest of the string is used. Any other value, null included, is
				// copied whole.
				int end = mViewObject.recommend_attach.indexOf("&");
				eObj.getForStatistics()[1] = mViewObject.recommend_attach
						.substring(9, end >= 0 ? end : mViewObject.recommend_attach.length());
			} else {
				eObj.getForStatistics()[1] = mViewObject.recommend_attach;
			}

			DebugLog.log("mPlayRecommentIndex", mPlayRecommentIndex + "::"
					+ eObj.getA()._t);

			// arg1 follows slot 0: 13 gives 21055, 35 gives 21056, 14 gives 21058, anything else
			// 21022. Each check defaults to its own value, so an unparsable slot 0 matches the
			// first check and gets 21055.
			if (StringUtils.toInt(eObj.getForStatistics()[0], 13) == 13) {

				handler.obtainMessage(1001, 21055,
						obtainXType, eObj).sendToTarget();
			} else if (StringUtils.toInt(eObj.getForStatistics()[0], 35) == 35) {
				handler.obtainMessage(1001, 21056,
						obtainXType, eObj).sendToTarget();
			} else if (StringUtils.toInt(eObj.getForStatistics()[0], 14) == 14) {
				handler.obtainMessage(1001, 21058,
						obtainXType, eObj).sendToTarget();
			} else {
				handler.obtainMessage(1001, 21022,
						obtainXType, eObj).sendToTarget();
			}
		} else {
			handler.obtainMessage(1001, 21021, 0).sendToTarget();
		}
	}

	/**
	 * 小窗口模式下根据当前相关推荐播放信息列表播放视频
	 * 
	 * @param eObj
	 * @param handler
	 */
	private synchronized void playRecommentFromMINI(final PlayExtraObject eObj,
			Handler handler) {
		Message msg = Message.obtain();
		msg.what = 1022;
		msg.obj = eObj;
		// 如果相关推荐播放已经被取消，则返回
		if (isCancel)
			return;

		if (mViewObject.rec_albums.size() > 1
				&& mPlayRecommentIndex < mViewObject.rec_albums.size()) {
			// Mini mode flags a download with 1025 and answers 1023 to play or 1024 for the end;
			// it does not look up downloads or touch statistics or play time.
			int obtainXType = 0;
			if (eObj.getD() != null) {
				// 是下载视频
				obtainXType = 1025;
			}
			eObj.setD(null);
			eObj.setA(mViewObject.rec_albums.get((mPlayRecommentIndex)));
			eObj.setT(null);

			msg.arg1 = 1023;
			msg.arg2 = obtainXType;
			handler.sendMessage(msg);

		} else {
			msg.arg1 = 1024;
			msg.arg2 = 0;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 更新当前播放相关推荐的index
	 */
	public void updateRecommendIndex() {
		// No bounds check; the next method that compares the index with rec_albums.size() reports
		// the end once it runs past.
		mPlayRecommentIndex++;
	}

	/**
	 * 取消相关推荐播放
	 */
	public synchronized void cancel() {
		// Stays set for this instance until doGetRecommendData clears it; reset() discards the
		// instance instead.
		this.isCancel = true;
	}

	/**
	 * 获取当前视频是否包含相关推荐
	 * 
	 * @param categoryId
	 * @return true：包含相关推荐； false：不包含相关推荐
	 */
	public boolean hasRecomment(int categoryId) {
		// These are the ids that trigger recommendation autoplay in getRecommentRandom and
		// getRecommentRandomFromMINI.
		boolean hasRecommnet = false;
		switch (categoryId) {
		case 5:
		case 7:
		case 10:
		case 13:
		case 17:
		case 20:
		case 21:
		case 22:
		case 24:
		case 102:
			hasRecommnet = true;
			break;

		default:
			hasRecommnet = false;
			break;
		}

		return hasRecommnet;
	}

	public void reset() {
		// Clears only the static reference; a caller still holding this instance keeps its list,
		// index and cancel flag.
		_recommendUitls = null;
	}

	/**
	 * 播放指定位置或下一个相关推荐视频
	 * 
	 * @param eObj
	 * @param handler
	 */
	public void getRecommendData(final PlayExtraObject eObj, Handler handler,
			Object[] obj) {
		// With no argument the cursor moves to the next entry; otherwise obj[0] gives the index,
		// keeping the current one if it cannot be converted. mViewObject must be set before this
		// call.
		if (StringUtils.isEmptyArray(obj)) {
			mPlayRecommentIndex++;
		} else {
			mPlayRecommentIndex = StringUtils.toInt(obj[0], mPlayRecommentIndex);
		}

		if (mPlayRecommentIndex >= mViewObject.rec_albums.size()) {
			// Past the end the list is dropped; in AREA_AUTO it is fetched again through
			// getRecommendRandom, which restarts at 1. Otherwise nothing is sent.
			mViewObject = null;
			if (AREA_AUTO.equals(area)) {
				getRecommendRandom(eObj, handler);
			}
		} else {
			playRecomment(eObj, handler);
		}
	}

	/**
	 * 对相应视频获取相关推荐
	 *
	 * @param eObj
	 * @param handler
	 */
	private void doGetRecommendData(final PlayExtraObject eObj, final Handler handler) {
		// Fetches a full page without playing it: the index goes to 0, the cancel flag is cleared,
		// and the list, or no obj on failure, is reported with 1053.
		Category mCategory = new Category(StringUtils.toStr(eObj.getA()._cid,
				"0"), StringUtils.toStr(eObj.getForStatistics()[2], ""));

		String id = StringUtils.toStr(eObj.getA()._id, "");

		// When slot 0 is 35 the request uses the auto area and the id from slot 1, falling back to
		// the album id.
		if (StringUtils.toInt(eObj.getForStatistics()[0], -1) == 35) {
			area = AREA_AUTO;
			id = StringUtils.toStr(eObj.getForStatistics()[1], ""
					+ eObj.getA()._id);
		} else {
			area = AREA_NORMAL;
		}

		mPlayRecommentIndex = 0;
		isCancel = false;
		ControllerManager
				.getIface2DataHessianHandler()
				.handGetRecommendViewObjectRequst(TAG, mCategory, area, id,
						StringUtils.toStr(SIZE, ""), new IDataTask.AbsOnAnyTimeCallBack() {
							@Override
							public void onPostExecuteCallBack(Object... obj) {
								if (!StringUtils.isEmptyArray(obj)) {
									if(((Response)obj[0]).getResponseCode() != 200){
										handler.obtainMessage(1053, 0, 0).sendToTarget();
										return;
									}
									mViewObject = (ViewObject) ((Response)obj[0]).getResponseData();
									handler.obtainMessage(
											1053, 0,
											0, mViewObject).sendToTarget();
								} else {
									handler.obtainMessage(1053, 0, 0).sendToTarget();
								}
							}

							@Override
							public void onNetWorkException(Object... obj) {
								// Network errors get the same empty 1053 reply as a failed
								// response.
								handler.obtainMessage(1053, 0, 0).sendToTarget();
							}
						});
	}

	/**
	 * Installs a list and cursor obtained elsewhere; the next getRecommendData call moves on from
	 * this index.
	 */
	public void setViewObject(ViewObject viewObject, int index) {
		mViewObject = viewObject;
		mPlayRecommentIndex = index;
	}

	/**
	 * 判断是否是下载视频
	 * 
	 * @param aObj
	 *            视频信息
	 * @return null:非有效下载视频； not null:下载视频
	 */
	private DownloadObject getDObjectIfDownloadNotNull(_A aObj) {
		// Scans finished downloads in order and returns the first whose albumId equals the album's
		// _id, or null.
		DownloadObject obj = null, dObj = null;
		List<DownloadObject> finishedDObj = ServiceFactroy.getInstance()
				.getSingleBackgroundTask().getFinishDownloadList();
		int length = finishedDObj.size();
		for (int i = 0; i < length; i++) {
			obj = finishedDObj.get(i);
			if (aObj._id == obj.albumId) {
				dObj = obj;
				break;
			}
		}

		return dObj;
	}

}
