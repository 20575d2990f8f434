/*
 * Runs the landscape control overlay for a player that implements MediaPlayerControl. The
 * constructor inflates the layout into this view, adds itself over the anchor and starts hidden.
 * show() redraws the progress and queues two messages on mHandler: SHOW_PROGRESS repeats about
 * once per second of playback while visible, and FADE_OUT hides everything after three seconds.
 * Touching any control calls show() again, which restarts that timer. While mLocking is set,
 * show() gives way to lockUI(), so only the unlock button ever appears. Position is shown on a
 * 0–100 seek bar, and the play list adapter highlights the row at mCurrentIndex.
 */
package com.valnoto.org.video;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnoto.org.R;
import com.valnoto.org.beans.VideoInfo;
import com.valnoto.org.ui.PlayerActivity;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * The landscape overlay of the player, laid over the video anchor: a top bar (back, title, lock),
 * a bottom bar (play/pause, previous, next, progress, volume, download, play list, small screen),
 * the sliding play list and, while locked, only the unlock button. It drives the player given by
 * VideoView.setMediaController and hands what is not about the player to OnExtraControllListener.
 */
public class MediaController extends FrameLayout {

	public interface OnExtraControllListener {
		void onSmallScreen();

		void onPrev();

		void onNext();

		void onModeChanged(PlayMode currentMode);

		void onDownloadRequested(VideoInfo video);

		void onClickPlayListItem(int position);

		void onBack();
	}

	/**
	 * Milliseconds the overlay stays up after the last show() or lockUI().
	 */
	private static final int sDefaultTimeout = 3000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	/**
	 * The volume bar reads and sets the music stream through this manager.
	 */
	private final AudioManager mAudioManager;
	/**
	 * A button outside this overlay; it is kept visible while playback is paused and hidden while
	 * it plays.
	 */
	private final ImageButton mCenterButton;
	private android.widget.MediaController.MediaPlayerControl mPlayer;
	private OnExtraControllListener mListener;

	/**
	 * setPlayList replaces this with the caller's list object, which is then read directly by the
	 * adapter and the download button.
	 */
	private List<VideoInfo> mPlayList = new ArrayList<VideoInfo>();
	/**
	 * May lie outside the list, so every read first checks it against the list size.
	 */
	private int mCurrentIndex;
	private boolean mShowing;
	private boolean mLocking;
	/**
	 * Set while the thumb is being dragged, so setProgress does not overwrite the user's position.
	 */
	private boolean mDragging;

	private View mControllerView;
	private TextView mTitle;
	private ImageButton mUnlock;
	private ImageButton mPlayPause;
	private ImageButton mPrev;
	private ImageButton mNext;
	private ImageButton mDownload;
	private SeekBar mSeekBar;
	private SeekBar mVolumeBar;
	private TextView mCurrentTime;
	private TextView mTotalTime;
	private GridView mPlayGridList;
	private PlayListAdapter mAdapter;

	private final StringBuilder mFormatBuilder = new StringBuilder();
	/**
	 * The builder is reused and cleared in stringForTime before each format, so each call returns
	 * only its own text.
	 */
	private final Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

	public MediaController(PlayerActivity activity, ViewGroup anchor, AudioManager audioManager, int index,
			ImageButton center) {
		super(activity);
		mAudioManager = audioManager;
		mCurrentIndex = index;
		mCenterButton = center;
		// Attaching to this view makes the layout's widgets its children, which is why the
		// findViewById calls below find them.
		LayoutInflater.from(activity).inflate(R.layout.mediacontroller, this, true);
		initControllerView();
		anchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The overlay starts hidden and appears on the first show() or lockUI().
		hide();
	}

