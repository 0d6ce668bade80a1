/*
 * Plays a short "like" animation for an album item and saves the item as a local favor when none
 * is stored yet. Both startAnimationForLike overloads put the activity, album, floating image and
 * start and end screen positions into static fields, point the shared eObject at the album, then
 * call AddInFavor. AddInFavor queues a lookup of existing favors, and only an empty result reaches
 * animationAction, which starts addToFavorList and then animates the image. All state is static,
 * so a second call before the queued callbacks return changes the values they read.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.velreren.video.cartoon.R;

import hessian._A;
import hessian._T;

import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetFavors;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetFavorsByStatus;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetRCByAlbumId;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveFavor;

public class MyfavorAnimation {
	private static Activity mActivity;
	private static PlayExtraObject eObject = null;
	/**
	 * Screen coordinates as {x, y}, filled by getLocationOnScreen and read when animationAction
	 * builds the animation.
	 */
	static int[] startLocation = new int[2];
	static int[] endLocation = new int[2];
	private static final long TIMER_RATE = 1000;
	static _A mAObject = null;
	/**
	 * True only for the overload that takes the album directly; it makes the image fade in place
	 * instead of moving.
	 */
	private static boolean isfromSpecial = false;
	private static ImageView mThisLikeAnimation;
	
	/**
	 * Here the album comes from the caller rather than a view tag, and with no end view the end
	 * equals the start, though the image does not move in this mode anyway.
	 */
	public static void startAnimationForLike(View startview,_A aObject, View endview,ImageView mLikeAnimation,Activity activity) {
		mActivity = activity;
		mAObject = aObject;
		isfromSpecial = true;
		mThisLikeAnimation = mLikeAnimation;
		if (startview != null) {
			startview.getLocationOnScreen(startLocation);
		}
		if (endview != null) {
			endview.getLocationOnScreen(endLocation);
		} else {
			endLocation[0] = startLocation[0];
			endLocation[1] = startLocation[1];
		}
		// eObject is reused across calls; its A is replaced and its T cleared here, and the play
		// time from an earlier item remains until prepareRC changes it.
		if(eObject == null) {
			eObject = new PlayExtraObject();
		}
		eObject.setA(mAObject);
		eObject.setT(null);
		// 添加入收藏夹
		AddInFavor();
	}
	
	/**
	 * The album is read from startview's tag. With no end view the target is 100 px right and 100
	 * px up of the start; animationAction lifts y by another 50, so the image moves by (100,
	 * -150).
	 */
	public static void startAnimationForLike(View startview,View endview,ImageView mLikeAnimation,Activity activity) {
		mActivity = activity;
		mThisLikeAnimation = mLikeAnimation;
		mAObject = (_A) startview.getTag();
		isfromSpecial = false;
		if (startview != null) {
			startview.getLocationOnScreen(startLocation);
		}
		if (endview != null) {
			endview.getLocationOnScreen(endLocation);
		} else {
			endLocation[0] = startLocation[0] + 100;
			endLocation[1] = startLocation[1] - 100;
		}
		if(eObject == null) {
			eObject = new PlayExtraObject();
		}
		eObject.setA(mAObject);
		eObject.setT(null);
		AddInFavor();
	}

	public static void animationAction() {
		if (mAObject != null) {
			addToFavorList(mAObject);
		}
		// The image is placed 20 px right of and 10 px above the start view's screen position
		// before it animates.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				startLocation[0] + 20, startLocation[1] - 10);
		if (mThisLikeAnimation != null) {
			mThisLikeAnimation.setLayoutParams(lp);
			mThisLikeAnimation.setVisibility(View.VISIBLE);
			int x = endLocation[0] - startLocation[0];
			int y = endLocation[1] - startLocation[1];
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f, 0.6f);
			mAlphaAnimation.setDuration(750);
			// The fade runs 750 ms inside the 1000 ms move, so the image stays at 0.6 alpha until
			// the move ends and hides it.
			AnimationSet mAnimationSet = new AnimationSet(true);
			TranslateAnimation mTranslateAnimation = null;
			if (isfromSpecial) {
				mTranslateAnimation = new TranslateAnimation(0, 0, 0, 0);
			} else {
				mTranslateAnimation = new TranslateAnimation(0, x, 0, y - 50);
			}
			// Cleared after use, so a later direct call of animationAction moves the image unless
			// an overload sets the flag again.
			isfromSpecial = false;
			mTranslateAnimation.setFillBefore(true);
			mTranslateAnimation.setDuration(TIMER_RATE);
			mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
	
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The view is hidden at the end because otherwise it would stay visible at its
					// laid-out start position.
					mThisLikeAnimation.setVisibility(View.GONE);
				}
			});		
			mAnimationSet.addAnimation(mTranslateAnimation);
			mAnimationSet.addAnimation(mAlphaAnimation);
			mThisLikeAnimation.startAnimation(mAnimationSet);
		}		
	}

	public static void AddInFavor() {
		// 先到数据库里问一下，有没有这个对象
		if (eObject != null) {
			ControllerManager.getRequestController().addDBTask(
					new DBTaskGetFavors(eObject.getA()._id,
							new AbstractTask.CallBack() {
								@Override
								public void callBack(int responseCode,
										Object responseData) {
									// A non-empty list means the album is already a favor, so only
									// a toast is shown and nothing is animated or saved.
									if (!StringUtils.isEmptyList((List) responseData)) {
										Toast.makeText(mActivity,
												R.string.toast_favor_added, Toast.LENGTH_SHORT)
												.show();
									} else {
										animationAction();
									}
								}
							}));
		}
	}

	public static void addToFavorList(_A aObject) {
		// A cached record (type 0, key the album id as text) is applied at once; otherwise it is
		// read from the database for the logged-in user id, or an empty id when logged out, and
		// applied in that callback.
		RC rc = (RC) ControllerManager.getDataCacheController().getData(0, String.valueOf(eObject.getA()._id));
		if (rc != null) {
			prepareRC(rc);
		} else {
			String uid = "";
			if (UserInfoController.isLogin(null)) {
				uid = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
			}
			ControllerManager.getRequestController().addDBTask(
					new DBTaskGetRCByAlbumId(eObject.getA()._id, uid,
							new AbstractTask.CallBack() {
								@Override
								public void callBack(int responseCode,
										Object responseData) {
									RC rc = (RC) responseData;
									prepareRC(rc);
								}
							}));
		}
		// T must exist before the queued callbacks read eObject, whether or not a record was
		// found.
		if (eObject.getT() == null) {
			eObject.setT(new _T());
		}
		// Only _cid 4 saves a favor here; other values get the animation with no record stored.
		switch (aObject._cid) {
		case 4:
			ControllerManager.getRequestController().addDBTask(
					new DBTaskGetFavors(eObject.getA()._id,
							new AbstractTask.CallBack() {
								@Override
								public void callBack(int responseCode,
										Object responseData) {
									if (StringUtils
											.isEmptyList((List) responseData)) {
										// When p_s is nonzero and differs from _tvs, the status
										// depends on how many favors already have status 1: none
										// or 1 to 4 gives status 1, 5 or more gives status 0.
										// Every other case saves status 0.
										if (eObject.getA().p_s != 0
												&& eObject.getA()._tvs != eObject
														.getA().p_s) {
											ControllerManager
													.getRequestController()
													.addDBTask(
															new DBTaskGetFavorsByStatus(
																	1,
																	new AbstractTask.CallBack() {
																		@Override
																		public void callBack(
																				int responseCode,
																				Object responseData) {
																			if (!StringUtils.isEmptyList((List) responseData)) {
																				int num = ((List) responseData)
																						.size();
																				if (num < 5) {
																					addFavorAction(
																							eObject,
																							1, 21044);
																				} else {
																					addFavorAction(
																							eObject,
																							0, 21043);
																				}
																			} else {

																				addFavorAction(
																						eObject,
																						1, 21044);
																			}
																		}
																	}));
										} else {
											addFavorAction(eObject,
													0, 21043);
										}
									}
								}
							}));
			break;
		default:
			break;
		}
	}

	/**
	 * The favor record is built from eObject's current A and T, so any play data prepareRC has set
	 * by then goes with it; the toast shows whatever responseCode the save returns.
	 */
	private static void addFavorAction(PlayExtraObject eObject,
			int favorStatus, int favorMsgTag) {
		FavorObject favorObject = FavorObject.data2Favor(eObject.getA(), eObject
				.getT());
		favorObject.status = favorStatus;
		// 存入数据库
		ControllerManager.getRequestController().addDBTask(
				new DBTaskSaveFavor(favorObject,
						new AbstractTask.CallBack() {
							@Override
							public void callBack(int responseCode,
									Object responseData) {
								Toast.makeText(mActivity,
										R.string.toast_add_favor, Toast.LENGTH_SHORT)
										.show();
							}
						}));
	}

	/**
	 * A record whose tvId differs from a nonzero id already in T is ignored. A play time strictly
	 * between 0 and the duration, or above 0 with an unknown (0) duration, is kept and converted
	 * to ms, for example 90 becomes 90000. The long multiply avoids int overflow. Otherwise
	 * playback starts at 0, and for channel 2 or 4 the id moves to nextTvid when nextTvid is nonzero.
	 */
	private static void prepareRC(RC rc) {
		if (rc != null && eObject.getT() != null && eObject.getT()._id != 0
				&& rc.tvId != eObject.getT()._id) {
			rc = null;
		}
		if (rc != null) {
			if (eObject.getT() == null) {
				eObject.setT(new _T());
			}
			eObject.getT()._id = rc.tvId;
			if (rc.videoPlayTime > 0 && (rc.videoDuration == 0 || rc.videoPlayTime < rc.videoDuration)) {
				eObject.setPlayTime(rc.videoPlayTime * 1000L);
			} else {
				eObject.setPlayTime(0);
				switch (rc.channelId) {
				case 2:
				case 4:
					if (rc.nextTvid != 0) {
						eObject.getT()._id = rc.nextTvid;
					}
					break;
				}
			}
		} else {
			// No usable record, including one dropped above for a different tvId, restarts from 0.
			eObject.setPlayTime(0);
		}
	}
}
