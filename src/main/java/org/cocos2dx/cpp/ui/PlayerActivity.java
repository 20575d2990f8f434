/*
 * Runs a video player screen with a portrait layout (title bar, controls, list fragments) and a
 * landscape full-screen mode driven by MediaController. The VideoInfo list arrives through
 * setPlayListAndStart. Prev/next buttons, playback completion and the controller's callbacks all
 * move mCurrentIndex, call checkInDownloadList so downloadVideo matches the new entry, and then
 * call play(), which prefers a fully downloaded local file over the network URL. A Handler loop
 * refreshes the portrait seek bar and time labels once per second after each prepare. A
 * GestureDetector turns swipes on the video into volume changes and seeks.
 */
package org.cocos2dx.cpp.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valnoto.org.R;

import java.io.File;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.cocos2dx.cpp.beans.VideoInfo;
import org.cocos2dx.cpp.utils.DatabaseManager;
import org.cocos2dx.cpp.utils.Download;
import org.cocos2dx.cpp.utils.FileHelper;
import org.cocos2dx.cpp.utils.Helper;
import org.cocos2dx.cpp.video.MediaController;
import org.cocos2dx.cpp.video.PlayMode;
import org.cocos2dx.cpp.video.VideoView;

public class PlayerActivity extends FragmentActivity implements OnClickListener {
	private RelativeLayout mTopbar;
	private ImageButton mBack;
	private TextView mTitle;
	private ViewGroup mAnchor;
	private VideoView mVideoView;
	private LinearLayout mPlayerErrorTipLayout;
	private TextView mPlayerErrorTip;
	private ImageButton mPlayerErrorTipClose;
	private LinearLayout mPlayerLoading;
	private ImageButton mPortPlayCenterButton;
	private LinearLayout mPlayerPortController;
	private SeekBar mPortSeekBar;
	private TextView mPortCurrentTime;
	private TextView mPortTotalTime;
	private ImageButton mPortPlayPauseButton;
	private ImageButton mPortPrevButton;
	private ImageButton mPortNextButton;
	private ImageButton mPortDownloadButton;
	private ImageButton mPortFullscreenButton;
	private TextView mPrevNextTipText;
	private ProgressBar mBufferLoading;
	private LinearLayout mListLayout;
	private ImageButton mXjButton;
	private ImageButton mTjButton;

	private AudioManager audioManager;
	private GestureDetector mGestureDetector;
	private MediaController mMediaController;
	/**
	 * mIsPlayingBeforePause is captured in onPause and read in onResume; mIsPlaylistEmpty is set
	 * only by setPlayListAndStart and makes prev/next replay the current video instead of indexing
	 * the list.
	 */
	private boolean mIsPlayingBeforePause, mIsPlaylistEmpty;
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT; // 1竖屏 2全屏
	private int statusBarHeight;
	private int windowWidth, windowHeight;
	private int maxVolume;

	private int mCurrentIndex;
	/**
	 * Portrait height of the video anchor, measured once at first layout and reused to restore the
	 * anchor size when returning from landscape.
	 */
	private int videoPortHight;

	/**
	 * Category from the intent; value 2 changes how the "index" extra is read in
	 * setPlayListAndStart, and value 3 maps to list fragment 1 when the first tab is picked.
	 */
	private int typeid = 1;
	private int subTypeid = 1;

	private XjFragment mXjFragment;
	private TjFragment mTjFragment;

	/**
	 * Selects which list fragment is showing: 1 or 2 use XjFragment, anything else uses
	 * TjFragment; 2 also makes the current entry itself serve as its download record.
	 */
	private int currtentFragment;
	private VideoInfo mCurrentVideo;
	/**
	 * Download record for the current entry, or null; play() reads it to decide whether a local
	 * file can be used, so it must be refreshed before each play() call.
	 */
	private VideoInfo downloadVideo;
	private int pos;
	private int old_duration;

	private List<VideoInfo> mPlayList;

