/*
 * Application subclass that, at process start, sets up the shared image loader and then loads the
 * saved play mode from the database into a static field. The static maps and mode constants are
 * process-wide state that stays in memory for as long as the process lives. PlayerActivity reads
 * g_playmode to choose between ordered and looping playback.
 */
package com.allebex.txbtv;

import android.annotation.TargetApi;
import android.app.Application;
import android.database.Cursor;
import android.os.Build.VERSION_CODES;

import com.allebex.txbtv.mode.Video;
import com.allebex.txbtv.utils.DBHelper;
import com.valnoto.org.base.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TuxiaobeiApplication extends Application {

	public static final boolean DEVELOPER_MODE = false;

	public static final int SONG = 1;
	public static final int STORY = 2;
	public static final int POETRY = 3;

	public static final int SONGSER = 4;
	public static final int STORYSER = 5;
	public static final int POETRYSER = 6;
	public static final int SONGSERDETAIL = 7;
	public static final int STORYSERDETAIL = 8;
	public static final int POETRYSERDETAIL = 9;
	public static Map<String, ArrayList<Video>> g_songList = new HashMap<String, ArrayList<Video>>();
	public static Map<String, ArrayList<Video>> g_storyList = new HashMap<String, ArrayList<Video>>();
	public static Map<String, ArrayList<Video>> g_poetryList = new HashMap<String, ArrayList<Video>>();
	/**
	 * Holds only 0 or 1 after set_playMode runs, and stays 0 when no row is stored. PlayerActivity
	 * maps 0 to ORDER and any other value to LOOP.
	 */
	public static int g_playmode = 0;

	@TargetApi(VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();
		BaseApplication.initImageLoader(getApplicationContext());
		// Runs after the image loader is set up, so the mode is in place before any screen reads
		// it.
		set_playMode();
	}

	/**
	 * 从数据库读取播放模式
	 */
	public void set_playMode() {
		// 首次查询数据库
		DBHelper _dbHelper = new DBHelper(getApplicationContext());
		Cursor cursor = _dbHelper.queryPlayMode("playmode");
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				int indexId = cursor.getColumnIndex("playmode");
				int _playmode = cursor.getInt(indexId);
				// Any stored non-zero value collapses to 1, so a stored 2 or -1 also selects
				// looping.
				if (_playmode == 0)
					g_playmode = 0;
				else
					g_playmode = 1;
			}
		}
	}
}
