/*
 * Plays one entry of a list of VideoInfo records, lets the user step through that list, and shows
 * a list fragment under the player. setPlayListAndStart, playIndex and the prev/next methods each
 * move mCurrentIndex, refresh the download state from DatabaseManager, and end in play. play uses
 * a finished local download when one exists and otherwise sends a signed web request whose reply
 * supplies the stream URL. mHandler runs a progress loop aligned to whole seconds and hides the
 * prev/next tip. Gestures, rotation and lifecycle callbacks share mCurrentIndex, mPlayingVideo,
 * downloadVideo and mOrientation with the portrait controls and the MediaController used in
 * landscape, while a banner view from a hosted child activity is shown only in landscape.
 */
package com.valnoto.org.ui;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.net.utils.Base64;
import com.valnoto.org.Constants;
import com.valnoto.org.R;
import com.valnoto.org.TxbBannerAdView;
import com.valnoto.org.beans.VideoInfo;
import com.valnoto.org.login.QQLoginActivity;
import com.valnoto.org.login.ShareDialogUtils;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.DatabaseManager;
import com.valnoto.org.utils.Download;
import com.valnoto.org.utils.FileHelper;
import com.valnoto.org.utils.Helper;
import com.valnoto.org.utils.MD5;
import com.valnoto.org.video.MediaController;
import com.valnoto.org.video.MediaController.OnExtraControllListener;
import com.valnoto.org.video.PlayMode;
import com.valnoto.org.video.VideoView;
import com.valnoto.org.wxapi.WXEntryActivity;

import java.io.File;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OnClickListener implementation here has an empty onClick; every button gets its own listener
 * instead.
 */
