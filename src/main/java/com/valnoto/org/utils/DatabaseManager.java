/*
 * Reads and writes download records for videos kept in three SQLite tables that share one column
 * layout, opened through DBOpenHelper. Callers pick a table with getTable, add a row with
 * saveDownloadInfo and read rows back as VideoInfo objects, either one by id or every row of all
 * three tables merged. Each method opens the database itself and closes the helper before it
 * returns, so no connection is held between calls.
 */
package com.valnoto.org.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnoto.org.beans.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
	private DBOpenHelper dbOpenHelper;
	/**
	 * Created on the first getInstance call; the Context passed then is the one kept for every
	 * later call.
	 */
	private static DatabaseManager instance = null;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final String TABLE_SONG = "VideosSongDownloadInfo";
	public static final String TABLE_STORY = "VideosStoryDownloadInfo";
	public static final String TABLE_POETRY = "VideosPoetryDownloadInfo";
	public DatabaseManager(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	public static DatabaseManager getInstance(Context context) {
		if (instance == null)
			instance = new DatabaseManager(context);
		return instance;
	}

	/**
	 * Returns null when no row in the given table has that id; otherwise only the first matching
	 * row is read.
	 */
	public VideoInfo getDownloadedVideo(String table, String vid) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		VideoInfo mInfo = null;
		String where = "id=?";
		Cursor cursor = db.query(table, null, where, new String[] { vid }, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mInfo = new VideoInfo();
				mInfo.setVid(cursor.getString(cursor.getColumnIndex("id")));
				mInfo.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
				mInfo.setVideoURL(cursor.getString(cursor.getColumnIndex("VideoUrl")));
				mInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("ImageUrl")));
				mInfo.setCompleted(cursor.getFloat(cursor.getColumnIndex("completed")));
				mInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
			}
		}
		cursor.close();
		dbOpenHelper.close();
		return mInfo;
	}

	/**
	 * Rows come from TABLE_SONG, then TABLE_STORY, then TABLE_POETRY, in that order; the result is
	 * an empty list when all three tables are empty.
	 */
	public List<VideoInfo> getDownloadedVideos() {
		List<VideoInfo> mVideoInfos = new ArrayList<VideoInfo>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		VideoInfo mInfo;
		Cursor cursor = db.query(TABLE_SONG, null, null, null, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			mInfo = new VideoInfo();
			mInfo.setVid(cursor.getString(cursor.getColumnIndex("id")));
			mInfo.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
			mInfo.setVideoURL(cursor.getString(cursor.getColumnIndex("VideoUrl")));
			mInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("ImageUrl")));
			mInfo.setCompleted(cursor.getFloat(cursor.getColumnIndex("completed")));
			mInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
			mVideoInfos.add(mInfo);
		}
		if (cursor != null)
			cursor.close();
		
	    cursor = db.query(TABLE_STORY, null, null, null, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			mInfo = new VideoInfo();
			mInfo.setVid(cursor.getString(cursor.getColumnIndex("id")));
			mInfo.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
			mInfo.setVideoURL(cursor.getString(cursor.getColumnIndex("VideoUrl")));
			mInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("ImageUrl")));
			mInfo.setCompleted(cursor.getFloat(cursor.getColumnIndex("completed")));
			mInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
			mVideoInfos.add(mInfo);
		}
		if (cursor != null)
			cursor.close();
		cursor = db.query(TABLE_POETRY, null, null, null, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			mInfo = new VideoInfo();
			mInfo.setVid(cursor.getString(cursor.getColumnIndex("id")));
			mInfo.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
			mInfo.setVideoURL(cursor.getString(cursor.getColumnIndex("VideoUrl")));
			mInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("ImageUrl")));
			mInfo.setCompleted(cursor.getFloat(cursor.getColumnIndex("completed")));
			mInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
			mVideoInfos.add(mInfo);
		}
		cursor.close();
		dbOpenHelper.close();
		return mVideoInfos;
	}
	
	/**
	 * ImageName and VideoName hold the last path segment of the thumbnail and video URLs, so
	 * ".../a/b.mp4" gives "b.mp4"; a URL with no slash is kept whole, since lastIndexOf returns -1
	 * and substring then starts at 0. New rows start with completed 0.0 and downloadStatus 0.
	 */
	public boolean saveDownloadInfo(String table,VideoInfo mVideoInfo) {
		boolean flag = false;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", mVideoInfo.getVid());
		values.put("Title", mVideoInfo.getTitle());
		String imagename = mVideoInfo.getThumbnail().substring( mVideoInfo.getThumbnail().lastIndexOf("/")+1);
		values.put("ImageName", imagename);
		values.put("ImageUrl", mVideoInfo.getThumbnail());
		String videoname = mVideoInfo.getVideoURL().substring(mVideoInfo.getVideoURL().lastIndexOf("/")+1);
		values.put("VideoName",videoname );
		values.put("VideoUrl", mVideoInfo.getVideoURL());
		values.put("completed", 0.0f);
		values.put("downloadStatus", 0);
		long result = db.insert(table, null, values);
		dbOpenHelper.close();
		// insert returns the new row id, or -1 when the insert fails, for example on a constraint
		// conflict, so any positive id counts as saved.
		if (result > 0)
			flag = true;
		return flag;
	}
	
	/**
	 * Maps 1 to TABLE_SONG and 2 to TABLE_STORY; any other value, including 0 or a negative
	 * number, falls back to TABLE_POETRY.
	 */
	public String getTable(int subType){
		String table;
		if(subType==1){
			table=TABLE_SONG;
		}else if (subType==2) {
			table=TABLE_STORY;
		}else {
			table=TABLE_POETRY;
		}
		return table;
	}
}
