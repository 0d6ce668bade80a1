/*
 * Ties a SeekBar to the music stream volume of the system AudioManager. init and refreshVolume
 * read the maximum and current volume, size the bar to match and push the level back through
 * updateVolume. User drags, a touch-down and receiver steps each change mSoundIndex and end in
 * updateVolume, which sets the stream volume, tells the listener and moves the bar. A change made
 * by the user sets the ringer mode to normal, or to silent when the level reaches 0.
 */
package org.velreren.android.video.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.velreren.android.playercontroller.tools.PlayTools;

/**
 * 音量调节的进度条
 * @ClassName: SoundSeekBar
 */
public class SoundSeekBar extends SeekBar
{
	protected final String TAG = getClass().getSimpleName();
	/**Up*/
	public static final int RECEIVER_ACTION_UP = 1;
	/**Down*/
	public static final int RECEIVER_ACTION_DOWN = 2;
	/**Disappear*/
	public static final int RECEIVER_ACTION_DISAPPEAR = 3;
	protected AudioManager mAudioManager;	
	/**
	 * Last level applied, kept within 0 to mAudioManagerMaxVolume.
	 */
	protected int mSoundIndex;
	protected int mAudioManagerMaxVolume;
	/**
	 * Read back from the stream only when a level above 0 is set, so after muting it still holds
	 * the level from before.
	 */
	protected int mCurrentVolume;
	
	protected OnSoundChangeListening mSoundChangeListening;
	public void setOnSoundChangeListening(OnSoundChangeListening l){
		mSoundChangeListening = l;
	}
	
	public int getCurrentVolume(){
		return mCurrentVolume;
	}
	
	/**
	 * UP and DOWN step by one within 0 to the maximum. For example, with a maximum of 15 and a
	 * level of 15, UP changes nothing. Any other action, DISAPPEAR included, is ignored, and the
	 * result is false in every case.
	 */
	public boolean receiver(int action)
	{
		switch (action)
		{
		case RECEIVER_ACTION_UP:
			if (mSoundIndex < mAudioManagerMaxVolume)
			{
				mSoundIndex++;
				updateVolume(mSoundIndex);
				invalidate();
			}
			break;
		case RECEIVER_ACTION_DOWN:
			if (mSoundIndex > 0)
			{
				mSoundIndex--;
				updateVolume(mSoundIndex);
				invalidate();
			}
			break;
		default:
			break;
		}

		return false;
	}
	
	public SoundSeekBar(Context context)
	{
		super(context);	
		init();
	}

	public SoundSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public boolean init()
	{
		
		// Runs from the constructors, before any listener can be set, so the updateVolume call
		// here notifies no one.
		mAudioManager = (AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);		
		mAudioManagerMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //获取最大音频流
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //返回当前值
		mSoundIndex = mCurrentVolume;
		
		setMax(mAudioManagerMaxVolume);
		setProgress((mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)?0:mSoundIndex);
		updateVolume(mSoundIndex);
		
		setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if(mSoundChangeListening != null){
					mSoundChangeListening.onStopTrackingTouch();
				}
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{				
				// Only changes made by the user touch the ringer mode, so setProgress calls from
				// updateVolume do not come back through here.
				if (fromUser == true)
				{
					if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
					{
						mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL); //调整铃声模式为允许铃声
					}
					mSoundIndex = progress; 
					if (mSoundIndex == 0)
					{
						mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT); //调整铃声模式为静音
					}
					updateVolume(mSoundIndex); 
				}
			}
		});
		return false;
	}

	
	public boolean onTouchEvent(MotionEvent event)
	{
		
		// A touch-down applies the bar's current progress before SeekBar handles the touch; later
		// moves arrive through onProgressChanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
			{
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			mSoundIndex = getProgress(); //获取当前进度
			if (mSoundIndex == 0)
			{
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT); // 设置铃声模式为静音
			}
			//设置音量大小
			updateVolume(mSoundIndex);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 更新音量（进度条的值）
	 * @Title: updateVolume
	 * @param _index 音量值，为-1时取当前音量
	 * @return boolean
	 */
	public boolean updateVolume(int _index)
	{
		if(mAudioManager!=null)
		{
			if(_index == -1)
			{
				_index = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
			mSoundIndex = _index;
			//设置音乐流的音量
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSoundIndex, 0);
			if (_index > 0)
			{
				mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
			if(mSoundChangeListening != null){
				mSoundChangeListening.onSoundChange(_index);
			}
			setProgress(_index);
			
		}
		return false;
	}
	
	public void refreshVolume()
	{
		mAudioManager = (AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);		
		mAudioManagerMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// When PlayTools.getSlience() is true the level is read from the stream; otherwise it
		// comes from PlayTools.getCurrentVolume().
		mCurrentVolume = PlayTools.getSlience() ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC):PlayTools.getCurrentVolume();
		mSoundIndex = mCurrentVolume;
		
		setMax(mAudioManagerMaxVolume);
		setProgress((mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)?0:mSoundIndex);
		updateVolume(mSoundIndex);
	}
	
	/**
	 * onSoundChange receives each level applied by updateVolume; onStopTrackingTouch fires when a
	 * drag ends.
	 */
	public interface OnSoundChangeListening{
		public void onSoundChange(int progress);
		public void onStopTrackingTouch();
	}
}
