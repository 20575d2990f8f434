/*
 * SQLiteOpenHelper runs onCreate only when save.db does not yet exist, and it creates the three
 * tables in one pass.
 */
package com.valnoto.org.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download records, one table for each kind of video (DatabaseManager names them). The id is
 * the primary key, so a second record of one video is refused. The file is save.db, the database
 * whose folder AppActivity.getDatabaseDirectory hands to the game, which marks downloads done.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "save.db";
	private static final int DATABASE_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One statement serves all three tables, so they all have the same columns; only the name
		// taken from DatabaseManager changes.
		for (String table : new String[] { DatabaseManager.TABLE_SONG,
				DatabaseManager.TABLE_STORY, DatabaseManager.TABLE_POETRY }) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id TEXT PRIMARY KEY, Title TEXT,"
					+ " ImageName TEXT, ImageUrl TEXT, VideoName TEXT, VideoUrl TEXT,"
					+ " completed REAL, downloadStatus INTEGER)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
