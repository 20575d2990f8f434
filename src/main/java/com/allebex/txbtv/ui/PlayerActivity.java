/*
 * Full-screen video player that receives a serialized list of Video items and a start index
 * through its Intent. It plays them in a VideoView driven by a custom controller. The starting
 * play mode comes from TuxiaobeiApplication.g_playmode, and the controller can change it at
 * runtime. Prev, next and playback completion all move mCurrentIndex according to that mode before
 * calling play. Each call to play also writes the item into a "history" table that holds at most
 * 15 rows. Playback is paused in onPause and stopped in onDestroy.
 */
package com.allebex.txbtv.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.valnoto.org.R;
import com.allebex.txbtv.BaseActivity;
import com.allebex.txbtv.TuxiaobeiApplication;
import com.allebex.txbtv.mode.Video;
import com.allebex.txbtv.utils.DBHelper;
import com.allebex.txbtv.widget.video.ExMediaController;
import com.allebex.txbtv.widget.video.ExMediaController.OnExtraControllListener;
import com.allebex.txbtv.widget.video.PlayMode;
import com.allebex.txbtv.widget.video.VideoView;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频播放界面
 *
 */
public class PlayerActivity extends BaseActivity{
    
    /**
     * Static, yet overwritten from the global play mode on every onCreate, so its value is the
     * mode of the most recently created player.
     */
    private static PlayMode DEFAULT_MODE = PlayMode.ORDER;
    /** 视频控制面板 */
    private ExMediaController mMediaController;
    /** 视频控制组件的附在此布局上 */
    private ViewGroup mMediaControllerAnchor;
    /** 视频播放控件 */
    private VideoView mVideoView;
    
    private LinearLayout mViewLoading;

    /** 当前播放模式 */
    private PlayMode mCurrentMode;
    /** 播放列表 */
    private ArrayList<Video> mPlaylist;
    /** 播放列表是否为空 */
    private boolean mIsPlaylistEmpty;
    /** 当前播放列表播放序号 */
    private int mCurrentIndex;
    private boolean mIsPlayingBeforePause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //隐藏系统标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature because Android requires window features to be
		// requested before content is set.
		setContentView(R.layout.layout_player_activity);
		Log.e("playMode", "value" + TuxiaobeiApplication.g_playmode);
		// 0 selects ORDER (advance and wrap). Any other value selects LOOP (repeat the current
		// video).
		if (TuxiaobeiApplication.g_playmode == 0) {
			DEFAULT_MODE = PlayMode.ORDER;
		} else {
			DEFAULT_MODE = PlayMode.LOOP;
		}

        // 获取从列表界面传递的当前视频播放列表和播放序号
        mCurrentMode = DEFAULT_MODE;
        // Null when the extra is absent; the emptiness check below covers that case.
        mPlaylist = (ArrayList<Video>) getIntent().getSerializableExtra("playList");
        
