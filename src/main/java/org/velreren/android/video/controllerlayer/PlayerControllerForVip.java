/*
 * Gates playback of albums, favourites and RC records behind a membership check, then hands each
 * item to the player controller obtained from ControllerManager. Every entry point first tests the
 * item's _pc field. Items whose value is not 2, including null items, play straight away. For a
 * gated item the static UserInfoController.isVip(null) decides: members play at once. The
 * phone-style play methods otherwise open the payment flow through the ALipay controller and
 * repeat the membership check in its success callback. The playForPad variants instead store a
 * deferred play action in mCb, show a toast and return false, so a later autoPlay call can run
 * that stored action.
 */
package org.velreren.android.video.controllerlayer;

import android.app.Activity;
import android.content.Context;

import hessian.RecommendAlbum;
import hessian.VideoInfo;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.UIUtils;

/**
 * Holds no per-item state besides mCb, so one instance can serve many requests, but only the
 * latest pad request is kept for autoPlay.
 */
public class PlayerControllerForVip {
	private static final String TAG = "PlayerControllerForVip";
	/**
	 * Latest deferred play action, set by any playForPad overload when a non-member picks a gated
	 * item; each such call replaces the previous one, and autoPlay runs whatever is stored.
	 */
	private AutoPlayCB mCb = null;

	/**
	 * Deferred playback hook: its implementations capture the arguments of the playForPad call
	 * that created them and replay the same play request.
	 */
	public interface AutoPlayCB {
		public void CallBack();
	}

	/**
	 * The isSearchUiplayer flag is only forwarded as the first argument to the payment controller;
	 * the overload below always passes false there.
	 */
	public void play(final boolean isSearchUiplayer, final Activity activity, final RecommendAlbum aObj,
			final Object[] mForStatistics, final Class<?> playSDKClass, final Class<?> payActivityClass) {
		if (isVip(aObj) == true) {
			// The controller returned here is discarded; membership is read by the static isVip
			// call on the next line.
			ControllerManager.getUserInfoController();
			if (UserInfoController.isVip(null) == true) {
				ControllerManager.getPlayerController().play(activity, aObj, mForStatistics, playSDKClass);
			} else {
				DebugLog.log(TAG, "play1 getALipayController");
				// Of the three payment callbacks only success can lead to playback; network
				// exceptions and failures just log, so the item stays unplayed.
				ControllerManager.getALipayController().getALipayController(isSearchUiplayer, payActivityClass,
						new ALipayController.ALipayControllerCallBack() {

							@Override
							public void onNetWorkException(Object... params) {
								DebugLog.log(TAG, "play1 onNetWorkException");
							}

							@Override
							public void onALiPaySuccess(Object... params) {
								DebugLog.log(TAG, "play1 onALiPaySuccess");
								ControllerManager.getUserInfoController();
								// Payment success alone does not start playback: membership is
								// checked again, and if it is still false nothing plays and
								// nothing is logged beyond the success line.
								if (UserInfoController.isVip(null) == true) {
									DebugLog.log(TAG, "play1 onALiPaySuccess play");
									ControllerManager.getPlayerController().play(activity, aObj, mForStatistics,
											playSDKClass);
								}
							}

							@Override
							public void onALiPayFaild(Object... params) {
								DebugLog.log(TAG, "play1 onALiPayFaild");
							}
						});
			}
		} else {
			// Items that are not gated skip the membership check entirely, and a null album also
			// lands here because isVip returns false for null.
			ControllerManager.getPlayerController().play(activity, aObj, mForStatistics, playSDKClass);
		}
	}

	/**
	 * Same flow as the overload above, with the search flag fixed to false for the payment
	 * controller.
	 */
	public void play(final Activity activity, final RecommendAlbum aObj, final Object[] mForStatistics,
			final Class<?> playSDKClass, final Class<?> payActivityClass) {
		if (isVip(aObj) == true) {
			ControllerManager.getUserInfoController();
			if (UserInfoController.isVip(null) == true) {
				ControllerManager.getPlayerController().play(activity, aObj, mForStatistics, playSDKClass);
			} else {
				DebugLog.log(TAG, "play1 getALipayController");
				ControllerManager.getALipayController().getALipayController(false, payActivityClass,
						new ALipayController.ALipayControllerCallBack() {

							@Override
							public void onNetWorkException(Object... params) {
								DebugLog.log(TAG, "play1 onNetWorkException");
							}

							@Override
							public void onALiPaySuccess(Object... params) {
								DebugLog.log(TAG, "play1 onALiPaySuccess");
								ControllerManager.getUserInfoController();
								if (UserInfoController.isVip(null) == true) {
									DebugLog.log(TAG, "play1 onALiPaySuccess play");
									ControllerManager.getPlayerController().play(activity, aObj, mForStatistics,
											playSDKClass);
								}
							}

							@Override
							public void onALiPayFaild(Object... params) {
								DebugLog.log(TAG, "play1 onALiPayFaild");
							}
						});
			}
		} else {
			ControllerManager.getPlayerController().play(activity, aObj, mForStatistics, playSDKClass);
		}
	}

