package org.velreren.android.coreplayer;

import android.media.MediaPlayer;
import android.view.View;

/**
 * A video view driven by VideoViewBuilder: it plays one address at a time and reports the
 * MediaPlayer callbacks to the listeners set here.
 */
public interface MediaContorl {

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l);

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l);

	public void setOnErrorListener(MediaPlayer.OnErrorListener l);

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l);

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l);

	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l);

	public View getVideoView();

	public void setVideoPath(String videoPath);

	/**
	 * Stops and releases the player; with isRemoveCallBack the listeners are dropped too.
	 */
	public void stopPlayback(boolean isRemoveCallBack);

	public String getVersion();

	/**
	 * Switches between the video's own aspect ratio and filling the parent.
	 * @return true when the view now fills the parent
	 */
	public boolean toggleScreen();

	/**
	 * @return the address last passed to setVideoPath
	 */
	public String getSkipLastURL();

	public int getDuration();

	public void seekTo(int pos);

	public void start();

	public int getCurrentPosition();

	public boolean isPlaying();

	public int getBufferPercentage();

	public void pause();

	public int getViewWidth();

	public int getViewHeight();
}