@SuppressLint("NewApi")
public class PlayerActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Set to this in onCreate, then passed to the share dialog and used as the context for the
	 * banner intent.
	 */
	PlayerActivity mContext;

	private static final int SHOW_PROGRESS = 0;
	private static final int HIDE_PREVNEXT_TIP = 1;
	/**
	 * Period of the progress loop in ms; handleMessage also uses it to align each tick to a whole
	 * second of playback.
	 */
	private static final int sDefaultTimeout = 1000;

	/**
	 * Video container: its portrait height is measured once, it is resized on every rotation, and
	 * it is handed to the MediaController.
	 */
	private ViewGroup mAnchor;
	private TextView mTitle;
	private ProgressBar mBufferLoading;
	private RelativeLayout mTopbar;
	private ImageButton mBack;
	private ImageButton mShare;
	private TextView mPrevNextTipText;
	private LinearLayout mPlayerLoading;
	private LinearLayout mPlayerErrorTipLayout;
	private TextView mPlayerErrorTip;
	private ImageButton mPlayerErrorTipClose;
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

	private LinearLayout mListLayout;
	private ImageButton mXjButton;
	private ImageButton mTjButton;

	private XjFragment mXjFragment;
	private TjFragment mTjFragment;
	SearchVideo mSearchFragment;
	private MediaController mMediaController;
	private VideoView mVideoView;

	/**
	 * Null until setPlayListAndStart runs; index arithmetic on it is done modulo its size.
	 */
	private List<VideoInfo> mPlayList;
	/**
	 * Position in mPlayList. It starts from the intent "index" extra; for typeid 2 and 5 that
	 * extra holds a video id, which setPlayListAndStart replaces with a position.
	 */
	private int mCurrentIndex;
	private VideoInfo mCurrentVideo;

	/**
	 * typeid selects the list fragment and the id lookup in setPlayListAndStart; subTypeid selects
	 * the download table through DatabaseManager.getTable.
	 */
	private int typeid = 1;
	private int subTypeid = 1;
	/**
	 * Active list: 1 or 2 select XjFragment, 5 selects SearchVideo, and any other value selects
	 * TjFragment. With 2, the playing video is taken as its own download record.
	 */
	private int currtentFragment;
	/**
	 * getPrevIndex and getNextIndex switch on this, handling LOOP, ORDER and RANDOM.
	 */
	private PlayMode mCurrentMode = PlayMode.ORDER;
	/**
	 * Set by play on every start; read by the share button and by the fallback URL in
	 * getQiNiuPlayReq.
	 */
	private VideoInfo mPlayingVideo;
	private String mSearchContent;

	/**
	 * True when the last list given was null or empty; prev/next then replay mCurrentVideo instead
	 * of moving.
	 */
	private boolean mIsPlaylistEmpty;

	/**
	 * Last position in ms chosen by dragging the portrait seek bar.
	 */
	private int pos;

	// 屏幕方向
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Anchor height measured after the first layout in portrait, restored by
	 * onConfigurationChanged on return to portrait.
	 */
	private int videoPortHight;
	private int windowWidth;
	private int windowHeight;

	private AudioManager audioManager;
	/**
	 * volume starts as the current music stream volume and endGesture resets it to -1 when a touch
	 * ends.
	 */
	private int maxVolume, volume = -1;

	private int statusBarHeight;

	/**
	 * Shared by stringForTime, which clears the builder before each call so the Formatter's output
	 * holds just one value.
	 */
	private Formatter mFormatter;
	private StringBuilder mFormatBuilder;

	private GestureDetector mGestureDetector;

	/**
	 * Reused by genRequestUrl for the signing input and the URL; it clears them instead of
	 * creating new builders each time.
	 */
	StringBuilder digestStringBuilder;
	StringBuilder urlStringBuilder;

	/**
	 * Holds the banner view. showBannerAd and hideBannerAd toggle its visibility.
	 */
	RelativeLayout mVideoRootView;
	/**
	 * requestWindowFeature has to run before setContentView. initView has to run before
	 * initVideoView because the MediaController is built from mAnchor and mPortPlayCenterButton,
	 * which initView looks up. audioManager is read first for the same reason.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mContext == null) mContext = this;
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_player);

		statusBarHeight = Helper.getStatusHeight(this);

		// Missing extras fall back to index 0 and type ids 1; currtentFragment starts equal to
		// typeid.
		Intent intent = getIntent();
		mCurrentIndex = intent.getIntExtra("index", 0);
		typeid = intent.getIntExtra("typeid", 1);
		currtentFragment = typeid;
		subTypeid = intent.getIntExtra("subTypeid", 1);
		mSearchContent = intent.getStringExtra("search");
		Log.e("videoapp1", mSearchContent + " " + typeid + " " + subTypeid);
		QQLoginActivity.setVideoActivity(this);
		initView();
		initVideoView();
		init();
		// Gives WXEntryActivity the share button view; onActivityResult looks up the same view for
		// the reward display.
		WXEntryActivity.setPlayActivityView(this.getWindow().getDecorView().findViewById(R.id.topbar_share));

		mVideoRootView = (RelativeLayout)findViewById(R.id.VideoRootLayout);

		// dispatchCreate must run before activityToView can start the banner activity in this
		// manager.
		mLocalActivityManager = new LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);

		// TxbBannerAdView runs as a hosted activity; its decor view is added full width and
		// centered horizontally in the root layout.
		Intent i = new Intent(mContext, TxbBannerAdView.class);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mVideoRootView.addView(activityToView(mContext, i), rllp);
	}

	/**
	 * Returns the first child of the content frame, which is the root of the layout set by
	 * setContentView.
	 */
	public static View getRootView(PlayerActivity context)
	{
		return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
	}  


	ImageView _colseText1;//图片关闭按钮
	RelativeLayout ad_layout;//广告容器
	/**
	 * Undoes hideAd: full scale for the ad view and a visible close image. Scale rather than
	 * visibility is used, so the ad keeps its place in layout while shrunk.
	 */
	private void showAd(){
		if(_adView!=null){
			_adView.setScaleX(1);
			_adView.setScaleY(1);

		}
		if(_colseText1!=null) {
			_colseText1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The banner is visible only while landscape is requested; callers are the fullscreen button,
	 * double tap and onSmallScreen.
	 */
	private void showBannerAd(){
		mVideoRootView.setVisibility(View.VISIBLE);
	}                                                          

	private void hideBannerAd(){
		mVideoRootView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shrinks the ad view to 0.5% of its size and hides its close image.
	 */
	void hideAd(){
		if(_adView!=null) {
			_adView.setScaleX(0.005f);
			_adView.setScaleY(0.005f);
		}
		if(_colseText1!=null) {
			_colseText1.setVisibility(View.INVISIBLE);
		}
	}

	AdView _adView = null;
	private LocalActivityManager mLocalActivityManager = null;
	private void initView() {

		mTopbar = (RelativeLayout) findViewById(R.id.topbar);
		mBack = (ImageButton) findViewById(R.id.topbar_back);
		mShare = (ImageButton) findViewById(R.id.topbar_share);
		mTitle = (TextView) findViewById(R.id.topbar_title);
		mAnchor = (ViewGroup) findViewById(R.id.player_video_anchor);
		ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
		// One-shot listener: on the first layout it unregisters itself, then stores the anchor's
		// measured height for later portrait restores.
		ViewTreeObserver vto = mAnchor.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mAnchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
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
		// The portrait seek bar works in percent of duration, 0 to 100.
		mPortSeekBar.setMax(100);
		mPortCurrentTime = (TextView) findViewById(R.id.textPlayPortCurrentTime);
		mPortTotalTime = (TextView) findViewById(R.id.textPlayPortTotleTime);
		mPortPlayPauseButton = (ImageButton) findViewById(R.id.btnPortPlayPause);
		mPortPrevButton = (ImageButton) findViewById(R.id.btnPortPrev);
		mPortNextButton = (ImageButton) findViewById(R.id.btnPortNext);
		mPortDownloadButton = (ImageButton) findViewById(R.id.btnPortDownload);
		// Saves the current entry into the download table for subTypeid, and only when the save
		// reports success does it start the download, hide both download controls and show a
		// toast.
		mPortDownloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayList == null
						|| mPlayList.get(mCurrentIndex) == null) {
					return;
				}
				VideoInfo video = mPlayList
						.get(mCurrentIndex);
				String vid = video.getVid();
				String table = DatabaseManager.getInstance(PlayerActivity.this)
						.getTable(subTypeid);
				boolean isSaved = DatabaseManager
						.getInstance(PlayerActivity.this).saveDownloadInfo(
								table, video);
				if (isSaved) {
					Download.download(subTypeid, vid);
					mPortDownloadButton.setVisibility(View.GONE);
					mMediaController.hideDownloadView();
					Toast.makeText(
							PlayerActivity.this,
							"《" + video.getTitle() + "》"
									+ "已添加进下载列表", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		mPortFullscreenButton = (ImageButton) findViewById(R.id.btnFullscreen);
		mPrevNextTipText = (TextView) findViewById(R.id.prevNextTipText);
		mBufferLoading = (ProgressBar) findViewById(R.id.buffer_progressbar);

		mListLayout = (LinearLayout) findViewById(R.id.portListLayout);

		mXjButton = (ImageButton) findViewById(R.id.xjBtn);
		// Both list tabs start hidden; setDefaultFragment still sets their backgrounds.
		mXjButton.setVisibility(View.GONE);
		mXjButton.setOnClickListener(mOnCheckedChangeListener);
		mTjButton = (ImageButton) findViewById(R.id.tjBtn);
		mTjButton.setVisibility(View.GONE);
		mTjButton.setOnClickListener(mOnCheckedChangeListener);
		
		TextView view = (TextView)findViewById(R.id.xjtips);

	}

	private void initVideoView() {
		mGestureDetector = new GestureDetector(this,
				new PlayerGestureListener());

		// The controller gets the anchor, audio manager, start index and center button, and
		// reports landscape actions back through OnExtraControllListener.
		mMediaController = new MediaController(this, mAnchor, audioManager,
				mCurrentIndex, mPortPlayCenterButton);
		mMediaController
		.setOnExtraControllListener(new OnExtraControllListener() {

			@Override
			public void onSmallScreen() {
				// Leaving full screen requests portrait and hides both the ad and the banner, the
				// reverse of the fullscreen button.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				hideAd();
				hideBannerAd();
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
			public void onDownloadRequested(VideoInfo video) {
				// Same save-then-download flow as the portrait download button, but for the video
				// the controller passes in.
				String vid = video.getVid();

				String table = DatabaseManager.getInstance(PlayerActivity.this)
						.getTable(subTypeid);
				boolean isSaved = DatabaseManager
						.getInstance(PlayerActivity.this).saveDownloadInfo(
								table, video);
				if (isSaved) {
					Download.download(subTypeid, vid);
					mPortDownloadButton.setVisibility(View.GONE);
					mMediaController.hideDownloadView();
					Toast.makeText(
							PlayerActivity.this,
							"《" + video.getTitle() + "》"
									+ "已添加进下载列表", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onClickPlayListItem(int position) {
				// Plays the tapped row, then syncs the list fragments and the controller to the
				// new index.
				playIndex(position);
				notifyDataSetChanged();
			}

			@Override
			public void onBack() {
				PlayerActivity.this.finish();
			}
		});
		mVideoView.setMediaController(mMediaController);
		mVideoView
		.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mPlayerLoading != null) {
					mPlayerLoading.setVisibility(View.GONE);
				}
				// Starts the once-per-second progress loop handled in mHandler, in place of the
				// previous video's loop.
				mHandler.removeMessages(SHOW_PROGRESS);
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
			}
		});
		mVideoView
		.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Resets the finished player before advancing; in LOOP mode getNextIndex keeps the
				// index, so the same video starts again.
				mp.reset();
				playNextInPlaylist();
			}
		});

		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Only buffering start and end toggle the spinner; returning true marks every info
				// event as handled.
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					Log.e("MediaPlayer.MEDIA_INFO_BUFFERING_START", extra
							+ "");
					mBufferLoading.setVisibility(View.VISIBLE);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					Log.e("MediaPlayer.MEDIA_INFO_BUFFERING_END", extra
							+ "");
					mBufferLoading.setVisibility(View.GONE);
					break;
				}
				return true;
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			// Returning true marks the error handled, so MediaPlayer does not go on to call the
			// completion listener and auto-advance.
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("video Error: ", what + "," + extra);

				// Error (-38,0) is ignored
				if (what != -38) {
					// The tip text depends on connectivity at the moment of the error.
					if (Helper.isNetworkAvailable(PlayerActivity.this)) {
						mPlayerErrorTip
						.setText(R.string.videoView_error_unknown);
					} else {
						mPlayerErrorTip.setText(R.string.network_unavailable);
					}
					mPlayerErrorTipLayout.setVisibility(View.VISIBLE);
					mPlayerLoading.setVisibility(View.GONE);
				}
				return true;
			}
		});
		mVideoView
		.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}
		});
		mVideoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes to the gesture detector and is consumed while the views exist;
				// ACTION_UP ends the gesture through endGesture.
				if (mVideoView != null && mMediaController != null
						&& mGestureDetector != null) {

					mGestureDetector.onTouchEvent(event);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						endGesture();
					}
					return true;
				}

				return false;
			}

		});

		setParaHengPin();

		// The small button and the center overlay button both toggle play/pause.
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
		mPortSeekBar
		.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
				// Only user drags seek; progress set by setProgress returns early here.
				if (!fromUser) {
					return;
				}
				if (mVideoView == null) {
					return;
				}
				long duration = mVideoView.getDuration();
				// progress is a percent: duration 200000 ms at progress 40 seeks to 80000 ms. Long
				// math keeps duration*progress from overflowing int.
				long newposition = (duration * progress) / 100L;
				pos = (int) newposition;
				mVideoView.seekTo((int) newposition);
				if (mPortCurrentTime != null) {
					mPortCurrentTime.setText(stringForTime((int) newposition));
				}
			}
		});
	}

	private void init() {
		if (mBack != null) {
			mBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PlayerActivity.this.finish();
				}
			});
		}
		if (mShare != null) {
			mShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPlayingVideo == null) {
						return;
					}
					ShareDialogUtils.setContext(mContext, mPlayingVideo.getVid(), mPlayingVideo.getTitle() ,mPlayingVideo.getThumbnail());
					ShareDialogUtils.show(v);
				}
			});
		}
		if (mPortFullscreenButton != null) {
			mPortFullscreenButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Requesting landscape leads to onConfigurationChanged, which enlarges the
					// anchor and hides the portrait controls.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					showAd();
					showBannerAd();
				}
			});
		}

		// Shows the list fragment matching the typeid the screen was opened with.
		setDefaultFragment(currtentFragment);
	}

	/**
	 * With a null or empty list only mIsPlaylistEmpty changes; nothing plays.
	 */
	public void setPlayListAndStart(List<VideoInfo> list) {
		this.mPlayList = list;
		Log.e("videoapp", "vid " + mCurrentIndex+"typeid "+typeid);
		mIsPlaylistEmpty = mPlayList == null || mPlayList.size() == 0;
		if (!mIsPlaylistEmpty) {
			mMediaController.setPlayList(list,typeid);

			// For typeid 2 and 5 the intent index is a video id. The loop replaces it with the
			// position of the first entry whose vid equals its decimal text; for example, 1042
			// matching an entry at position 3 becomes 3. With no match the value is kept and
			// wrapped below.
			if(typeid == 2){
				if (mPlayList != null) {
					for (int i = 0; i < mPlayList.size(); i++) {
						VideoInfo video = mPlayList.get(i);
						if (String.valueOf(mCurrentIndex).equals(video.getVid())) {
							mCurrentIndex = i;
							break;
						}
					}
				}
			}else if(typeid == 5){
				Log.e("videoapp", "vid " + mCurrentIndex);
				if (mPlayList != null) {
					for (int i = 0; i < mPlayList.size(); i++) {
						VideoInfo video = mPlayList.get(i);
						if (String.valueOf(mCurrentIndex).equals(video.getVid())) {
							mCurrentIndex = i;
							break;
						}
					}
				}
			}
			Log.e("videoapp", "vid " + mCurrentIndex+"typeid "+typeid);
			// Wraps an out-of-range index: 7 in a list of 5 becomes 2.
			mCurrentIndex %= mPlayList.size();
			mCurrentVideo = mPlayList.get(mCurrentIndex);
			notifyDataSetChanged();

			// With fragment 2 the current video itself is taken as the local record, so play
			// checks its completion instead of querying the database.
			if (currtentFragment != 2) {
				checkInDownloadList();
			} else {
				downloadVideo = mCurrentVideo;
			}
			play(mCurrentVideo);
		}
	}

	// 检测视频是否已下载
	private void checkInDownloadList() {
		// Looks up the current entry's vid in the download table for subTypeid. A found record
		// goes into downloadVideo for play and hides both download controls; otherwise they are
		// shown. It also wraps mCurrentIndex modulo the list size.
		if (mPlayList != null) {
			String vid = "";
			if (mPlayList == null || mPlayList.size() == 0) {
				return;
			}
			mCurrentIndex %= mPlayList.size();
			VideoInfo v = mPlayList.get(mCurrentIndex);
			vid = v.getVid();
			downloadVideo = DatabaseManager.getInstance(PlayerActivity.this)
					.getDownloadedVideo(
							DatabaseManager
							.getInstance(PlayerActivity.this)
							.getTable(subTypeid), vid);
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
	 * Steps back by mCurrentMode and calls play directly, so downloadVideo always comes from the
	 * database lookup here. With an empty list it replays the current video. Then it shows the
	 * prev tip, which mHandler hides 1 s later.
	 */
	private void playPrevInPlaylist() {
		if (!mIsPlaylistEmpty) {
			if (mPlayList == null || mPlayList.size() == 0) {
				return;
			}
			mCurrentIndex = getPrevIndex(mCurrentIndex, mPlayList.size(),
					mCurrentMode);
			checkInDownloadList();
			mCurrentIndex %= mPlayList.size();
			mCurrentVideo = mPlayList.get(mCurrentIndex);
			play(mCurrentVideo);
		} else {
			playAgain();
		}
		notifyDataSetChanged();

		mPrevNextTipText.setText(R.string.prev);
		mPrevNextTipText.setVisibility(View.VISIBLE);
		mPortPlayPauseButton.setImageResource(R.drawable.btn_port_pause);
		hidePlayCenterButton();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_PREVNEXT_TIP),
				1000);
	}

	/**
	 * Steps forward by mCurrentMode, or replays when the list is empty, then shows the next tip
	 * for 1 s and switches the portrait button to the pause icon.
	 */
	private void playNextInPlaylist() {
		if (!mIsPlaylistEmpty) {
			if (mPlayList == null || mPlayList.size() == 0) {
				return;
			}
			mCurrentIndex = getNextIndex(mCurrentIndex, mPlayList.size(),
					mCurrentMode);
			checkInDownloadList();
			mCurrentIndex %= mPlayList.size();
			mCurrentVideo = mPlayList.get(mCurrentIndex);
			Log.e("next", "play next");
			// playIndex repeats the download check, or for fragment 2 takes the video as its own
			// record, then plays.
			playIndex(mCurrentIndex);
		} else {
			playAgain();
		}
		notifyDataSetChanged();

		mPrevNextTipText.setText(R.string.next);
		mPrevNextTipText.setVisibility(View.VISIBLE);
		mPortPlayPauseButton.setImageResource(R.drawable.btn_port_pause);
		hidePlayCenterButton();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_PREVNEXT_TIP),
				1000);
	}

	/**
	 * Wraps the index modulo the list size, so 6 with 4 entries plays position 2. It returns false
	 * and does nothing when there is no list.
	 */
	public boolean playIndex(int index) {
		boolean flag = false;
		if (mPlayList != null && mPlayList.size() != 0) {
			mCurrentIndex = index % mPlayList.size();
			VideoInfo video = mPlayList.get(mCurrentIndex);
			if (currtentFragment != 2) {
				checkInDownloadList();
			} else {
				downloadVideo = video;
			}
			play(video);
			mPortPlayPauseButton.setImageResource(R.drawable.btn_port_pause);
			hidePlayCenterButton();
			flag = true;
		}
		return flag;
	}

	/**
	 * LOOP keeps the index. ORDER steps back and stops at 0 without wrapping: 1 gives 0, and 0
	 * stays 0. RANDOM adds a random value below total-1 to currentIndex-1 and takes the result
	 * modulo total.
	 */
	private int getPrevIndex(int currentIndex, int total, PlayMode mode) {
		int prevIndex = 0;
		switch (mode) {
		case LOOP:
			prevIndex = currentIndex;
			break;
		case ORDER:
			prevIndex = currentIndex - 1 > 0 ? currentIndex - 1 : 0;
			break;
		case RANDOM:
			prevIndex = (new Random().nextInt(total - 1) + currentIndex - 1)
			% total;
			break;
		}
		return prevIndex;
	}

	/**
	 * ORDER wraps, so index 4 of 5 gives 0. RANDOM adds 1 to total-1 to the index modulo total, so
	 * with two or more entries it never returns the current one: current 2 of 5 gives 3, 4, 0 or
	 * 1.
	 */
	private int getNextIndex(int currentIndex, int total, PlayMode mode) {
		int nextIndex = 0;
		switch (mode) {
		case LOOP:
			nextIndex = currentIndex;
			break;
		case ORDER:
			nextIndex = (currentIndex + 1) % total;
			break;
		case RANDOM:
			if (total > 0)
				nextIndex = (new Random().nextInt(total - 1) + currentIndex + 1)
				% total;
			break;
		}
		return nextIndex;
	}


	void getLePlayReq(){
	}

	// 下载上来的
	private VideoInfo downloadVideo;

	/**
	 * Records the video, shows the loading view, stops any current playback, then chooses a
	 * source. It plays a local file when the record is complete and the file exists; otherwise it
	 * sends the signed play-URL request, which starts playback when the reply arrives.
	 */
	private void play(final VideoInfo video) {
		mPlayingVideo = video;
		mTitle.setText(video.getTitle());

		mPlayerLoading.setVisibility(View.VISIBLE);
		mPlayerErrorTipLayout.setVisibility(View.GONE);

		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.stopPlayback();
			}

			String url = "";

			// 如果本地已下载，直接播放本地视频
			if (downloadVideo != null && (int)downloadVideo.getCompleted() == 100) {
				url = downloadVideo.getVideoName();
			}

			Log.e("url", url);

			if (url == null || "".equals(url)) {


				// The sign is the MD5 of vid, then "video", then a fixed string, uppercased with
				// the default locale.
				String _name = "video";
				String digest = MD5.stringToMD5(video.getVid() + _name + "YOUR_SIGN_SECRET");
				_name = digest.toUpperCase(Locale.getDefault());

				getQiNiuPlayReq(String.valueOf(video.getVid()), _name);
			} else {
				// A stored file name whose file is missing falls back to the same network request
				// as a video never downloaded.
				File file = new File(FileHelper.getExternalDirectory() + "/TuxiaobeiApp/offlineData/", url);
				if (file != null && file.exists()) {
					url = Uri.fromFile(file).toString();
					Log.e("url1", url);
					// beforeStart runs before each setVideoPath; without a controller the portrait
					// play button and seek bar are disabled instead.
					if (mMediaController != null) {
						mMediaController.beforeStart();
					} else {
						mPortPlayPauseButton.setEnabled(false);
						mPortSeekBar.setEnabled(false);
					}
					mVideoView.setVideoPath(url);
					mVideoView.start();
					mVideoView.setFocusable(true);
				} else {
					String _name = "video";
					String digest = MD5.stringToMD5(video.getVid() + _name + "YOUR_SIGN_SECRET");
					_name = digest.toUpperCase(Locale.getDefault());
					getQiNiuPlayReq(String.valueOf(video.getVid()), _name);
				}
			}
		}
	}

	/**
	 * Sends a GET with video id, type and sign. The body is read only when the status equals
	 * Constants.RESPONSE_STATUS_CODE. Code 0 plays the URL in "data"; any other code plays
	 * mPlayingVideo's own URL. Other statuses start nothing here, and JSON errors are only
	 * printed.
	 */
	void getQiNiuPlayReq(String _id, String _sign){
		String method ="video";
		String requestUrl = "https://api.videoapp.example/v2/services/play-url?video_id="+_id+"&type="+method+"&sign="+_sign;

		AsyncRequest.getInstance().get(requestUrl, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final JSONObject response) {

				try{
					if(statusCode == Constants.RESPONSE_STATUS_CODE){

						int code = response.getInt("code");
						if(code == 0){
							final String videoUrl = response.getString("data");

							if (mMediaController != null) {
								mMediaController.beforeStart();
							} else {
								mPortPlayPauseButton.setEnabled(false);
								mPortSeekBar.setEnabled(false);
							}
							
							Log.e("leshi url", videoUrl);
							mVideoView.setVideoPath(videoUrl);
							mVideoView.start();
							mVideoView.setFocusable(true);
						}else{
							// fall back to the video's own URL
							if (mMediaController != null) {
								mMediaController.beforeStart();
							} else {
								mPortPlayPauseButton.setEnabled(false);
								mPortSeekBar.setEnabled(false);
							}
							
							mVideoView.setVideoPath(mPlayingVideo.getVideoURL());
							mVideoView.start();
							mVideoView.setFocusable(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * Restarts mCurrentVideo from scratch; used by prev/next when the list is empty.
	 */
	private void playAgain() {
		play(mCurrentVideo);
		hidePlayCenterButton();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Toggles playback, then updatePausePlay syncs the controller, the portrait icon and the
	 * center button with the new state.
	 */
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

	/**
	 * Sets the seek bar in percent, so 30000 ms of 120000 gives 25, and sets the buffer percentage
	 * as secondary progress. A duration of 0 or less leaves the primary progress unchanged rather
	 * than dividing by it. Returns the position so the handler can align its next tick.
	 */
	private long setProgress() {
		if (mVideoView == null) {
			return 0;
		}
		int position = mVideoView.getCurrentPosition();
		int duration = mVideoView.getDuration();
		if (mPortSeekBar != null) {
			if (duration > 0) {
				// 100L forces long math so 100 times the position cannot overflow int.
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
	 * 3725000 ms is 3725 s, giving "01:02:05". Below an hour the hours field is dropped: 65000 ms
	 * gives "01:05". Digits follow the default locale.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * Created during construction on the main thread, so both messages are handled on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long pos;
			switch (msg.what) {
			case SHOW_PROGRESS:
				pos = setProgress();
				msg = obtainMessage(SHOW_PROGRESS);
				// The delay lands on the next whole second of playback: at 2350 ms the next tick
				// comes 650 ms later. The loop runs until onDestroy removes the messages.
				sendMessageDelayed(msg, sDefaultTimeout - (pos % sDefaultTimeout));
				break;

			case HIDE_PREVNEXT_TIP:
				mPrevNextTipText.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Turns scrolls on the video into volume steps (mostly vertical) or seeks (mostly horizontal),
	 * single taps into controller toggling and double taps into orientation flips. Scrolls are
	 * ignored while the controller is locked.
	 */
	public class PlayerGestureListener extends SimpleOnGestureListener {

		private float fastFlowFlag = 0f;
		private float volumeFlag = 0f;
		/**
		 * Minimum movement in pixels from the down point before a scroll counts.
		 */
		private float minDistince = 10f;

		private int maxVolume;

		public PlayerGestureListener() {
			super();
			maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			if (!mMediaController.isLocking()) {
				// Distances are measured from the gesture's first down event e1, not from the
				// previous scroll event.
				float oldX = e1.getX();
				float oldY = e1.getY();
				float x = e2.getX();
				float y = e2.getY();

				float distinceY = Math.abs(y - oldY);
				float distinceX = Math.abs(x - oldX);

				// Vertical wins when it exceeds 10 px and the horizontal distance is at most three
				// quarters of it. volumeFlag rises 0.2 per event, and one volume step applies each
				// time it reaches 1, roughly every fifth event.
				if (distinceY > minDistince
						&& distinceX <= distinceY * 3 / 4) {
					volumeFlag = (float) (volumeFlag + 0.2);
					if (volumeFlag >= 1) {

						volumeFlag = 0.0f;
						onVolumeSlide(oldY - y);

					}
				} else if (distinceX > minDistince
						&& distinceY <= distinceX * 3 / 4) {
					// Horizontal: the counter moves 0.2 in the drag direction, resets to 0 at plus
					// or minus 1, and its value is the seek fraction, so 0.4 seeks 0.8% of
					// duration. This counter is the same volumeFlag used by the vertical branch.
					if (x - oldX > 0)
						volumeFlag = (float) (volumeFlag + 0.2);
					else
						volumeFlag = (float) (volumeFlag - 0.2);

					if (volumeFlag >= 1 || volumeFlag <= -1f) {

						volumeFlag = 0.0f;
					}
					fastForwardRewindDown(volumeFlag);

				}

			}

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Only in landscape; portrait uses its own controls.
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mVideoView.toggleMediaControlsVisiblity();
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// mOrientation is updated here at once and again by onConfigurationChanged when the
			// rotation lands.
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mOrientation = Configuration.ORIENTATION_PORTRAIT;
				hideAd();
				hideBannerAd();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mOrientation = Configuration.ORIENTATION_LANDSCAPE;
				showAd();
				showBannerAd();
			}
			
			return false;
		}

	}

	/**
	 * Positive f means the finger moved up (oldY minus y is positive) and raises the volume one
	 * step; otherwise it lowers it. Both show the system volume UI and play a sound.
	 */
	private void onVolumeSlide(float f) {
		if (f > 0) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}
	}

	/**
	 * Seeks by f/50 of the duration: f 0.2 on a 600000 ms video moves 2400 ms. The target is
	 * clamped to 0 through duration, then progress is refreshed.
	 */
	private void fastForwardRewindDown(float f) {
		float toChangePosition = 0;
		int pos = mVideoView.getCurrentPosition();
		int duration = mVideoView.getDuration();
		toChangePosition = f / 50 * duration;
		int newposition = (int) (pos + toChangePosition);
		if (newposition < 0) {
			newposition = 0;
		} else if (newposition > duration) {
			newposition = duration;
		}
		mVideoView.seekTo(newposition);
		setProgress();
	}

	/**
	 * Called on every ACTION_UP from the video's touch listener.
	 */
	private void endGesture() {
		volume = -1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts only when the video was playing at pause time, then forwards resume to the
		// hosted banner activity.
		if (mIsPlayingBeforePause) {
			mVideoView.start();
			mPortPlayCenterButton.setVisibility(View.GONE);
		}
		if (mLocalActivityManager != null) {
			mLocalActivityManager.dispatchResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Has to be read before pause(), after which isPlaying would report false.
		mIsPlayingBeforePause = mVideoView.isPlaying();
		mVideoView.pause();

		if (mLocalActivityManager != null) {
			mLocalActivityManager.dispatchPause(true);
		}
	}

	/**
	 * Maps 1 or 2 to XjFragment, 5 to SearchVideo and anything else to TjFragment. It reuses an
	 * existing fragment after telling it the index, and commits a replace into main_fragment.
	 */
	private void setDefaultFragment(int i) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (i == 1 || i == 2) {
			mXjButton.setBackgroundResource(R.drawable.btn_xj_checked);
			mTjButton.setBackgroundResource(R.drawable.btn_tj_normal);
			if (mXjFragment == null) {
				mXjFragment = XjFragment
						.newInstance(typeid, subTypeid, mCurrentIndex);
			} else {
				mXjFragment.notifyDataSetChanged(mCurrentIndex);
			}
			transaction.replace(R.id.main_fragment, mXjFragment);
		} else if(i == 5) {
			Log.e("videoapp", "create SearchFragment");
			if (mSearchFragment == null) {
				Log.e("videoapp", "create SearchFragment 1");
				mSearchFragment = SearchVideo.newInstance(typeid, mCurrentIndex, mSearchContent);
			} else {
				mSearchFragment.notifyDataSetChanged(mCurrentIndex);
			}

			transaction.replace(R.id.main_fragment, mSearchFragment);
		}else{			 
			if ( mTjFragment == null) {
				mTjFragment = TjFragment.newInstance(subTypeid, mCurrentIndex);
			} else {
				mTjFragment.notifyDataSetChanged(mCurrentIndex);
			}
			mXjButton.setBackgroundResource(R.drawable.btn_xj_normal);
			mTjButton.setBackgroundResource(R.drawable.btn_tj_checked);
			transaction.replace(R.id.main_fragment, mTjFragment);
		}
		transaction.commit();
	}

	/**
	 * Tab switch: each tab resets the index to 0, marks its own background checked, and replaces
	 * main_fragment.
	 */
	private OnClickListener mOnCheckedChangeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentManager fm = PlayerActivity.this.getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (v == mXjButton) {
				Log.e("typeid", typeid+"");
				// The Xj tab maps typeid 3 to fragment 1 and otherwise uses typeid; the Tj tab
				// always selects 3.
				if(typeid == 3){
					currtentFragment = 1;
				}else{
					currtentFragment = typeid;
				}
				mCurrentIndex = 0;
				mXjButton.setBackgroundResource(R.drawable.btn_xj_checked);
				mTjButton.setBackgroundResource(R.drawable.btn_tj_normal);
				if (mXjFragment == null) {
					mXjFragment = XjFragment
							.newInstance(currtentFragment, subTypeid, mCurrentIndex);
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
					mTjFragment = TjFragment.newInstance(subTypeid,
							mCurrentIndex);
				} else {
					mTjFragment.notifyDataSetChanged(mCurrentIndex);
				}
				transaction.replace(R.id.main_fragment, mTjFragment);
			}
			transaction.commit();
		}
	};

	/**
	 * Same mapping as setDefaultFragment but with no transaction: it creates a missing fragment
	 * without showing it, or tells the existing one the new index. The controller is always
	 * updated.
	 */
	private void notifyDataSetChanged() {

		if (currtentFragment == 1 || currtentFragment ==2) {
			if (mXjFragment == null) {
				mXjFragment = XjFragment.newInstance(currtentFragment, subTypeid,
						mCurrentIndex);
			} else {
				mXjFragment.notifyDataSetChanged(mCurrentIndex);
			}
		} else if(currtentFragment == 5){
			if (mSearchFragment == null) {
				mSearchFragment = SearchVideo.newInstance(typeid, mCurrentIndex, mSearchContent);
			} else {
				mSearchFragment.notifyDataSetChanged(mCurrentIndex);
			}
		} else{
			if (mTjFragment == null) {
				mTjFragment = TjFragment.newInstance(subTypeid, mCurrentIndex);
			} else {
				mTjFragment.notifyDataSetChanged(mCurrentIndex);
			}
		}
		mMediaController.notifyDataSetChanged(mCurrentIndex);
	}

	/**
	 * Makes the video view fill its parent by aligning it to all four edges.
	 */
	void setParaHengPin() {
		if (mVideoView != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mVideoView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Reads the orientation from the current resources. Landscape hides the portrait UI, shows the
	 * lock UI if the controller is locked or otherwise hides all of it, and sizes the anchor to
	 * the screen minus the status bar height. Portrait restores the measured anchor height and
	 * resyncs the play icon.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					windowWidth, windowHeight);
			mAnchor.setLayoutParams(params);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mOrientation = Configuration.ORIENTATION_PORTRAIT;
			mTopbar.setVisibility(View.VISIBLE);
			mListLayout.setVisibility(View.VISIBLE);
			mMediaController.hideAll();
			mPlayerPortController.setVisibility(View.VISIBLE);
			windowWidth = Helper.getScreenWidth(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					windowWidth, videoPortHight);
			mAnchor.setLayoutParams(params);
			updatePausePlayView();
		}
	}

	public void showPlayCenterButton() {
		Log.e("showPlayCenterButton", "showPlayCenterButton");
		mPortPlayCenterButton.setVisibility(View.VISIBLE);
	}

	public void hidePlayCenterButton() {
		mPortPlayCenterButton.setVisibility(View.GONE);
	}

	/**
	 * Saved in onPause and read in onResume, so only a video that was playing resumes.
	 */
	private boolean mIsPlayingBeforePause; 

	/**
	 * Reads the real playing state and pushes it to both the controller and the portrait buttons.
	 */
	private void updatePausePlay() {
		if (mVideoView != null) {
			boolean isPlaying = mVideoView.isPlaying();
			mMediaController.updatePausePlay(isPlaying);
			if (isPlaying) {
				mPortPlayPauseButton.setImageResource(R.drawable.btn_port_pause);
				hidePlayCenterButton();
			} else {
				mPortPlayPauseButton.setImageResource(R.drawable.btn_port_play);
				showPlayCenterButton();
			}
		}
	}

	/**
	 * Uses the center button's visibility as the paused state: visible gives the play icon, hidden
	 * gives the pause icon.
	 */
	private void updatePausePlayView() {
		if (mPortPlayCenterButton.getVisibility() == View.VISIBLE) {
			mPortPlayPauseButton.setImageResource(R.drawable.btn_port_play);
		} else {
			mPortPlayPauseButton.setImageResource(R.drawable.btn_port_pause);
		}
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing every message stops the progress loop, which would otherwise keep rescheduling
		// itself.
		mHandler.removeCallbacksAndMessages(null);
		ImageLoader.getInstance().clearMemoryCache();
		mMediaController.hideAll();
		if (mVideoView != null) {
			if (mVideoView.isPlaying())
			mVideoView.stopPlayback();
		}
		System.gc();
	} 

	/**
	 * The share flag is used once: cleared, then the reward is shown anchored to the share button.
	 * Every result is also passed to QQLoginActivity.shareCallBack.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("share", "onActivityResult");
		if (ShareDialogUtils.getShowShareResult()){
			//如果分享的开始就分享，结果展示分享到在ShareDialogUtils
			Log.e("show", "true result");
			ShareDialogUtils.setShowShareResult(false);
			View _view = this.getWindow().getDecorView().findViewById(R.id.topbar_share);
			ShareDialogUtils.showReward(_view);
		}else{
			Log.e("show", "false result");
		}
		QQLoginActivity.shareCallBack(requestCode, resultCode, data);
	}

	public static native void finishAndReturn();

	/**
	 * Signing input is the keys ts, user, video and vtype, each followed by its value in that
	 * order, then a fixed trailing string; its MD5 becomes the sign parameter. ts is Unix seconds,
	 * so the URL changes each second.
	 */
	private String genRequestUrl(String lecode) {
		long ts = System.currentTimeMillis() / 1000;
		if (null == digestStringBuilder) {
			digestStringBuilder = new StringBuilder("");
		} else {
			digestStringBuilder.setLength(0);
		}
		digestStringBuilder.append("ts");
		digestStringBuilder.append(ts);
		digestStringBuilder.append("user");
		digestStringBuilder.append("YOUR_LETV_USER");
		digestStringBuilder.append("video");
		digestStringBuilder.append(lecode);
		digestStringBuilder.append("vtype");
		digestStringBuilder.append("mp4");
		digestStringBuilder.append("YOUR_LETV_SECRET");
		if (null == urlStringBuilder) {
			urlStringBuilder = new StringBuilder("");
		} else {
			urlStringBuilder.setLength(0);
		}
		urlStringBuilder.append("http://api.letvcloud.com/getplayurl.php?ts=");
		urlStringBuilder.append(ts);
		urlStringBuilder.append("&user=");
		urlStringBuilder.append("YOUR_LETV_USER");
		urlStringBuilder.append("&video=");
		urlStringBuilder.append(lecode);
		urlStringBuilder.append("&vtype=");
		urlStringBuilder.append("mp4");
		urlStringBuilder.append("&sign=");
		urlStringBuilder.append(MD5.stringToMD5(digestStringBuilder.toString()));
		return urlStringBuilder.toString();
	}

	/**
	 * Reads data.video_list.video_2.main_url, Base64-decodes it into the stream URL and plays it.
	 * The decoded bytes become a String in the platform default charset. A nonzero code or an
	 * empty URL plays nothing.
	 */
	private void asyncRequestLetv(String url) {
		AsyncRequest.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (statusCode == Constants.RESPONSE_STATUS_CODE) {
						int code = response.getInt("code");
						if (code == 0) {
							JSONObject data = response.getJSONObject("data");
							JSONObject videoList = data.getJSONObject("video_list");
							JSONObject video = videoList.getJSONObject("video_2");
							String videoUrl = video.getString("main_url");
							if (videoUrl != null && videoUrl.length() != 0) {
								String videoUrl_real = new String(Base64.decodeBase64(videoUrl));

								if (mMediaController != null) {
									mMediaController.beforeStart();
								} else {
									mPortPlayPauseButton.setEnabled(false);
									mPortSeekBar.setEnabled(false);
								}
								Log.e("leshi url", videoUrl_real);
								mVideoView.setVideoPath(videoUrl_real);
								mVideoView.start();
								mVideoView.setFocusable(true);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Starts the intent in mLocalActivityManager under the id "PlayerActivity" and returns its
	 * window's decor view. It returns null when there is no manager or no window.
	 */
	@SuppressWarnings("unused")
	private View activityToView(Context context, Intent intent) {
		View retv = null;
		if (mLocalActivityManager != null) {
			Window w = mLocalActivityManager.startActivity("PlayerActivity", intent);
			if (null != w) {
				retv = w.getDecorView();
			}

			// The hosted view is made visible and focusable in touch mode, with focus going to its
			// children only when it takes none itself.
			if (retv != null) {
				retv.setVisibility(View.VISIBLE);
				retv.setFocusableInTouchMode(true);
				((ViewGroup)retv).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
		}

		return retv;
	}

	public static void showShareReward() {
	}
}
