/*
 * Holds one shared playback view, chosen by decode type, and relays playback calls to it. It also
 * forwards the player's prepared, buffering, seek-complete, error and completion callbacks to a
 * listener that can be replaced. Callers get the instance from getInstants, create the view with
 * build (or getMediaContorl), then use setVideoPath, start, pause and the other delegates. release
 * drops the view reference. Only getVideoView checks whether a view exists; every other delegate
 * needs one to have been created first.
 */
package org.velreren.android.playercontroller.mini;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.coreplayer.MediaContorl;
import org.velreren.android.coreplayer.Mp4VideoView;
import org.velreren.android.coreplayer.TSVideoView;
import org.velreren.android.coreplayer.TSVideoViewHw;
import org.velreren.android.coreplayer.control.VideoViewBuilder;

public class VideoViewBuilderForMini implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnSeekCompleteListener {
	private MediaContorl mMediaContorl;
	private VideoViewBuilder.VideoViewListener mVideoViewListener;
	/**
	 * Created lazily by getInstants; each later build or getMediaContorl call replaces the view it
	 * holds.
	 */
	private static VideoViewBuilderForMini mVideoViewBuilder;

	public static VideoViewBuilderForMini getInstants() {
		if (mVideoViewBuilder == null) {
			mVideoViewBuilder = new VideoViewBuilderForMini();
		}
		return mVideoViewBuilder;
	}

	/**
	 * Picks TSVideoView or Mp4VideoView from the boolean alone. Unlike build it registers no
	 * callbacks, so the listener hears nothing from a view made here.
	 */
	public MediaContorl getMediaContorl(boolean isTs, Context mContext) {
		if (isTs) {
			mMediaContorl = new TSVideoView(mContext);
		} else {
			mMediaContorl = new Mp4VideoView(mContext);
		}
		return mMediaContorl;
	}

	public void build(QYVedioLib.VIDEO_DECODE_TYPE type, Context mContext) {
		build(type, mContext, null);
	}

	/**
	 * TYPE_TS gives TSVideoView, TYPE_TSHW gives TSVideoViewHw, and any other type falls back to
	 * Mp4VideoView. The listener argument replaces the previous one, so the two-argument build
	 * silences callbacks until setVideoViewListener is called.
	 */
	public void build(QYVedioLib.VIDEO_DECODE_TYPE type, Context mContext,
			VideoViewBuilder.VideoViewListener ls) {
		switch (type) {
		case TYPE_TS:
			mMediaContorl = new TSVideoView(mContext);
			break;
		case TYPE_TSHW:
			mMediaContorl = new TSVideoViewHw(mContext);
			break;
		default:// mp4或其它未支持的类型
			mMediaContorl = new Mp4VideoView(mContext);
			break;
		}
		mVideoViewListener = ls;
		// This object registers itself for all five callbacks so it can relay them to whichever
		// listener is current at the time they fire.
		mMediaContorl.setOnBufferingUpdateListener(this);
		mMediaContorl.setOnPreparedListener(this);
		mMediaContorl.setOnErrorListener(this);
		mMediaContorl.setOnCompletionListener(this);
		mMediaContorl.setOnSeekCompleteListener(this);
	}

	/**
	 * Only clears the reference; it does not stop playback, and the delegates below need build to
	 * run again before they can be used.
	 */
	public void release() {
		mMediaContorl = null;
	}

	/**
	 * Returns null before any view is built or after release.
	 */
	public View getVideoView() {
		return mMediaContorl != null ? mMediaContorl.getVideoView() : null;
	}

	public void setVideoPath(String videoPath) {
		mMediaContorl.setVideoPath(videoPath);
	}

	public void stopPlayback(boolean isRemoveCallBack) {
		mMediaContorl.stopPlayback(isRemoveCallBack);
	}

	public String getVersion() {
		return mMediaContorl.getVersion();
	}

	public boolean toggleScreen() {
		return mMediaContorl.toggleScreen();
	}

	public String getSkipLastURL() {
		return mMediaContorl.getSkipLastURL();
	}
/***************************************
 * MediaContorl 
 ***************************************/
	public int getDuration() {
		return mMediaContorl.getDuration();
	}
	public void seekTo(int pos) {
		mMediaContorl.seekTo(pos);
	}
	public void start() {
		mMediaContorl.start();
	}
	
	public int getCurrentPosition() {
		return mMediaContorl.getCurrentPosition();
	}
	
	public boolean isPlaying() {
		return mMediaContorl.isPlaying();
	}
	
	public int getBufferPercentage() {
		return mMediaContorl.getBufferPercentage();
	}
	
	public void pause() {
		mMediaContorl.pause();
	}

	/**
	 * Each relay checks for a listener first, so events arriving after removeVideoViewListener are
	 * dropped.
	 */
	public void onSeekComplete(MediaPlayer mp) {
		if (mVideoViewListener != null)
			mVideoViewListener.onSeekComplete(mp);
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mVideoViewListener != null)
			mVideoViewListener.onBufferingUpdate(mp, percent);
	}

	public void onPrepared(MediaPlayer mp) {
		if (mVideoViewListener != null)
			mVideoViewListener.onPrepared(mp);
	}

	/**
	 * With no listener this returns false, which under the OnErrorListener contract reports the
	 * error as not handled.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return (mVideoViewListener != null) ? mVideoViewListener.onError(mp,
				what, extra) : false;
	}

	public void onCompletion(MediaPlayer mp) {
		if (mVideoViewListener != null)
			mVideoViewListener.onCompletion(mp);
	}

	/**
	 * The callbacks stay registered on the view, but their events now go nowhere.
	 */
	public void removeVideoViewListener() {
		mVideoViewListener = null;
	}

	public void setVideoViewListener(VideoViewBuilder.VideoViewListener mVideoViewListener) {
		this.mVideoViewListener = mVideoViewListener;
	}	
}
