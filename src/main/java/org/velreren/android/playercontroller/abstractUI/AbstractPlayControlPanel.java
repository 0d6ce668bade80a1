/*
 * Implements IUiControl with an empty body for every callback, so an instance accepts each
 * player-panel call and does nothing. The two query methods return fixed answers. Subclasses can
 * override just the calls they need.
 */
package org.velreren.android.playercontroller.abstractUI;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.playercontroller.uicontrol.IUiControl;

public class AbstractPlayControlPanel implements IUiControl {

	public AbstractPlayControlPanel() {

	}

	/**
	 * Both arguments are ignored and nothing is stored, so this behaves the same as the
	 * no-argument constructor.
	 */
	public AbstractPlayControlPanel(Activity mActivity, AbstractUser loginUser) {

	}

	public void onResume(Object... objs) {
	}

	public void onPause(Object... objs) {
	}

	public void onDestroy(Object... objs) {

	}

	public void onCreate(Object... objs) {
	}

	public void progressChanged(Object... objs) {
	}

	public void hiddenProgressTime() {
	}

	public void setProgressTime(long time) {
	}

	/**
	 * Always reports true whatever the player state, so any caller branching on this treats the
	 * current rate as the minimum.
	 */
	public boolean currentIsMinRate() {
		return true;
	}

	public void onTouch(MotionEvent event, boolean mIsScreenHorizontal) {
	}

	public void setProgressMax(int max) {
	}

	public void setPlaySeekBarCtrlListening(SeekBar.OnSeekBarChangeListener mVideoPlaySeekBarListener) {
	}

	public void updatePanel() {
	}

	public void refreshBattery(int level, int scale) {
	}

	public void onSound(KeyEvent event) {
	}

	public void updateDownloadFlag() {
	}

	public void updateFavorFlag(int istwo) {
	}

	public void showChasePrompt() {
	}

	public void dismissChasePrompt() {
	}

	public void refreshSoundBar() {
	}

	public void updateRecommend(Object object, int position) {
	}

	public void onDraw(Object... objects) {
	}

	public void setProgressEnable(boolean isClickable) {

	}

	public void gestureUpdateVolumn(int chageLevel, boolean isaddOrsec) {

	}

	public void chengeSecondProgress(int position) {

	}

	/**
	 * Always returns false and shows no watermark, whatever isFullScreen is.
	 */
	public boolean setWaterMarkView(boolean isFullScreen) {
		return false;
	}

	public void setDuration(int duration) {

	}
}
