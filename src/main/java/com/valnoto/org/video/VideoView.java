/*
 * Plays one source at a time on a SurfaceView, using two states: mCurrentState for what the
 * MediaPlayer is doing now and mTargetState for what was asked. setVideoPath calls openVideo,
 * which releases the old player and starts an asynchronous prepare. Until onPrepared fires,
 * start() and seekTo() only record the request, and onPrepared carries them out. Every
 * MediaPlayerControl call checks isInPlaybackState, and the surface callback attaches the display
 * to the player whenever it comes or goes. MediaPlayer events go through the private listeners,
 * which update the state before passing them on.
 */
package com.valnoto.org.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The player's video surface: one MediaPlayer per source, prepared asynchronously, started once
 * prepared when start() was asked for earlier. It hands the player's events on to the listeners
 * PlayerActivity sets, and gives the landscape MediaController the player to drive.
 */
public class VideoView extends SurfaceView implements android.widget.MediaController.MediaPlayerControl {
	private static final String TAG = "VideoView";

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	/** What the player is doing now, and what it was asked to do once it can. */
	private int mCurrentState = STATE_IDLE;
	/**
	 * start() and pause() set this even before the player is ready, and openVideo does not reset
	 * it, so a start requested earlier still applies to the next source.
	 */
	private int mTargetState = STATE_IDLE;
	/**
	 * A seek asked for before preparation, applied in onPrepared; 0 means there is none.
	 */
	private int mSeekWhenPrepared;
	/**
	 * The last percent reported by buffering updates; it is reset for each new source.
	 */
	private int mCurrentBufferPercentage;

	private MediaController mMediaController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The surface appears later; the callback hands it to the player when it does.
		getHolder().addCallback(mSurfaceCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		if (mMediaController != null) {
			mMediaController.setMediaPlayer(this);
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setVideoPath(String path) {
		mUri = Uri.parse(path);
		// A new source drops any seek still pending from the old one.
		mSeekWhenPrepared = 0;
		openVideo();
	}

	private void openVideo() {
		// Only one MediaPlayer is alive at a time; the old one is freed before the new one is
		// made.
		release();
		if (mUri == null) {
			return;
		}
		mCurrentBufferPercentage = 0;
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setDataSource(getContext(), mUri);
			// If the surface isn't ready yet, surfaceCreated attaches it later.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// All listeners are set before prepareAsync, so onPrepared or onError cannot be
			// missed; the call returns right away.
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			Log.w(TAG, "Unable to open " + mUri, e);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			// A failed open is reported through the same error path as a playback error, so the
			// outside listener sees it.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			// Only the current state returns to idle; mTargetState is kept.
			mCurrentState = STATE_IDLE;
		}
	}

	/**
	 * True once the player has been prepared: while it is prepared, playing, paused or completed.
	 */
	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		// Before preparation only the target is recorded; onPrepared then calls start() again.
		mTargetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		release();
		mTargetState = STATE_IDLE;
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	@Override
	public int getDuration() {
		// -1 before preparation; MediaController treats that as "no duration yet".
		return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			// Applied now, so any pending seek is cleared.
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	@Override
	public int getBufferPercentage() {
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}

	/** Shows the landscape controls when hidden, hides them when shown. */
	public void toggleMediaControlsVisiblity() {
		if (mMediaController == null) {
			return;
		}
		if (mMediaController.isShowing()) {
			mMediaController.hide();
		} else {
			mMediaController.show();
		}
	}

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// The state is set first, so seekTo and start called from the outside listener take
			// effect right away.
			mCurrentState = STATE_PREPARED;
			if (mMediaController != null) {
				mMediaController.setEnabled(true);
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			if (mSeekWhenPrepared != 0) {
				// The pending seek runs after the outside listener has been told.
				seekTo(mSeekWhenPrepared);
			}
			if (mTargetState == STATE_PLAYING) {
				start();
			}
			if (mMediaController != null) {
				// The play/pause icon is brought in line with whether the deferred start actually
				// happened.
				mMediaController.updatePausePlay(isPlaying());
			}
		}
	};

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			// A completed target means a later prepare won't start on its own unless start() is
			// called again.
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mOnErrorListener != null) {
				return mOnErrorListener.onError(mp, what, extra);
			}
			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener.
			return true;
		}
	};

	private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Reports false (not handled) when no outside listener is set.
			return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
		}
	};

	private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	};

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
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
				// The player is detached from the surface that is going away; surfaceCreated
				// attaches it again.
				mMediaPlayer.setDisplay(null);
			}
		}
	};
}
