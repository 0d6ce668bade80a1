/*
 * Holds at most one MediaPlayer at a time. setVideoPath releases the previous player and builds a
 * new one that prepares asynchronously, while surfaceCreated and surfaceDestroyed attach and
 * detach the display whichever of the two comes first. Each MediaPlayer callback handled here (all
 * but onInfo) is first checked against mMediaPlayer, so events from a released player are dropped
 * before reaching the listener fields. mPrepared gates the controls and getters, and onMeasure
 * sizes the view from the video dimensions the callbacks record.
 */
package org.velreren.android.coreplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Plays one address with android.media.MediaPlayer on a SurfaceView. The player is opened as soon
 * as the path is set and gets the surface whenever it exists. start and seekTo calls made before
 * the player is prepared are kept and applied once it is.
 */
public class Mp4VideoView extends SurfaceView implements MediaContorl, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener {

	/**
	 * The current player, null after releasePlayer until the next setVideoPath; callbacks compare
	 * their MediaPlayer argument with it.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Kept between surfaceCreated and surfaceDestroyed so a player built later can still be given
	 * the surface.
	 */
	private SurfaceHolder mSurfaceHolder;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mPath;
	/**
	 * True only from the current player's onPrepared until releasePlayer; while false, getDuration
	 * and getCurrentPosition answer 0 and isPlaying false.
	 */
	private boolean mPrepared;
	private boolean mStartWhenPrepared;
	/**
	 * Zero means no pending seek, so seekTo(0) before preparation stores nothing beyond clearing
	 * an earlier request.
	 */
	private int mSeekWhenPrepared;
	private int mBufferPercent;
	/**
	 * Filled by onPrepared and onVideoSizeChanged and read by onMeasure; zero leaves the measured
	 * size as the parent gives it.
	 */
	private int mVideoWidth, mVideoHeight;
	private boolean mFullScreen;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	public Mp4VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
		setFocusable(true);
	}

	@Override
	public void setVideoPath(String videoPath) {
		// Releasing first clears mPrepared and nulls mMediaPlayer, so late callbacks from the old
		// player fail the identity checks.
		releasePlayer();
		mPath = videoPath;
		// Pending start and seek are reset, so a start called before this path was set is dropped,
		// not carried over.
		mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
		mBufferPercent = 0;
		final MediaPlayer mp = new MediaPlayer();
		mMediaPlayer = mp;
		mp.setOnPreparedListener(this);
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		mp.setOnBufferingUpdateListener(this);
		mp.setOnSeekCompleteListener(this);
		mp.setOnVideoSizeChangedListener(this);
		mp.setOnInfoListener(this);
		try {
			mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
			mp.setDataSource(videoPath);
			// Without a surface yet, surfaceCreated attaches the display once it exists.
			if (mSurfaceHolder != null) {
				mp.setDisplay(mSurfaceHolder);
			}
			mp.setScreenOnWhilePlaying(true);
			mp.prepareAsync();
		} catch (Exception e) {
			// Reported after this call returns, like an error from the player itself.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Runs after setVideoPath returns; if another path was set meanwhile, onError
					// sees a different mMediaPlayer and only returns true.
					onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			});
		}
	}

	private void releasePlayer() {
		mPrepared = false;
		if (mMediaPlayer != null) {
			// mPrepared is cleared before release so no control reaches the released player.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void stopPlayback(boolean isRemoveCallBack) {
		releasePlayer();
		mStartWhenPrepared = false;
		if (isRemoveCallBack) {
			mOnPreparedListener = null;
			mOnCompletionListener = null;
			mOnErrorListener = null;
			mOnBufferingUpdateListener = null;
			mOnSeekCompleteListener = null;
			mOnVideoSizeChangedListener = null;
		}
	}

	@Override
	public void start() {
		// Recorded even when prepared, so a start issued before preparation is applied by
		// onPrepared.
		mStartWhenPrepared = true;
		if (mPrepared) {
			mMediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		// Clearing the flag also cancels a start that is still waiting for preparation.
		mStartWhenPrepared = false;
		if (mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	@Override
	public void seekTo(int pos) {
		if (mPrepared) {
			// A direct seek replaces any stored one, so onPrepared will not repeat it.
			mMediaPlayer.seekTo(pos);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = pos;
		}
	}

	@Override
	public int getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return mBufferPercent;
	}

	@Override
	public String getSkipLastURL() {
		return mPath;
	}

	@Override
	public String getVersion() {
		// The SDK level is appended, so API 29 gives "MediaPlayer/29".
		return "MediaPlayer/" + Build.VERSION.SDK_INT;
	}

	@Override
	public boolean toggleScreen() {
		mFullScreen = !mFullScreen;
		// requestLayout makes onMeasure run again with the new mode.
		requestLayout();
		return mFullScreen;
	}

	@Override
	public View getVideoView() {
		return this;
	}

	@Override
	public int getViewWidth() {
		return getWidth();
	}

	@Override
	public int getViewHeight() {
		return getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Letterboxed to the video's aspect ratio unless toggled to fill the parent.
		if (!mFullScreen && mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
			// Cross-multiplying compares the two aspect ratios without division. Parent 1080x1080
			// with video 1920x1080: 2073600 > 1166400, so height becomes 1080*1080/1920 = 607.
			// Parent 1920x1080 with video 640x480: 691200 is not greater than 921600, so width
			// becomes 1080*640/480 = 1440.
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			// Only the display is detached; the player keeps its position and state.
			mMediaPlayer.setDisplay(null);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Drops a prepare reported by a player that setVideoPath or stopPlayback has already
		// released.
		if (mp != mMediaPlayer) {
			return;
		}
		mPrepared = true;
		mVideoWidth = mp.getVideoWidth();
		mVideoHeight = mp.getVideoHeight();
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(mp);
		}
		// The listener may have released or replaced the player.
		if (mp != mMediaPlayer) {
			return;
		}
		// Stored seek and start are applied after the listener, and only if the listener did not
		// seek itself, since a seekTo made while prepared clears the stored value.
		if (mSeekWhenPrepared != 0) {
			mp.seekTo(mSeekWhenPrepared);
			mSeekWhenPrepared = 0;
		}
		if (mStartWhenPrepared) {
			mp.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != mMediaPlayer) {
			return;
		}
		mStartWhenPrepared = false;
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(mp);
		}
	}

	/**
	 * Always handled, so MediaPlayer does not go on to report a completion after an error.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mMediaPlayer) {
			mStartWhenPrepared = false;
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mp, what, extra);
			}
		}
		// True is returned for stale players as well, so no error reaches MediaPlayer's own
		// fallback handling.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mp != mMediaPlayer) {
			return;
		}
		// Only these percentages are stored; the 0 and 100 from onInfo go to the listener but
		// leave getBufferPercentage unchanged.
		mBufferPercent = percent;
		reportBuffering(mp, percent);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (mp == mMediaPlayer && mOnSeekCompleteListener != null) {
			mOnSeekCompleteListener.onSeekComplete(mp);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (mp != mMediaPlayer) {
			return;
		}
		mVideoWidth = width;
		mVideoHeight = height;
		requestLayout();
		if (mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
		}
	}

	/**
	 * MediaPlayer's rebuffering is reported to the buffering listener as 0 and 100 percent.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			// BUFFERING_START reports 0 and BUFFERING_END reports 100; any other info code returns
			// false, leaving it unhandled.
			reportBuffering(mp, what == MediaPlayer.MEDIA_INFO_BUFFERING_END ? 100 : 0);
			return true;
		}
		return false;
	}

	/**
	 * Protected so TSVideoView can report 100 on prepare; the identity check keeps reports from a
	 * replaced player out.
	 */
	protected void reportBuffering(MediaPlayer mp, int percent) {
		if (mp == mMediaPlayer && mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
		}
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		// Takes effect from the next callback; passing null stops forwarding, as
		// stopPlayback(true) does for all six listeners.
		mOnPreparedListener = l;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	@Override
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	@Override
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	@Override
	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
		mOnVideoSizeChangedListener = l;
	}
}
