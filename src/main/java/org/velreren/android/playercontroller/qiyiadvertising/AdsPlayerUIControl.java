/*
 * Drives the overlay shown while an advert plays: a remaining-seconds countdown in a bundled
 * digital font, a mute toggle, and a details button that opens the advert's click-through page in
 * an AdsWebView popup. The constructor finds the child views and reads the expected advert length
 * from AdsPlayerController. The player then feeds positions in milliseconds to updateCurrentTime,
 * which refreshes the countdown and decides whether details are offered. showAdsUIs and
 * removeAdsUIs toggle the overlay, and removeAllAdsUIs also drops the layout, popup and font.
 */
package org.velreren.android.playercontroller.qiyiadvertising;

import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class AdsPlayerUIControl {
	private AdsWebView mAdsWebView;
	/**
	 * Both values are in milliseconds: the expected advert length, and the last position passed to
	 * updateCurrentTime.
	 */
	private int mAdsPreTime, mCurrentAdsPlayTime;
	private AbstractUser mUser;
	private TextView mAdsAccountTime, mAdsVolume, mAdsBtnDetail;
	private RelativeLayout mAdsUIsLayout;
	private Typeface mTypeface;
	private AdsPlayerController mAdsPlayController;

	/**
	 * adsView must be a RelativeLayout containing the three child IDs looked up in initAdsUIs, or
	 * the cast and the later setTypeface fail.
	 */
	public AdsPlayerUIControl(View adsView, AbstractUser mUser) {
		mAdsUIsLayout = (RelativeLayout) adsView;
		this.mUser = mUser;
		mAdsPlayController = new AdsPlayerController();
		initAdsUIs();
		initAdsPreTime();
	}

	/**
	 * 初始化广告UI
	 */
	private void initAdsUIs() {
		mAdsAccountTime = (TextView) mAdsUIsLayout.findViewById(ResourcesTool.getResourceIdForID("accountAdsTime"));
		mAdsBtnDetail = (TextView) mAdsUIsLayout.findViewById(ResourcesTool.getResourceIdForID("btn_adsDetail"));
		mAdsVolume = (TextView) mAdsUIsLayout.findViewById(ResourcesTool.getResourceIdForID("btn_adsSlience"));

		initTypeFace();
		mAdsAccountTime.setTypeface(mTypeface);

		// 初始化静音
		if (PlayTools.getAdsSlience())
			mAdsVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ads_sound_off"));
		PlayTools.setAdsSlience(PlayTools.getAdsSlience());
		mAdsVolume.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each tap flips the stored flag and then picks the icon from the new value, so
				// the flag and the icon stay in step.
				PlayTools.setAdsSlience(!PlayTools.getAdsSlience());
				v.setBackgroundResource(ResourcesTool.getResourceIdForDrawable(PlayTools.getAdsSlience() ? "play_ads_sound_off"
						: "play_ads_sound_on"));
			}
		});
	}

	private void initAdsPreTime() {
		// The controller's value is treated as seconds and stored in milliseconds, so 15 becomes
		// 15000.
		mAdsPreTime = mAdsPlayController.getAdsPreTime() * 1000;
	}

	/**
	 * 广告播放预计时间
	 */
	public int getAdsPreTime() {
		return mAdsPreTime;
	}

	public void updateCurrentTime(int currentTime) {
		mCurrentAdsPlayTime = currentTime;
		// Passes whole seconds counted from one: 2500 ms becomes 3, and 0 ms becomes 1.
		mAdsPlayController.updateCurrentTime(currentTime / 1000 + 1);
		updateAdsAccountime();
	}

	/**
	 * 更新广告播放时间
	 */
	private void updateAdsAccountime() {
		// Remaining time rounds up by adding one. With 15000 expected and 12400 played,
		// 2600/1000+1 gives 3. Once playback reaches the expected length the label shows 1 rather
		// than zero or a negative number.
		mAdsAccountTime.setText(QYVedioLib.s_globalContext
				.getString(
						ResourcesTool.getResourceIdForString("ads_accountime"),
						(mAdsPreTime > mCurrentAdsPlayTime) ? (mAdsPreTime - mCurrentAdsPlayTime) / 1000 + 1 : 1));
		// Details are offered only when the current ad has a non-empty click-through URL. The
		// popup object is created for the first such ad and then reused.
		if (mAdsPlayController.getCurrentCupidAd() != null && !StringUtils.isEmpty(mAdsPlayController.getCurrentCupidAd().getClickThroughUrl())) {
			mAdsBtnDetail.setVisibility(View.VISIBLE);
			if (mAdsWebView == null)
				mAdsWebView = new AdsWebView(mUser);
		} else // 没有广告链接时不显示
			mAdsBtnDetail.setVisibility(View.GONE);
	}

	/**
	 * 移除广告UI
	 */
	public void removeAdsUIs() {
		if (mAdsWebView != null)
			mAdsWebView.hidden();
		if (mAdsUIsLayout != null)
			mAdsUIsLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示广告UI
	 */
	public void showAdsUIs() {
		mAdsUIsLayout.setVisibility(View.VISIBLE);

		// ACTION_DOWN anywhere on the overlay counts as a details click. Returning true consumes
		// every touch, so nothing reaches the views beneath.
		mAdsUIsLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					doClickDetails();
				return true;
			}
		});
		// This path has no clamp, so a position past the expected length shows 0 or less: 16000
		// played of 15000 gives -1000/1000+1 = 0.
		mAdsAccountTime.setText(QYVedioLib.s_globalContext.getString(
				ResourcesTool.getResourceIdForString("ads_accountime"), (mAdsPreTime - mCurrentAdsPlayTime) / 1000
						+ 1));
		mAdsBtnDetail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doClickDetails();
			}
		});
	}

	/**
	 * 广告播放完成
	 */
	public boolean adsPlayCompletion() {
		// Before any update the position is 0, so this returns false unless the expected length is
		// also 0.
		return mCurrentAdsPlayTime >= mAdsPreTime;
	}

	/**
	 * 初始化字体
	 */
	private void initTypeFace() {
		mTypeface = Typeface.createFromAsset(QYVedioLib.s_globalContext.getAssets(), "fonts/ads_digital.ttf");
	}

	/**
	 * 点击详情
	 */
	private void doClickDetails() {
		// 显示广告WebView
		if (mAdsWebView != null) {
			// Runs only after updateAdsAccountime has created the popup. It pauses the main
			// player, which AdsWebView's dismiss listener later resumes, then loads the ad URL,
			// anchors the popup on the countdown label and reports the click with the ad id.
			VideoController.getInstance().pause();
			mAdsWebView.setURL(mAdsPlayController.getCurrentCupidAd().getClickThroughUrl());
			mAdsWebView.show(mAdsAccountTime);
			AdsClientController.getInstance().onAdClicked(mAdsPlayController.getCurrentCupidAd().getAdId());
		}

	}

	/**
	 * 清理所有广告信息
	 */
	public void removeAllAdsUIs() {
		// Hides first so any open popup is dismissed before its reference is lost.
		removeAdsUIs();
		mTypeface = null;
		mAdsWebView = null;
		mAdsUIsLayout = null;
	}
}
