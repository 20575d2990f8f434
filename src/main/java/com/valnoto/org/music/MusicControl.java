/*
 * Drives one MediaPlayer through an integer state machine and reports to other components through
 * broadcasts and native callbacks. play() resets the player and prepares asynchronously;
 * PreparedListener then starts playback, applies the resume offset, starts a one-second progress
 * timer and sets the playing state. replay, pause, resume and onPrepared each broadcast the new
 * state, while stop does not. When a track completes, the native finish callback is called.
 */
package com.valnoto.org.music;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps one MediaPlayer. mPlayState is -1 before the first play, 2 while playing and 3 when paused,
 * 0 once stopped or after a track completes (treated like -1).
 */
public class MusicControl implements IConstants, MediaPlayer.OnCompletionListener
{
	private String TAG = MusicControl.class.getSimpleName();
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
    private int mPlayMode;
    private int mPlayState;					//播放状态：停止，播放，暂停
    private MediaPlayer mMediaPlayer;
    private int mCurPlayIndex;
	private int mCurMusicId;
	private Context mContext;
	private Random mRandom;
	private String mVid;
	private String mTitle;
	private String mpath;

    
	public MusicControl(Context context)
	{
		this.mMediaPlayer = new MediaPlayer();
		this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.mMediaPlayer.setOnCompletionListener(this);
		
		this.mPlayMode = 0;
		this.mPlayState = -1;
		this.mCurPlayIndex = -1;
		this.mCurMusicId = -1;
		
		this.mContext = context;
	}
	
	public boolean play(String Vid, int _position, String _title, String _path)
	{
		try 
		{
			// Cancels the previous track's progress timer before loading; onPrepared creates a new
			// one.
			if((this.mPlayState == 2 || this.mPlayState == 3) && mTimer != null){
	     		 mTimer.cancel();
	     	}
			Log.e("try to play", Vid + " " + _path);
			mVid = Vid;
			mTitle = _title;
			// reset() returns the player to idle, so setDataSource is allowed whatever track was
			// loaded before.
			this.mMediaPlayer.reset();
			this.mMediaPlayer.setDataSource(_path);
			this.mMediaPlayer.setOnPreparedListener(new PreparedListener(_position));
			this.mMediaPlayer.prepareAsync();
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Returns true even when loading throws; in that case the state stays as it was.
		return true;
	}
	
	public String getCurVid(){
		return mVid;
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	public boolean replay()
	{
		// Nothing is loaded in states -1 and 0, so there is nothing to restart.
		if (this.mPlayState == -1 || this.mPlayState == 0)
		{
			return false;
		}
		
		this.mMediaPlayer.start();
        this.mPlayState = 2;
        this.sendBroadCast();
        
        return true;
	}
	
	public boolean pause()
	{
		if (this.mPlayState != 2)
		{
			return false;
		}
		this.mMediaPlayer.pause();
		this.mPlayState = 3;
		this.sendBroadCast();
		
		return true;
	}
	
	public void resume()
	{
		if (this.mPlayState != 3)
		{
			return ;
		}
		this.mMediaPlayer.start();
		this.mPlayState = 2;
		this.sendBroadCast();
	}
	
	public void stop()
	{
		this.mMediaPlayer.stop();
		if(mTimer != null){
			mTimer.cancel();
		}
		// Stopped: nothing loaded to resume, as before the first play.
		this.mPlayState = 0;
		
	}
	
	public int position()
	{
		if(this.mPlayState == 2 || this.mPlayState == 3)
		{
			return this.mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}
	
	public int duration()
	{
		if(this.mPlayState != -1 && this.mPlayState != 0)
		{
			return this.mMediaPlayer.getDuration();
		}
		
		return 0;
	}
	
	/**
	 * seekTo
	 * 
	 * @param progress	百分比位置值，0-100
	 */
	public boolean seekTo(int progress)
	{
		if(this.mPlayState != -1 && this.mPlayState != 0)
		{
			progress = reviseSeekValue(progress);
			int time = this.mMediaPlayer.getDuration();
		    // Converts the percentage to a time: progress 25 on a 180000 ms track seeks to 45000
		    // ms, and a progress of 150 is first clamped to 100.
		    int curTime = (int) (time * (progress / 100.0f));
		    this.mMediaPlayer.seekTo(curTime);
		    return true;
		}
		
		return false;
	}
	
	private int reviseSeekValue(int progress)
	{
		if(progress < 0)
		{
			progress = 0;
		}
		else if(progress > 100)
		{
			progress = 100;
		}
		return progress;
	}
	
	/*广播当前播放状态*/
    public void sendBroadCast(){
    	// Receivers such as MediaService's play-state receiver read PLAY_STATE_NAME from this
    	// action.
    	Intent _intent = new Intent("com.ldw.music.broadcast");
    	_intent.putExtra("PLAY_STATE_NAME", this.mPlayState);
    	this.mContext.sendBroadcast(_intent);
    }
	
    public int getPlayState()
    {
    	return this.mPlayState;
    }
    
    public boolean getPlaying(){
    	return (this.mPlayState == 2);
    }
    
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		Log.e("music finish", "music finish");
		mp.reset();
		// Only a track that was playing is finished. The timer must exist here because state 2 is
		// only reached after onPrepared has created it.
		if (this.mPlayState == 2)
		{
			this.mPlayState = 0;
			this.mTimer.cancel();
			musicPlayFinish(mVid);
		}
	}
	
	/*当歌曲播放准备时，检查是否需要重头播放以及处理相关事宜*/
    private final class PreparedListener implements MediaPlayer.OnPreparedListener
    {
    	private int positon;
    	public PreparedListener(int positon){
    		this.positon = positon;
    	}
		@Override
		public void onPrepared(MediaPlayer mp) 
		{
			mMediaPlayer.start();
			// The offset is in milliseconds; 0 or less plays from the start.
			if(positon > 0){
				mMediaPlayer.seekTo(positon);
			}
			
			mTimer = new Timer();
	     	mTimerTask = new TimerTask() {
				
				@Override
				public void run() {
		     		 // Runs on the Timer's own thread. The duration check avoids dividing by zero;
		     		 // for example, 45000 of 180000 ms reports 25.
		     		 if(mPlayState == 2 && mMediaPlayer.getDuration() > 0){
		     			musicPlayProgress(mMediaPlayer.getCurrentPosition()*100/mMediaPlayer.getDuration());
		     		 }
				}
			};
			//每一秒通知进度
			mTimer.schedule(mTimerTask, 0, 1000);
			mPlayState = 2;
	        sendBroadCast();
		}
    }

    public void exit()
	{
		if(mTimer != null){
			mTimer.cancel();
		}
		this.mMediaPlayer.stop();
		// After release this MediaPlayer cannot be used again, so exit is the last call on this
		// object.
		this.mMediaPlayer.release();
		this.mCurPlayIndex = -1;
	}
    public static native void musicPlayFinish(String _vid);
    public static native void musicPlayProgress(int _position);
}