        Log.e("playList", "playList" + (mPlaylist == null ? 0 : mPlaylist.size()));
        mCurrentIndex = getIntent().getIntExtra("index", 0);
        // A negative index such as -2 is clamped to 0.
        if (mCurrentIndex < 0) {
            mCurrentIndex = 0;
        }
        // Computed once here. The prev, next and start paths rely on this flag instead of checking
        // the list again.
        mIsPlaylistEmpty = (mPlaylist == null || mPlaylist.size() == 0);
        // Views must be looked up before init, because init attaches the controller to the anchor
        // and registers listeners on mVideoView.
        findViewById();
        setListener();
        init();

	}

    @Override
    protected void findViewById() {
        mMediaControllerAnchor = (ViewGroup) findViewById(R.id.media_controller_anchor);
        mVideoView = (VideoView) findViewById(R.id.videoview);
        mViewLoading = (LinearLayout) findViewById(R.id.view_loading);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        mMediaController = new ExMediaController(PlayerActivity.this);
        // 将mMediaController与附着点设定好
        mMediaController.setAnchorView(mMediaControllerAnchor);
        // mMediaController两个扩展按钮时间监听器
        mMediaController.setOnExtraControllListener(
                new OnExtraControllListener() {
                    @Override
                    public void onCollectRequested() {
                        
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
                        // The new mode takes effect at the next prev, next or completion event.
                        mCurrentMode = currentMode;
                    }
                });
        // 将mMediaController作为mVideoView的控制器
        mVideoView.setMediaController(mMediaController);
        // 视频加载准备完成事件
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The controller anchor is shown and the loading view hidden only once the source
                // is prepared.
                mMediaControllerAnchor.setVisibility(View.VISIBLE);
                mViewLoading.setVisibility(View.GONE);
                
            }
        });
        mVideoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true reports the error as handled to the player.
                return true;
            }
        });
        mVideoView.setOnNetworkListener(new VideoView.OnNetworkListener() {
            @Override
            public void onNetworkUnavailable() {

            }
        });
        // 视频播放完毕事件
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Under ORDER this wraps to the first item after the last one. Under LOOP it
                // replays the same item.
                playNextInPlaylist();
                
            }
        });
        // 缓存事件
        mVideoView.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                
            }
        });
        // Playback starts only after all listeners are registered, so the first prepare and
        // completion events are caught. An empty list plays nothing.
        if (!mIsPlaylistEmpty) {
            Video currentVideo = mPlaylist.get(mCurrentIndex);
            play(currentVideo);
        }
    }
    /**
     * Under ORDER it steps back without wrapping; under LOOP it replays the current item. With an
     * empty list it falls back to playAgain.
     */
    private void playPrevInPlaylist() {
        if (!mIsPlaylistEmpty) {
            mCurrentIndex = getPrevIndex(mCurrentIndex, mPlaylist.size(),
                    mCurrentMode);
            Video currentVideo = mPlaylist.get(mCurrentIndex);
            play(currentVideo);
        } else {
            playAgain();
        }
    }
    /**
     * Stores title, thumbnail and URL with the current epoch milliseconds as a string. With fewer
     * than 15 history rows the item is inserted. At 15 or more rows, this call instead deletes
     * every row whose title matches the first row's title and does not insert the item. A later
     * call then finds room and inserts.
     */
    public void insertDB(Video item){
	    // 组装数据
	    ContentValues values = new ContentValues();
	    values.put("title", item.getTitle());
	    values.put("imageURL", item.getThumbnail());
	    values.put("videoURL", item.getVideoURL());
	    // 首次查询数据库
	    DBHelper _dbHelper = new DBHelper(getApplicationContext());
	    Cursor cursor = _dbHelper.query("history");
	    String _time =String.valueOf(System.currentTimeMillis());
	    values.put("time", _time);
	    if (cursor.getCount() < 15) {
	     _dbHelper.insert(values);
	    } else {
	     cursor.moveToFirst();
	     int indexId = cursor.getColumnIndex("title");
	     String _title = cursor.getString(indexId);
	     _dbHelper.delByTitle("history",_title);	    
	    }
	    // The count comes from the cursor read before the insert or delete, so it shows the
	    // earlier size.
	    Log.e("dbnum", "dbnum" + cursor.getCount());
	    // The cursor and helper are opened fresh on each call and closed here.
	    cursor.close();
	    _dbHelper.close();
    }
    /**
     * 根据指定视频实体开始播放
     * 
     * @param video
     *            指定要播放的视频实体
     */
    private void play(Video video) {
        // Stops any current playback first. It then prepares the controller, sets the path, starts
        // playback and records the item in history. Replays under LOOP are recorded again.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
            String path = video.getVideoURL();
            if (path == null) {
                // 若path为null,则尝试使用本地文件
                File file = new File("");
                if (file.exists()) {
                    path = Uri.fromFile(file).toString();
                }
            }
            // The controller is notified before the new path is set on the view.
            mMediaController.beforeStart();
            // 设定视频文件路径
            mVideoView.setVideoPath(path);
            // 开始播放
            mVideoView.start();
            mVideoView.setFocusable(true);
            insertDB(video);
        }
    }

    /**
     * 重复播放本视频
     */
    private void playAgain() {
        // Replays the item at mCurrentIndex and does nothing when the list is null.
        if (mPlaylist != null) {
            Video currentVideo = mPlaylist.get(mCurrentIndex);
            play(currentVideo);
        }
    }

    /**
     * 播放列表的下一个视频
     */
    private void playNextInPlaylist() {
        if (!mIsPlaylistEmpty) {
            mCurrentIndex = getNextIndex(mCurrentIndex, mPlaylist.size(),
                    mCurrentMode);
            Video currentVideo = mPlaylist.get(mCurrentIndex);
            play(currentVideo);
        } else {
            playAgain(); 
        }
    }
    /**
     * 指定播放列表中某序号的视频元素开始播放
     * 
     * @param index
     *            指定视频序号
     * @return true:成功，false:失败
     */
    private boolean playIndex(int index) {
        // Sets the index before playing, so later prev and next calls step from it. It returns
        // true on every path.
        mCurrentIndex = index;
        Video video = mPlaylist.get(mCurrentIndex);
        play(video);
        return true;
    }
    /**
     * 获取上一条id
     * 
     * @param currentIndex
     *            当前播放的id
     * @param count
     *            总数
     * @param mode
     *            播放模式
     * @return 上一个id
     */
    private int getPrevIndex(int currentIndex, int count, PlayMode mode) {
        // LOOP keeps the current index. ORDER steps back one and stops at 0 instead of wrapping.
        // Examples: 3 -> 2, 1 -> 0, 0 -> 0.
        int result = 0;
        switch (mode) {
            case LOOP:
                result = currentIndex;
                break;

            case ORDER:
                // 顺序播放
                if(currentIndex-1>0){
                   result= currentIndex-1;
                }else{
                    result=0;
                }
                break;

            // Any mode other than LOOP or ORDER returns 0, which restarts from the first item.
            default:
                break;
        }
        return result;
    }

    /**
     * ORDER wraps with modulo: with count 5, index 2 gives 3 and index 4 gives 0. LOOP returns the
     * same index, and any other mode returns 0. Count must be above 0, which callers ensure
     * through mIsPlaylistEmpty.
     */
    private int getNextIndex(int currentIndex, int count, PlayMode mode) {
        int result = 0;
        switch (mode) {
            case ORDER:
                // 顺序循环播放
                result = (currentIndex + 1) % count;
                break;

            case LOOP:
                // 重复播放当前视频
                result = currentIndex;
                break;

            default:
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the volume keys, so super.onKeyDown never receives them.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // 播放时候的调节声音大小管理起来
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // Records whether the video was playing before it is paused.
            mIsPlayingBeforePause = mVideoView.isPlaying();
            mVideoView.pause();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Stops playback only when the video is still playing at destroy time.
            if(mVideoView.isPlaying()){
                mVideoView.stopPlayback();
            }
        }
    }

}