	private void initControllerView() {
		mControllerView = findViewById(R.id.controller_view);
		mTitle = (TextView) findViewById(R.id.controller_torbar_title);
		mUnlock = (ImageButton) findViewById(R.id.controller_topbar_unlock);
		mPlayPause = (ImageButton) findViewById(R.id.btnLandPlayPause);
		mPrev = (ImageButton) findViewById(R.id.btnLandPrev);
		mNext = (ImageButton) findViewById(R.id.btnLandNext);
		mDownload = (ImageButton) findViewById(R.id.btnLandDownload);
		mSeekBar = (SeekBar) findViewById(R.id.videoLandSeekBar);
		// The seek bar works in percent of the duration; see onProgressChanged below.
		mSeekBar.setMax(100);
		mVolumeBar = (SeekBar) findViewById(R.id.player_volume_bar);
		mCurrentTime = (TextView) findViewById(R.id.textPlayLandCurrentTime);
		mTotalTime = (TextView) findViewById(R.id.textPlayLandTotleTime);
		mPlayGridList = (GridView) findViewById(R.id.playGridList);
		mAdapter = new PlayListAdapter();
		mPlayGridList.setAdapter(mAdapter);

		findViewById(R.id.controller_topbar_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onBack();
				}
			}
		});
		findViewById(R.id.controller_topbar_lock).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLocking = true;
				// Locking hides the bars at once and leaves only the unlock button, which fades
				// after the timeout like the rest.
				lockUI();
			}
		});
		mUnlock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared before show(); otherwise show() would send control straight
				// back to lockUI().
				mLocking = false;
				show();
			}
		});
		mPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
				show();
			}
		});
		mPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPrev();
				}
				show();
			}
		});
		mNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onNext();
				}
				show();
			}
		});
		mDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size check skips the request when the index points past the list.
				if (mListener != null && mCurrentIndex < mPlayList.size()) {
					mListener.onDownloadRequested(mPlayList.get(mCurrentIndex));
				}
			}
		});
		findViewById(R.id.btnHalfscreen).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay is hidden before the listener switches to the small layout.
				hide();
				if (mListener != null) {
					mListener.onSmallScreen();
				}
			}
		});
		findViewById(R.id.btnListArrow).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayGridList.setVisibility(mPlayGridList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				show();
			}
		});
		mPlayGridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					mListener.onClickPlayListItem(position);
				}
				show();
			}
		});
		findViewById(R.id.btnLandvolume).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVolumeBar.getVisibility() == View.VISIBLE) {
					mVolumeBar.setVisibility(View.GONE);
				} else {
					// The maximum and level are read again each time the bar opens, so it matches
					// the current music stream.
					mVolumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
					mVolumeBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					mVolumeBar.setVisibility(View.VISIBLE);
				}
				show();
			}
		});
		mVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Only the user's drags change the volume; the setProgress above fires with
					// fromUser false and does nothing.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The fade is paused while the volume is dragged; onStopTrackingTouch calls
				// show(), which restarts it.
				mHandler.removeMessages(FADE_OUT);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				show();
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!fromUser || mPlayer == null) {
					return;
				}
				// Percent becomes milliseconds: with a 200000 ms duration, progress 25 seeks to
				// 50000 ms. The long math keeps duration × 100 from overflowing an int.
				long newposition = (mPlayer.getDuration() * (long) progress) / 100L;
				mPlayer.seekTo((int) newposition);
				mCurrentTime.setText(stringForTime((int) newposition));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mDragging = true;
				// Both messages are dropped so the overlay stays up and the bar doesn't jump while
				// dragged; onStopTrackingTouch's show() starts them again.
				mHandler.removeMessages(FADE_OUT);
				mHandler.removeMessages(SHOW_PROGRESS);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				show();
			}
		});
	}

	public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
		mPlayer = player;
	}

	public void setOnExtraControllListener(OnExtraControllListener listener) {
		mListener = listener;
	}

	/** Shows the controls (or, while locked, the unlock button) for a few seconds. */
	public void show() {
		if (mLocking) {
			lockUI();
			return;
		}
		mUnlock.setVisibility(View.GONE);
		mControllerView.setVisibility(View.VISIBLE);
		mShowing = true;
		setProgress();
		if (mPlayer != null) {
			updatePausePlay(mPlayer.isPlaying());
		}
		// Each message is removed before being sent, so at most one of each is ever queued and the
		// fade timer starts over.
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendEmptyMessageDelayed(FADE_OUT, sDefaultTimeout);
	}

	public void hide() {
		mControllerView.setVisibility(View.GONE);
		mUnlock.setVisibility(View.GONE);
		mPlayGridList.setVisibility(View.GONE);
		mVolumeBar.setVisibility(View.GONE);
		mShowing = false;
		// Removing SHOW_PROGRESS ends the update loop until the next show().
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
	}

	public boolean isShowing() {
		return mShowing;
	}

	/** Hides every part of the overlay, as in portrait where the portrait controls take over. */
	public void hideAll() {
		hide();
	}

	public boolean isLocking() {
		return mLocking;
	}

	/** The locked overlay: only the unlock button, for a few seconds. */
	public void lockUI() {
		mControllerView.setVisibility(View.GONE);
		mPlayGridList.setVisibility(View.GONE);
		mVolumeBar.setVisibility(View.GONE);
		mUnlock.setVisibility(View.VISIBLE);
		// Counts as showing, so the toggle in VideoView hides the unlock button on the next tap.
		mShowing = true;
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendEmptyMessageDelayed(FADE_OUT, sDefaultTimeout);
	}

	public void showDownloadView() {
		mDownload.setVisibility(View.VISIBLE);
	}

	public void hideDownloadView() {
		mDownload.setVisibility(View.GONE);
	}

	/** The list the slider shows; downloaded videos (typeid 2) offer no download. */
	public void setPlayList(List<VideoInfo> list, int typeid) {
		mPlayList = list;
		if (typeid == 2) {
			hideDownloadView();
		}
		// The current index is applied again so the title and highlight follow the new list.
		notifyDataSetChanged(mCurrentIndex);
	}

	/** Marks the video now playing in the slider and shows its title. */
	public void notifyDataSetChanged(int index) {
		mCurrentIndex = index;
		// For an index outside the list the title keeps its old text, but the adapter still
		// refreshes with no row highlighted.
		if (index >= 0 && index < mPlayList.size()) {
			mTitle.setText(mPlayList.get(index).getTitle());
		}
		mAdapter.notifyDataSetChanged();
	}

	/** Before a new source starts: no pause or seek until the player is prepared. */
	public void beforeStart() {
		// Play/pause and seeking stay disabled until VideoView's onPrepared calls
		// setEnabled(true).
		setEnabled(false);
		mSeekBar.setProgress(0);
		mSeekBar.setSecondaryProgress(0);
		mCurrentTime.setText(stringForTime(0));
		mTotalTime.setText(stringForTime(0));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mPlayPause.setEnabled(enabled);
		mSeekBar.setEnabled(enabled);
	}

	public void updatePausePlay(boolean isPlaying) {
		mPlayPause.setImageResource(isPlaying ? R.drawable.btn_port_pause : R.drawable.btn_port_play);
		mCenterButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
	}

	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		// The icon follows the player's state after the call, not the state that was asked for.
		updatePausePlay(mPlayer.isPlaying());
	}

	private int setProgress() {
		// Returns 0 while dragging or with no player, and the handler uses the result to time its
		// next tick.
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0) {
			// For example, 30000 ms into a 120000 ms clip gives 25. A duration of 0 or -1 (not
			// prepared) leaves the bar where it was.
			mSeekBar.setProgress((int) (100L * position / duration));
		}
		// The buffer percent is on the same 0–100 scale as the bar's maximum.
		mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage());
		// A -1 duration from an unprepared player shows as 00:00.
		mTotalTime.setText(stringForTime(Math.max(duration, 0)));
		mCurrentTime.setText(stringForTime(position));
		return position;
	}

	private String stringForTime(int timeMs) {
		// 3725000 ms is 3725 s, shown as 01:02:05; 125000 ms has no hours and shows as 02:05.
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
		}
		return mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * A field initializer runs before the constructor body, so the handler exists before any
	 * listener uses it; it is bound to the looper of the thread that creates this view.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				int pos = setProgress();
				if (mShowing && !mDragging && mPlayer != null && mPlayer.isPlaying()) {
					// The next tick lands on the next whole second of playback: at 12340 ms the
					// delay is 660 ms. The loop stops once the overlay hides, a drag starts or
					// playback pauses.
					sendEmptyMessageDelayed(SHOW_PROGRESS, 1000 - (pos % 1000));
				}
				break;
			}
		}
	};

	private class PlayListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPlayList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, so only rows that are truly new get inflated.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_slider_playlist, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.sItemTitle);
			title.setText(mPlayList.get(position).getTitle());
			// The row at mCurrentIndex is drawn in yellow and every other row in white.
			title.setTextColor(getResources().getColor(
					position == mCurrentIndex ? R.color.text_color_yellow : R.color.text_color_white));
			return convertView;
		}
	}
}