	private PlayMode mCurrentMode = PlayMode.ORDER;

	private static final int HIDE_PREVNEXT_TIP = 1;
	private static final int SHOW_PROGRESS = 0;
	/**
	 * Period of the progress refresh loop in milliseconds.
	 */
	private static final int sDefaultTimeout = 1000;

	private int mVolume = -1;

	/**
	 * Runs on the thread that creates the activity, so both messages touch views safely from
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_PREVNEXT_TIP:
				mPrevNextTipText.setVisibility(View.GONE);
				break;
			case SHOW_PROGRESS:
				// Reschedules itself so that ticks land on whole seconds of playback; for a
				// position of 2300 ms the delay is 1000 - 300 = 700 ms, so the next refresh falls
				// at 3000 ms.
				long pos = setProgress();
				msg = obtainMessage(SHOW_PROGRESS);
				sendMessageDelayed(msg, sDefaultTimeout - (pos % sDefaultTimeout));
				break;
			}
		}
	};

	/**
	 * Tab listener for the two list buttons: it swaps the visible fragment, resets the highlighted
	 * index to 0 and reuses a fragment instance once it has been created.
	 */
	private OnClickListener mOnCheckedChangeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (v == mXjButton) {
				Log.e("typeid", typeid + "");
				// Category 3 has no first-tab list of its own, so the first tab falls back to
				// fragment 1.
				if (typeid == 3) {
					currtentFragment = 1;
				} else {
					currtentFragment = typeid;
				}
				mCurrentIndex = 0;
				mXjButton.setBackgroundResource(R.drawable.btn_xj_checked);
				mTjButton.setBackgroundResource(R.drawable.btn_tj_normal);

				if (mXjFragment == null) {
					mXjFragment = XjFragment.newInstance(currtentFragment, subTypeid, mCurrentIndex);
				} else {
					mXjFragment.notifyDataSetChanged(mCurrentIndex);
				}
				transaction.replace(R.id.main_fragment, mXjFragment);

			} else if (v == mTjButton) {
				currtentFragment = 3;
				mCurrentIndex = 0;
				mXjButton.setBackgroundResource(R.drawable.btn_xj_normal);
				mTjButton.setBackgroundResource(R.drawable.btn_tj_checked);

				if (mTjFragment == null) {
					mTjFragment = TjFragment.newInstance(subTypeid, mCurrentIndex);
				} else {
					mTjFragment.notifyDataSetChanged(mCurrentIndex);
				}
				transaction.replace(R.id.main_fragment, mTjFragment);
			}
			// Both branches share this commit; a click on any other view commits an empty
			// transaction.
			transaction.commit();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The builder and formatter must exist before any progress tick calls stringForTime.
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_player);

		statusBarHeight = Helper.getStatusHeight(this);

		// Reads the extras "index", "typeid" and "subTypeid", with defaults 0, 1 and 1; for typeid
		// 2 the index is matched against vids later instead of used as a position.
		mCurrentIndex = getIntent().getIntExtra("index", 0);
		currtentFragment = typeid = getIntent().getIntExtra("typeid", 1);
		subTypeid = getIntent().getIntExtra("subTypeid", 1);

		// Order matters: initVideoView wires listeners onto views found by initView, and init
		// selects the starting fragment after both are ready.
		initView();
		initVideoView();
		init();

	}

	private void initView() {
		mTopbar = (RelativeLayout) findViewById(R.id.topbar);
		mBack = (ImageButton) findViewById(R.id.topbar_back);
		mTitle = (TextView) findViewById(R.id.topbar_title);
		mAnchor = (ViewGroup) findViewById(R.id.player_video_anchor);

		ViewTreeObserver vto = mAnchor.getViewTreeObserver();
		// Removes itself on first call so the height is taken once, from the portrait layout,
		// before any rotation resizes the anchor.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mAnchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// 获取VideoView面板的高度
				videoPortHight = mAnchor.getMeasuredHeight();
			}
		});

		mVideoView = (VideoView) findViewById(R.id.videoView);
		mPlayerErrorTipLayout = (LinearLayout) findViewById(R.id.playerErrorTipLayout);
		mPlayerErrorTip = (TextView) findViewById(R.id.playerErrorTip);
		mPlayerErrorTipClose = (ImageButton) findViewById(R.id.playerErrorTipClose);
		mPlayerErrorTipClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayerErrorTipLayout.setVisibility(View.GONE);
			}
		});

		mPlayerLoading = (LinearLayout) findViewById(R.id.player_loading);
		mPortPlayCenterButton = (ImageButton) findViewById(R.id.btnPortPlayCenter);

		mPlayerPortController = (LinearLayout) findViewById(R.id.player_port_controller);
		mPortSeekBar = (SeekBar) findViewById(R.id.videoPortSeekBar);
		// The seek bar works in percent; seek and progress code both scale by 100.
		mPortSeekBar.setMax(100);
		mPortCurrentTime = (TextView) findViewById(R.id.textPlayPortCurrentTime);
		mPortTotalTime = (TextView) findViewById(R.id.textPlayPortTotleTime);
		mPortPlayPauseButton = (ImageButton) findViewById(R.id.btnPortPlayPause);
		mPortPrevButton = (ImageButton) findViewById(R.id.btnPortPrev);
		mPortNextButton = (ImageButton) findViewById(R.id.btnPortNext);
		mPortDownloadButton = (ImageButton) findViewById(R.id.btnPortDownload);
		mPortDownloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts when a list exists; the entry is saved to the subTypeid download table
				// first, and the download starts and the buttons hide only if that save reports
				// success.
				if (mPlayList == null || mPlayList.get(mCurrentIndex) == null) {
					return;
				}
				VideoInfo info = mPlayList.get(mCurrentIndex);
				String vid = info.getVid();
				String table = DatabaseManager.getInstance(PlayerActivity.this).getTable(subTypeid);
				boolean isSaved = DatabaseManager.getInstance(PlayerActivity.this).saveDownloadInfo(table, info);
				if (isSaved) {
					Download.download(subTypeid, vid);
					mPortDownloadButton.setVisibility(View.GONE);
					mMediaController.hideDownloadView();
					Toast.makeText(PlayerActivity.this, "《" + info.getTitle() + "》已添加进下载列表", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mPortFullscreenButton = (ImageButton) findViewById(R.id.btnFullscreen);
		mPrevNextTipText = (TextView) findViewById(R.id.prevNextTipText);

		mBufferLoading = (ProgressBar) findViewById(R.id.buffer_progressbar);

		mListLayout = (LinearLayout) findViewById(R.id.portListLayout);
		mXjButton = (ImageButton) findViewById(R.id.xjBtn);
		mXjButton.setOnClickListener(mOnCheckedChangeListener);

		mTjButton = (ImageButton) findViewById(R.id.tjBtn);
		mTjButton.setOnClickListener(mOnCheckedChangeListener);

	}

	private void initVideoView() {
		mGestureDetector = new GestureDetector(this, new PlayerGestureListener());

		// The controller receives the anchor, audio manager, start index and center button so the
		// full-screen overlay can drive the same playback and play button.
		mMediaController = new MediaController(this, mAnchor, audioManager, mCurrentIndex, mPortPlayCenterButton);
		mMediaController.setOnExtraControllListener(new MediaController.OnExtraControllListener() {
			@Override
			public void onSmallScreen() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			@Override
			public void onPrev() {
				playPrevInPlaylist();
			}
			@Override
			public void onNext() {
				playNextInPlaylist();
			}
			@Override
			public void onModeChanged(PlayMode currentMode) {
			}

			@Override
			public void onDownloadRequested(VideoInfo info) {
				String vid = info.getVid();
				String table = DatabaseManager.getInstance(PlayerActivity.this).getTable(subTypeid);
				boolean isSaved = DatabaseManager.getInstance(PlayerActivity.this).saveDownloadInfo(table, info);
				if (isSaved) {
					Download.download(subTypeid, vid);
					mPortDownloadButton.setVisibility(View.GONE);
					mMediaController.hideDownloadView();
					Toast.makeText(PlayerActivity.this, "《" + info.getTitle() + "》已添加进下载列表", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onClickPlayListItem(int position) {
				playIndex(position);
				// Refreshes the highlighted row in the list fragment and in the controller after
				// the switch.
				notifyDataSetChanged();
			}

			@Override
			public void onBack() {
				PlayerActivity.this.finish();
			}
		});

		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mPlayerLoading != null) {
					mPlayerLoading.setVisibility(View.GONE);
				}
				// Clearing pending ticks first keeps a single refresh loop alive when a new video
				// is prepared while the old loop is still scheduled.
				mHandler.removeMessages(SHOW_PROGRESS);
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
			}
		});

		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Finishing a video advances according to mCurrentMode, the same path as the Next
				// button.
				playNextInPlaylist();
			}
		});
		mVideoView.setOnInfoListener(new OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				// Buffering start/end only toggles the small spinner; other info codes are ignored
				// but still reported as handled.
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					Log.e("MediaPlayer.MEDIA_INFO_BUFFERING_START", extra + "");
					mBufferLoading.setVisibility(View.VISIBLE);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					Log.e("MediaPlayer.MEDIA_INFO_BUFFERING_END", extra + "");
					mBufferLoading.setVisibility(View.GONE);
					break;
				}
				return true;
			}
		});

		mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Chooses the message by network state: unknown error when online, network
				// unavailable when offline; the loading overlay is hidden so the tip is visible.
				if (Helper.isNetworkAvailable(PlayerActivity.this)) {
					mPlayerErrorTip.setText(R.string.videoView_error_unknown);
				} else {
					mPlayerErrorTip.setText(R.string.network_unavailable);
				}
				mPlayerErrorTipLayout.setVisibility(View.VISIBLE);
				mPlayerLoading.setVisibility(View.GONE);
				return true;
			}
		});

		mVideoView.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {

			}
		});

		mVideoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mVideoView == null || mMediaController == null || mGestureDetector == null) {
					return false;
				}

				mGestureDetector.onTouchEvent(event);

				if (event.getAction() == MotionEvent.ACTION_UP) {
					endGesture();
				}
				return true;
			}
		});

		mPortPlayPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
			}
		});
		mPortPlayCenterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
			}
		});

		mPortPrevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playPrevInPlaylist();
			}
		});
		mPortNextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playNextInPlaylist();
			}
		});

		mPortSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!fromUser)
					return;
				if (mVideoView != null) {
					long duration = mVideoView.getDuration();
					long newposition = (duration * progress) / 100L;
					pos = (int) newposition;
					mVideoView.seekTo((int) newposition);
					if (mPortCurrentTime != null) {
						mPortCurrentTime.setText(stringForTime((int) newposition));
					}
				}
			}
		});

	}

	private void init() {
		if (mBack != null) {
			mBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PlayerActivity.this.finish();
				}
			});
		}
		if (mPortFullscreenButton != null) {
			mPortFullscreenButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			});
		}
		// currtentFragment comes from the intent typeid, so the starting tab matches the category.
		setDefaultFragment(currtentFragment);
	}

	/**
	 * Entry point for the playlist: an empty or null list only sets mIsPlaylistEmpty and starts
	 * nothing.
	 */
	public void setPlayListAndStart(List<VideoInfo> list) {

		mPlayList = list;
		mIsPlaylistEmpty = mPlayList == null || mPlayList.size() == 0;
		if (!mIsPlaylistEmpty) {
			mMediaController.setPlayList(list, typeid);

			// For category 2 the intent index holds a vid; e.g. index 57 with list entry 3 having
			// vid "57" turns mCurrentIndex into 3. If no vid matches, the value is used as a
			// position unchanged.
			if (typeid == 2 && mPlayList != null) {
				for (int i = 0; i < mPlayList.size(); i++) {
					VideoInfo info = mPlayList.get(i);
					if (String.valueOf(mCurrentIndex).equals(info.getVid())) {
						mCurrentIndex = i;
						break;
					}
				}
			}

			mCurrentVideo = mPlayList.get(mCurrentIndex);

			// Outside fragment 2 the download table is queried; in fragment 2 the entry itself is
			// the download record, so play() can take its local file when completed is 100.
			if (currtentFragment != 2) {
				checkInDownloadList();
			} else {
				downloadVideo = mCurrentVideo;
			}
			play(mCurrentVideo);
		}
	}

	/**
	 * Looks up the current entry by vid in the subTypeid download table and stores the result in
	 * downloadVideo; the download buttons are shown only when no record is found. Callers run it
	 * after changing mCurrentIndex and before play().
	 */
	private void checkInDownloadList() {
		if (mPlayList != null) {
			String vid ;
			if(typeid == 2){

				vid = mPlayList.get(mCurrentIndex).getVid();
			}else{
				vid = mPlayList.get(mCurrentIndex).getVid();

			}
			downloadVideo = DatabaseManager.getInstance(this).getDownloadedVideo(
					DatabaseManager.getInstance(this).getTable(subTypeid), vid);
			if (downloadVideo != null) {
				mPortDownloadButton.setVisibility(View.GONE);
				mMediaController.hideDownloadView();
			} else {

				mPortDownloadButton.setVisibility(View.VISIBLE);
				mMediaController.showDownloadView();
			}
		} else {
			mPortDownloadButton.setVisibility(View.VISIBLE);
			mMediaController.showDownloadView();
		}
	}

	/**
	 * Steps back per mCurrentMode, refreshes the download state before playing, then updates list
	 * highlights, shows a one-second "previous" tip and sets the pause icon.
	 */
	private void playPrevInPlaylist() {
		if (!mIsPlaylistEmpty) {
			mCurrentIndex = getPrevIndex(mCurrentIndex, mPlayList.size(), mCurrentMode);
			checkInDownloadList();
			mCurrentVideo = mPlayList.get(mCurrentIndex);
			play(mCurrentVideo);
		} else {
			// With no list there is nothing to step to, so the current video restarts.
			playAgain();
		}
		notifyDataSetChanged();
		mPrevNextTipText.setText(R.string.prev);
		mPrevNextTipText.setVisibility(View.VISIBLE);
		mPortPlayPauseButton.setImageResource(R.drawable.btn_port_pause);
		hidePlayCenterButton();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_PREVNEXT_TIP), 1000);
	}

	/**
	 * Mirror of playPrevInPlaylist using getNextIndex and the "next" tip.
	 */
	private void playNextInPlaylist() {
		if (!mIsPlaylistEmpty) {

			mCurrentIndex = getNextIndex(mCurrentIndex, mPlayList.size(), mCurrentMode);
			checkInDownloadList();
			mCurrentVideo = mPlayList.get(mCurrentIndex);
			play(mCurrentVideo);
		} else {
			playAgain();
		}
		notifyDataSetChanged();
		mPrevNextTipText.setText(R.string.next);
		mPrevNextTipText.setVisibility(View.VISIBLE);
		mPortPlayPauseButton.setImageResource(R.drawable.btn_port_pause);
		hidePlayCenterButton();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_PREVNEXT_TIP), 1000);
	}

	/**
	 * Plays the entry at index as chosen from a list; it does not check the index against the list
	 * size and always returns true.
	 */
	public boolean playIndex(int index) {
		mCurrentIndex = index;
		VideoInfo video = mPlayList.get(mCurrentIndex);
		if (currtentFragment != 2) {
			checkInDownloadList();
		} else {
			downloadVideo = video;
		}
		play(video);
		mPortPlayPauseButton.setImageResource(R.drawable.btn_port_pause);
		hidePlayCenterButton();
		return true;
	}

	/**
	 * ORDER steps back one and stops at 0 without wrapping (index 3 gives 2, index 0 gives 0);
	 * LOOP repeats the current index; RANDOM takes a random offset from the current index, modulo
	 * total.
	 */
	private int getPrevIndex(int currentIndex, int total, PlayMode mode) {
		int prevIndex = 0;
		switch (mode) {
		case ORDER:
			if (currentIndex - 1 > 0) {
				prevIndex = currentIndex - 1;
			} else {
				prevIndex = 0;
			}
			break;

		case LOOP:
			prevIndex = currentIndex;
			break;

		case RANDOM:
			Random random = new Random();
			prevIndex = (random.nextInt(total - 1) + currentIndex - 1) % total;
			break;
		}
		return prevIndex;
	}

	/**
	 * ORDER wraps to the start, e.g. index 4 of 5 gives 0. RANDOM adds 1 to total-1 to the current
	 * index modulo total, so with more than one entry it never repeats; e.g. total 5, index 2,
	 * draw 3 gives (3+3)%5 = 1.
	 */
	private int getNextIndex(int currentIndex, int total, PlayMode mode) {
		int nextIndex = 0;
		switch (mode) {
		case ORDER:
			nextIndex = (currentIndex + 1) % total;
			break;

		case LOOP:
			nextIndex = currentIndex;
			break;

		case RANDOM:
			if(total>0){

				Random random = new Random();
				nextIndex = (random.nextInt(total - 1) + currentIndex + 1) % total;
			}
			break;
		}
		return nextIndex;
	}

	/**
	 * Shows the title and loading overlay, clears any error tip, stops current playback and starts
	 * the new source.
	 */
	private void play(VideoInfo video) {
		mTitle.setText(video.getTitle());
		mPlayerLoading.setVisibility(View.VISIBLE);
		mPlayerErrorTipLayout.setVisibility(View.GONE);

		if (mVideoView == null) {
			return;
		}
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
		String url = "";
		// A local file is used only when the download record reports completed as 100 and its file
		// exists under the offline data directory; otherwise the entry's network URL is played.
		if(downloadVideo !=null && (int) downloadVideo.getCompleted()==100){
			url = downloadVideo.getVideoName();
		}
		Log.e("url", url);
		if (url != null && !"".equals(url)) {
			File videoFile = new File(FileHelper.getExternalDirectory() + "/TuxiaobeiApp/offlineData/", url);
			if (videoFile != null && videoFile.exists()) {
				url = Uri.fromFile(videoFile).toString();
				Log.e("url", url);
			} else {
				url = video.getVideoURL();
				Log.e("url", url);
			}
		} else {
			url = video.getVideoURL();
			Log.e("url", url);
		}

		// beforeStart lets the controller prepare its own UI for the new source; without a
		// controller the portrait controls are disabled instead.
		if(mMediaController != null){
			mMediaController.beforeStart();
		}else{
			mPortPlayPauseButton.setEnabled(false);
			mPortSeekBar.setEnabled(false);
		}
		mVideoView.setVideoPath(url);
		mVideoView.start();
		mVideoView.setFocusable(true);
	}

	private void playAgain(){
		play(mCurrentVideo);
		hidePlayCenterButton();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Pushes mCurrentIndex to the visible list fragment (creating it if needed) and to the
	 * controller's list, using the same fragment-1-or-2 rule as elsewhere.
	 */
	private void notifyDataSetChanged() {
		if (currtentFragment == 1 || currtentFragment == 2) {
			if (mXjFragment == null) {
				mXjFragment = XjFragment.newInstance(currtentFragment, subTypeid, mCurrentIndex);
			} else {
				mXjFragment.notifyDataSetChanged(mCurrentIndex);
			}
		} else {
			if (mTjFragment == null) {
				mTjFragment = TjFragment.newInstance(subTypeid, mCurrentIndex);
			} else {
				mTjFragment.notifyDataSetChanged(mCurrentIndex);
			}
		}
		mMediaController.notifyDataSetChanged(mCurrentIndex);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the title bar, portrait controls and list, and sizes the anchor to
		// screen width by screen height minus the status bar; a locked controller keeps its lock
		// UI instead of being hidden.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mOrientation = Configuration.ORIENTATION_LANDSCAPE;
			mTopbar.setVisibility(View.GONE);
			mPlayerPortController.setVisibility(View.GONE);
			mListLayout.setVisibility(View.GONE);
			if (mMediaController.isLocking()) {
				mMediaController.lockUI();
			} else {
				mMediaController.hideAll();
			}

			windowWidth = Helper.getScreenWidth(this);
			windowHeight = Helper.getScreenHeight(this) - statusBarHeight;

			android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(windowWidth, windowHeight);
			mAnchor.setLayoutParams(params);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mOrientation = Configuration.ORIENTATION_PORTRAIT;
			mTopbar.setVisibility(View.VISIBLE);
			mListLayout.setVisibility(View.VISIBLE);
			mMediaController.hideAll();

			mPlayerPortController.setVisibility(View.VISIBLE);

			windowWidth = Helper.getScreenWidth(this);

			// Portrait restores the anchor to full width and the height measured at first layout.
			android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(windowWidth, videoPortHight);
			mAnchor.setLayoutParams(params);

			// The play/pause icon follows the center button: visible center button means paused.
			updatePausePlayView();
		}
	}

	private void setDefaultFragment(int i) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Highlights the tab for the starting fragment and commits it; 1 or 2 select XjFragment,
		// other values TjFragment.
		if (i == 1 || i == 2) {
			mXjButton.setBackgroundResource(R.drawable.btn_xj_checked);
			mTjButton.setBackgroundResource(R.drawable.btn_tj_normal);
			if (mXjFragment == null) {
				mXjFragment = XjFragment.newInstance(typeid, subTypeid, mCurrentIndex);
			} else {
				mXjFragment.notifyDataSetChanged(mCurrentIndex);
			}
			transaction.replace(R.id.main_fragment, mXjFragment);
		} else {
			mXjButton.setBackgroundResource(R.drawable.btn_xj_normal);
			mTjButton.setBackgroundResource(R.drawable.btn_tj_checked);
			if (mXjFragment == null) {
				mTjFragment = TjFragment.newInstance(subTypeid, mCurrentIndex);
			} else {
				mTjFragment.notifyDataSetChanged(mCurrentIndex);
			}
			transaction.replace(R.id.main_fragment, mTjFragment);
		}
		transaction.commit();
	}

	// ////////////////////playing progress handling
	private int setProgress() {
		if (mVideoView == null) {
			return 0;
		}

		int position = mVideoView.getCurrentPosition();
		int duration = mVideoView.getDuration();

		if (mPortSeekBar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 100L * position / duration;
				mPortSeekBar.setProgress((int) pos);
			}
			int percent = mVideoView.getBufferPercentage();
			mPortSeekBar.setSecondaryProgress(percent);
		}

		if (mPortTotalTime != null) {
			mPortTotalTime.setText(stringForTime(duration));
		}

		if (mPortCurrentTime != null) {
			mPortCurrentTime.setText(stringForTime(position));
		}

		return position;
	}

	/**
	 * Shared by every stringForTime call; the builder is reset before each format so output does
	 * not accumulate.
	 */
	StringBuilder mFormatBuilder;
	Formatter mFormatter;

	/**
	 * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up; 125000 ms gives "02:05" and
	 * 3725000 ms gives "01:02:05".
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * Syncs the portrait icon, the center button and the controller with the real playing state
	 * after a toggle.
	 */
	private void updatePausePlay() {
		if (mVideoView != null) {
			boolean isplaying = mVideoView.isPlaying();
			if (isplaying) {
				mPortPlayPauseButton.setImageResource(R.drawable.btn_port_pause);
				hidePlayCenterButton();
			} else {
				mPortPlayPauseButton.setImageResource(R.drawable.btn_port_play);
				showPlayCenterButton();
			}
			mMediaController.updatePausePlay(isplaying);
		}
	}

	private void updatePausePlayView() {
		// Reads state from the center button instead of the player so it works right after
		// rotation.
		if (mPortPlayCenterButton.getVisibility() == View.VISIBLE) {
			mPortPlayPauseButton.setImageResource(R.drawable.btn_port_play);
		} else {
			mPortPlayPauseButton.setImageResource(R.drawable.btn_port_pause);
		}
	}

	private void doPauseResume() {
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			} else {
				mVideoView.start();
			}
			updatePausePlay();
		}
	}

	public void showPlayCenterButton() {
		mPortPlayCenterButton.setVisibility(View.VISIBLE);
	}

	public void hidePlayCenterButton() {
		mPortPlayCenterButton.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only if the video was playing when onPause ran, so a user pause survives
		// backgrounding.
		if (mIsPlayingBeforePause) {
			mVideoView.start();
		}
	}

	private void endGesture() {
		mVolume = -1;
	}

	/**
	 * 滑动改变声音大小
	 */
	private void onVolumeSlide(float percent) {

		if (percent > 0) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}

	}

	/**
	 * 快进快退
	 */
	private void fastForwardRewindDown(float percent) {

		int pos = mVideoView.getCurrentPosition();
		int duration = mVideoView.getDuration();
		pos = (int) (pos + percent / 50 * duration);

		if (pos < 0) {
			pos = 0;
		} else if (pos > duration) {
			pos = duration;
		}
		mVideoView.seekTo(pos);
		setProgress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records the state before pausing so onResume can decide whether to restart.
		mIsPlayingBeforePause = mVideoView.isPlaying();
		mVideoView.pause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks and tip timers so no message touches views after destruction.
		mHandler.removeCallbacksAndMessages(null);
		mMediaController.hideAll();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
	}

	/**
	 * Turns scrolls on the video into volume or seek steps and taps into full-screen toggles;
	 * volumeFlag is shared by both swipe kinds.
	 */
	public class PlayerGestureListener extends SimpleOnGestureListener {

		private float fastFlowFlag = 0;

		private float volumeFlag = 0;

		private int maxVolume;

		/**
		 * Minimum drag distance in pixels from the touch-down point before a swipe counts.
		 */
		private float minDistince = 10;

		public PlayerGestureListener() {
			super();
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A locked controller blocks all swipe gestures.
			if (mMediaController.isLocking())
				return false;

			float oldX = e1.getX();
			float oldY = e1.getY();
			float x = e2.getX();
			float y = e2.getY();

			float distinceY = Math.abs(y - oldY);
			float distinceX = Math.abs(x - oldX);
			// Vertical swipe: horizontal travel is at most three quarters of vertical. Each event
			// adds 0.2, and once the sum reaches 1 it resets and adjusts volume one step, so
			// volume changes only every few scroll events.
			if (distinceY > minDistince && distinceX <= 3 * distinceY / 4) {
				volumeFlag = (float) (volumeFlag + 0.2);
				if (volumeFlag >= 1) {
					volumeFlag = 0;
					onVolumeSlide(oldY - y);
				}
			} else if (distinceX > minDistince && distinceY <= 3 * distinceX / 4) {
				if (x - oldX > 0) {
					volumeFlag = (float) (volumeFlag + 0.2);
				} else {
					volumeFlag = (float) (volumeFlag - 0.2);
				}
				if (volumeFlag >= 1 || volumeFlag <= -1) {
					volumeFlag = 0;
				}
				fastForwardRewindDown(volumeFlag);
			}

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// In landscape a tap toggles the full-screen controls; in portrait it does nothing.
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mVideoView.toggleMediaControlsVisiblity();
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double tap flips the requested orientation; the layout changes themselves happen in
			// onConfigurationChanged.
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mOrientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mOrientation = Configuration.ORIENTATION_LANDSCAPE;
			}
			return false;
		}
	}

}
