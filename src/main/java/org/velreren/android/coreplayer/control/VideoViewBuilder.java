/*
 * Keeps one process-wide builder that creates a playback view for a decode type and then relays
 * calls and events for it. build picks the concrete MediaContorl, stores the optional
 * VideoViewListener, and registers this object for all six MediaPlayer callbacks, so each event
 * flows from the view through this class to the listener. Most forwarding methods return 0, false
 * or null, or do nothing, when no view has been built or after release. build must run before
 * playback calls have any effect, and calling it again replaces the previous view and listener.
 */
package org.velreren.android.coreplayer.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.coreplayer.LocalMP4OnlyVideoView;
import org.velreren.android.coreplayer.MediaContorl;
import org.velreren.android.coreplayer.Mp4VideoView;
import org.velreren.android.coreplayer.TSVideoView;
import org.velreren.android.coreplayer.TSVideoViewHw;

public class VideoViewBuilder implements  MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnVideoSizeChangedListener{
	private MediaContorl mMediaContorl;
	/**
	 * Created lazily by getInstants, which is synchronized on the class so concurrent first calls
	 * still share a single instance.
	 */
	private static VideoViewBuilder mVideoViewBuilder;
	private VideoViewListener mVideoViewListener;
	public static synchronized VideoViewBuilder getInstants() {
		if(mVideoViewBuilder==null){
			mVideoViewBuilder=new VideoViewBuilder();
		}
		return mVideoViewBuilder;
	}
	/**
	 * 创建视频控件
	 * @param type 解码类型
	 * @param mContext 创建视频所需的context
	 */
	public void build(QYVedioLib.VIDEO_DECODE_TYPE type,Context mContext){
		build(type, mContext, null);
	}
	/**
	 * 创建视频控件
	 * @param type 解码类型
	 * @param mContext 创建视频所需的context
	 */

	public void build(QYVedioLib.VIDEO_DECODE_TYPE type, Context mContext, VideoViewListener listener) {
		// TYPE_TS, TYPE_TSHW and TYPE_LOCAL each pick their own view class; any other decode type
		// falls back to Mp4VideoView.
		switch (type) {
		case TYPE_TS:
			mMediaContorl = new TSVideoView(mContext);
			break;

		case TYPE_TSHW:
			mMediaContorl = new TSVideoViewHw(mContext);
			break;

		case TYPE_LOCAL:
			mMediaContorl = new LocalMP4OnlyVideoView(mContext);
			break;

		default:
			mMediaContorl = new Mp4VideoView(mContext);
			break;
		}
		// The listener is replaced even when null, so building through the two-argument overload
		// drops any earlier listener and later callbacks are ignored.
		mVideoViewListener = listener;
		// Registering this builder rather than the caller's listener lets removeVideoViewListener
		// detach the caller without touching the view's listener slots.
		mMediaContorl.setOnBufferingUpdateListener(this);
		mMediaContorl.setOnPreparedListener(this);
		mMediaContorl.setOnErrorListener(this);
		mMediaContorl.setOnCompletionListener(this);
		mMediaContorl.setOnSeekCompleteListener(this);
		mMediaContorl.setOnVideoSizeChangedListener(this);
	}

	public void release(){
		// Only the view reference is dropped; the listener stays set and the view is not stopped
		// by this call.
		mMediaContorl=null;
	}

	public View getVideoView(){
		return mMediaContorl!=null?mMediaContorl.getVideoView():null;
	};
	public void setVideoPath(String videoPath){
		if(mMediaContorl!=null){
			mMediaContorl.setVideoPath(videoPath);
		}
	};
	public void stopPlayback(boolean isRemoveCallBack) {
		if(mMediaContorl!=null){
			mMediaContorl.stopPlayback(isRemoveCallBack);
		}
	};
	/**
	 *获取版本指令V信息
	 * 
	 */
	public String getVersion(){
		return mMediaContorl.getVersion();
	};
	/**
	 * 切换横竖屏
	 */
	public boolean toggleScreen() {
		return mMediaContorl!=null?mMediaContorl.toggleScreen():false;
	}
	/**
	 *获取上次播放的URL  
	 * @return 上次播放的URL 
	 */
	public String getSkipLastURL(){
		return mMediaContorl.getSkipLastURL();
	};


	public int getDuration(){
		return mMediaContorl!=null?mMediaContorl.getDuration():0;
	};

	public void seekTo(int pos) {
		if(mMediaContorl!=null){
			mMediaContorl.seekTo(pos);
		}		
	};
	public void start() {
		if(mMediaContorl!=null){
			mMediaContorl.start();
		}
	};
	public int getCurrentPosition(){
		return mMediaContorl!=null?mMediaContorl.getCurrentPosition():0;
	};
	public boolean isPlaying(){
		return mMediaContorl!=null?mMediaContorl.isPlaying():false;
	};

	public int getBufferPercentage(){
		return mMediaContorl!=null?mMediaContorl.getBufferPercentage():0;
	};
	public void pause() {
		if(mMediaContorl!=null){
			mMediaContorl.pause();
		}
	};


	/**
	 * Mirrors the six MediaPlayer callbacks, so a caller receives the same MediaPlayer and
	 * arguments this builder is given, through one object.
	 */
	public interface VideoViewListener{
		public void onSeekComplete(MediaPlayer mp);
		public void onBufferingUpdate(MediaPlayer mp, int percent);
		public void onPrepared(MediaPlayer mp);
		public boolean onError(MediaPlayer mp, int what, int extra);
		public void onCompletion(MediaPlayer mp);
		public void onVideoSizeChanged(MediaPlayer mp, int width,int height);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if(mVideoViewListener!=null){
			mVideoViewListener.onSeekComplete(mp);
		}		
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if(mVideoViewListener!=null){
			mVideoViewListener.onBufferingUpdate(mp, percent);
		}
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		if(mVideoViewListener!=null){
			mVideoViewListener.onPrepared(mp);
		}
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// With no listener this returns false, which under the MediaPlayer.OnErrorListener
		// contract means the error was not handled.
		return mVideoViewListener!=null?mVideoViewListener.onError(mp, what, extra):false;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(mVideoViewListener!=null){
			mVideoViewListener.onCompletion(mp);
		}
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if(mVideoViewListener!=null){
			mVideoViewListener.onVideoSizeChanged(mp, width, height);
		}
	}
	public void removeVideoViewListener() {
		// From here every callback is a no-op until build is called again with a listener.
		mVideoViewListener=null;
	}
	public int getViewWidth(){
		return mMediaContorl!=null?mMediaContorl.getViewWidth():0;
	};
	public int getViewheight(){
		return mMediaContorl!=null?mMediaContorl.getViewHeight():0;
	};
}