	/**
	 * Returns true when playback was started at once (ungated item or member), and false when a
	 * gated item meets a non-member; in that case mCb holds the play action and the caller must
	 * call autoPlay later to start it.
	 */
	public boolean playForPad(final Activity activity, final RecommendAlbum aObj, final Object[] mForStatistics,
			final Class<?> playSDKClass) {
		if (isVip(aObj) == true) {
			ControllerManager.getUserInfoController();
			if (UserInfoController.isVip(null) == true) {
				ControllerManager.getPlayerController().play(activity, aObj, mForStatistics, playSDKClass);
				return true;
			} else {
				DebugLog.log(TAG, "play1 getALipayController");
				// The anonymous callback captures the final parameters, so autoPlay replays with
				// the same activity, album, statistics array and player class given here.
				mCb = new AutoPlayCB() {

					@Override
					public void CallBack() {
						ControllerManager.getPlayerController().play(activity, aObj, mForStatistics, playSDKClass);
					}
				};
				// The toast text is looked up by resource name through ResourcesTool instead of a
				// generated R id.
				UIUtils.toast(activity, ResourcesTool.getResourceIdForString("phone_accountactivity_vip"));
			}
		} else {
			ControllerManager.getPlayerController().play(activity, aObj, mForStatistics, playSDKClass);
			return true;
		}
		return false;
	}

	/**
	 * Same decision as the album-only pad variant, but the VideoInfo is passed on to the
	 * five-argument player play so a specific episode can be chosen.
	 */
	public boolean playForPad(final Activity activity, final RecommendAlbum aObj, final VideoInfo tObj,
			final Object[] mForStatistics, final Class<?> playSDKClass) {
		if (isVip(aObj) == true) {
			ControllerManager.getUserInfoController();
			if (UserInfoController.isVip(null) == true) {
				ControllerManager.getPlayerController().play(activity, aObj, tObj, mForStatistics, playSDKClass);
				return true;
			} else {
				DebugLog.log(TAG, "play1 getALipayController");
				mCb = new AutoPlayCB() {

					@Override
					public void CallBack() {
						ControllerManager.getPlayerController().play(activity, aObj, tObj, mForStatistics, playSDKClass);
					}
				};
				UIUtils.toast(activity, ResourcesTool.getResourceIdForString("phone_accountactivity_vip"));
			}
		} else {
			ControllerManager.getPlayerController().play(activity, aObj, tObj, mForStatistics, playSDKClass);
			return true;
		}
		return false;
	}

	/**
	 * Favourite-record variant of the gated phone flow; its log lines use the play2 label and it
	 * always passes false to the payment controller.
	 */
	public void play(final Activity activity, final FavorObject fObj, final Object[] mForStatistics,
			final Class<?> playSDKClass, final Class<?> payActivityClass) {
		if (isVip(fObj) == true) {
			ControllerManager.getUserInfoController();
			if (UserInfoController.isVip(null) == true) {
				ControllerManager.getPlayerController().play(activity, fObj, mForStatistics, playSDKClass);
			} else {
				DebugLog.log(TAG, "play2 getALipayController");
				ControllerManager.getALipayController().getALipayController(false, payActivityClass,
						new ALipayController.ALipayControllerCallBack() {

							@Override
							public void onNetWorkException(Object... params) {
								DebugLog.log(TAG, "play2 onNetWorkException");
							}

							@Override
							public void onALiPaySuccess(Object... params) {
								DebugLog.log(TAG, "play2 onALiPaySuccess");
								ControllerManager.getUserInfoController();
								if (UserInfoController.isVip(null) == true) {
									DebugLog.log(TAG, "play2 onALiPaySuccess play");
									ControllerManager.getPlayerController().play(activity, fObj, mForStatistics,
											playSDKClass);
								}
							}

							@Override
							public void onALiPayFaild(Object... params) {
								DebugLog.log(TAG, "play2 onALiPayFaild");
							}
						});
			}
		} else {
			ControllerManager.getPlayerController().play(activity, fObj, mForStatistics, playSDKClass);
		}
	}

	/**
	 * Favourite-record variant of the pad flow: returns true when play started, false after
	 * storing the deferred action and showing the toast.
	 */
	public boolean playForPad(final Activity activity, final FavorObject fObj, final Object[] mForStatistics,
			final Class<?> playSDKClass) {
		if (isVip(fObj) == true) {
			ControllerManager.getUserInfoController();
			if (UserInfoController.isVip(null) == true) {
				ControllerManager.getPlayerController().play(activity, fObj, mForStatistics, playSDKClass);
				return true;
			} else {
				DebugLog.log(TAG, "play2 getALipayController");
				mCb = new AutoPlayCB() {

					@Override
					public void CallBack() {
						ControllerManager.getPlayerController().play(activity, fObj, mForStatistics, playSDKClass);
					}
				};
				UIUtils.toast(activity, ResourcesTool.getResourceIdForString("phone_accountactivity_vip"));
			}
		} else {
			ControllerManager.getPlayerController().play(activity, fObj, mForStatistics, playSDKClass);
			return true;
		}
		return false;
	}

