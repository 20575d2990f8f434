/*
 * Reads and writes the local records of downloaded videos, kept in three tables, one per category,
 * with the same columns. getInstance returns a single instance wrapping DBOpenHelper. Each method
 * opens the database, maps rows to VideoInfo by column name and closes the helper before
 * returning. getTable turns a category id into a table name, while getDownloadedVideos merges all
 * three tables in a fixed order.
 */
package org.cocos2dx.cpp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.beans.VideoInfo;

public class DatabaseManager {
	public static final String TABLE_SONG = "VideosSongDownloadInfo";
	public static final String TABLE_STORY = "VideosStoryDownloadInfo";
	public static final String TABLE_POETRY = "VideosPoetryDownloadInfo";
	
	private DBOpenHelper dbOpenHelper = null;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public DatabaseManager(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	
	private static DatabaseManager instance = null;
	/**
	 * The first Context passed is the one kept; later contexts are ignored.
	 */
	public static DatabaseManager getInstance(Context context){
		if(instance==null){
			instance = new DatabaseManager(context);
		}
		return instance;
	}

	/**
	 * 按id获取下载的视频信息
	 * @param table
	 */
	public VideoInfo getDownloadedVideo(String table, String vid) {
		VideoInfo mInfo = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Matches the id column against vid; only the first matching row is read, and null is
		// returned when none matches.
		Cursor cursor = db.query(table, null, "id=?", new String[]{vid}, null, null, null);
		if (cursor != null && cursor.moveToFirst()){
			mInfo = new VideoInfo();
			mInfo.setVid(cursor.getString(cursor.getColumnIndex("id")));
			mInfo.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
			mInfo.setVideoURL(cursor.getString(cursor.getColumnIndex("VideoUrl")));
			mInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("ImageUrl")));
			mInfo.setCompleted(cursor.getFloat(cursor.getColumnIndex("completed")));
			mInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
		}
		cursor.close();
		dbOpenHelper.close();
		return mInfo;
	}
	
	/**
	 * 获取所有下载的视频列表
	 */
	public List<VideoInfo> getDownloadedVideos() {
		// Rows are appended from the song table first, then story, then poetry, so a video's list
		// position depends on this order and on each table's row order.
		List<VideoInfo> mVideoInfos = new ArrayList<VideoInfo>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_SONG, null, null, null, null, null, null);
		while(cursor!=null && cursor.moveToNext()){
			VideoInfo mInfo = new VideoInfo();
			
			mInfo.setVid(cursor.getString(cursor.getColumnIndex("id")));
			mInfo.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
			mInfo.setVideoURL(cursor.getString(cursor.getColumnIndex("VideoUrl")));
			mInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("ImageUrl")));
			mInfo.setCompleted(cursor.getFloat(cursor.getColumnIndex("completed")));
			mInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
			
			mVideoInfos.add(mInfo);
		}
		if (cursor != null) {
			cursor.close();
		}
		
		cursor = db.query(TABLE_STORY, null, null, null, null, null, null);
		while(cursor!=null && cursor.moveToNext()){
			VideoInfo mInfo = new VideoInfo();
			
			mInfo.setVid(cursor.getString(cursor.getColumnIndex("id")));
			mInfo.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
			mInfo.setVideoURL(cursor.getString(cursor.getColumnIndex("VideoUrl")));
			mInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("ImageUrl")));
			mInfo.setCompleted(cursor.getFloat(cursor.getColumnIndex("completed")));
			mInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
			
			mVideoInfos.add(mInfo);
		}
		if (cursor != null) {
			cursor.close();
		}

		cursor = db.query(TABLE_POETRY, null, null, null, null, null, null);
		while(cursor!=null && cursor.moveToNext()){
			VideoInfo mInfo = new VideoInfo();
			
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
	
	public boolean saveDownloadInfo(String table, VideoInfo info){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", info.getVid());
        values.put("Title", info.getTitle());
        // ImageName and VideoName are the last path segments of their URLs, so a path ending in
        // /a/v1.mp4 gives v1.mp4.
        values.put("ImageName", info.getThumbnail().substring(info.getThumbnail().lastIndexOf("/")+1));
        values.put("ImageUrl", info.getThumbnail());
        values.put("VideoName", info.getVideoURL().substring(info.getVideoURL().lastIndexOf("/") + 1));
        values.put("VideoUrl", info.getVideoURL());
        // New records start at 0 completion with downloadStatus 0.
        values.put("completed", 0.0f);
        values.put("downloadStatus", 0);
        // insert returns -1 on failure, so true means a row id was assigned.
        long row = db.insert(table, null, values);
        dbOpenHelper.close();
        return row > 0;
	}
	
	public String getTable(int subTypeId){
		String table = null;
		// 1 maps to the song table, 2 to story, and any other value, including 0 or negatives, to
		// poetry.
		if(subTypeId==1){
			table = DatabaseManager.TABLE_SONG;
		} else if(subTypeId==2){
			table = DatabaseManager.TABLE_STORY;
		} else {
			table = DatabaseManager.TABLE_POETRY;
		}
		return table;
	}
	
}