	/**
	 * RC-record variant of the gated phone flow, logged as play3, with the payment flag fixed to
	 * false.
	 */
	public void play(final Activity activity, final RC rcObj, final Object[] mForStatistics,
			final Class<?> playSDKClass, final Class<?> payActivityClass) {
		if (isVip(rcObj) == true) {
			ControllerManager.getUserInfoController();
			if (UserInfoController.isVip(null) == true) {
				ControllerManager.getPlayerController().play(activity, rcObj, mForStatistics, playSDKClass);
			} else {
				DebugLog.log(TAG, "play3 getALipayController");
				ControllerManager.getALipayController().getALipayController(false, payActivityClass,
						new ALipayController.ALipayControllerCallBack() {

							@Override
							public void onNetWorkException(Object... params) {
								DebugLog.log(TAG, "play3 onNetWorkException");
							}

							@Override
							public void onALiPaySuccess(Object... params) {
								DebugLog.log(TAG, "play3 onALiPaySuccess");
								ControllerManager.getUserInfoController();
								if (UserInfoController.isVip(null) == true) {
									DebugLog.log(TAG, "play3 onALiPaySuccess play");
									ControllerManager.getPlayerController().play(activity, rcObj, mForStatistics,
											playSDKClass);
								}
							}

							@Override
							public void onALiPayFaild(Object... params) {
								DebugLog.log(TAG, "play3 onALiPayFaild");
							}
						});
			}
		} else {
			ControllerManager.getPlayerController().play(activity, rcObj, mForStatistics, playSDKClass);
		}
	}

	/**
	 * RC-record variant of the pad flow, with the same true/false contract as the other playForPad
	 * overloads.
	 */
	public boolean playForPad(final Activity activity, final RC rcObj, final Object[] mForStatistics,
			final Class<?> playSDKClass) {
		if (isVip(rcObj) == true) {
			ControllerManager.getUserInfoController();
			if (UserInfoController.isVip(null) == true) {
				ControllerManager.getPlayerController().play(activity, rcObj, mForStatistics, playSDKClass);
				return true;
			} else {
				DebugLog.log(TAG, "play3 getALipayController");
				mCb = new AutoPlayCB() {

					@Override
					public void CallBack() {
						ControllerManager.getPlayerController().play(activity, rcObj, mForStatistics, playSDKClass);
					}
				};
				UIUtils.toast(activity, ResourcesTool.getResourceIdForString("phone_accountactivity_vip"));
			}
		} else {
			ControllerManager.getPlayerController().play(activity, rcObj, mForStatistics, playSDKClass);
			return true;
		}
		return false;
	}

	/**
	 * Takes a Context rather than an Activity and passes both album and VideoInfo to the player;
	 * the search flag again goes to the payment controller.
	 */
	public void play(final boolean isSearchUiplayer, final Context context, final RecommendAlbum aObj,
			final VideoInfo tObj, final Object[] mForStatistics, final Class<?> playSDKClass,
			final Class<?> payActivityClass) {
		if (isVip(aObj) == true) {
			ControllerManager.getUserInfoController();
			if (UserInfoController.isVip(null) == true) {
				ControllerManager.getPlayerController().play(context, aObj, tObj, mForStatistics, playSDKClass);
			} else {
				DebugLog.log(TAG, "play4 getALipayController");
				ControllerManager.getALipayController().getALipayController(isSearchUiplayer, payActivityClass,
						new ALipayController.ALipayControllerCallBack() {

							@Override
							public void onNetWorkException(Object... params) {
								DebugLog.log(TAG, "play4 onNetWorkException");
							}

							@Override
							public void onALiPaySuccess(Object... params) {
								DebugLog.log(TAG, "play4 onALiPaySuccess");
								ControllerManager.getUserInfoController();
								if (UserInfoController.isVip(null) == true) {
									DebugLog.log(TAG, "play4 onALiPaySuccess play");
									ControllerManager.getPlayerController().play(context, aObj, tObj, mForStatistics,
											playSDKClass);
								}
							}

							@Override
							public void onALiPayFaild(Object... params) {
								DebugLog.log(TAG, "play4 onALiPayFaild");
							}
						});
			}
		} else {
			ControllerManager.getPlayerController().play(context, aObj, tObj, mForStatistics, playSDKClass);
		}
	}

	/**
	 * Does nothing until some playForPad call has stored an action; mCb is not reset afterwards,
	 * so calling this twice plays the same item twice.
	 */
	public void autoPlay() {
		if (mCb != null) {
			mCb.CallBack();
		}
	}

	/**
	 * Returns true only for a non-null record whose _pc is exactly 2; for example _pc 2 takes the
	 * gated path, while _pc 0 or a null record plays directly.
	 */
	private boolean isVip(RC rcObj) {
		if (rcObj != null && rcObj._pc == 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same test as the RC overload, applied to a favourite record's _pc field.
	 */
	private boolean isVip(FavorObject fObj) {
		if (fObj != null && fObj._pc == 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same test again, applied to an album's _pc field.
	 */
	private boolean isVip(RecommendAlbum aObj) {
		if (aObj != null && aObj._pc == 2) {
			return true;
		} else {
			return false;
		}
	}
}
