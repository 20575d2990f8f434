/*
 * Every method opens the database through SQLiteOpenHelper, does one query or write, and closes it
 * again, so no connection outlives a call. Callers check isExist and then choose insert or update,
 * because insert does not replace an existing id.
 */
package com.valnoto.org.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The launch-ad switch: one table of id -> show flag (1 shows, 0 hides). Each call closes the
 * database again, as callers make a new ParkDB for each use.
 */
public class ParkDB extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "park.db";
	private static final String TABLE = "ShowInfo";

	public ParkDB(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when park.db is first made, which is why the statement does not need IF NOT
		// EXISTS.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, show INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isExist(int id) {
		Cursor cursor = getReadableDatabase().query(TABLE, null, "id=?",
				new String[] { String.valueOf(id) }, null, null, null);
		boolean exist = cursor.moveToFirst();
		cursor.close();
		close();
		return exist;
	}

	public void insert(int id, int show) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("show", show);
		// When the id already exists, SQLiteDatabase.insert returns -1 rather than throwing, and
		// that result is not checked here.
		getWritableDatabase().insert(TABLE, null, values);
		close();
	}

	public void update(int id, int show) {
		ContentValues values = new ContentValues();
		values.put("show", show);
		// For an id with no row this matches nothing, and no row is added.
		getWritableDatabase().update(TABLE, values, "id=?", new String[] { String.valueOf(id) });
		close();
	}

	public boolean isShowEnable(int id) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "show" }, "id=?",
				new String[] { String.valueOf(id) }, null, null, null);
		// A missing row and any show value other than 1 both read as hidden.
		boolean show = cursor.moveToFirst() && cursor.getInt(0) == 1;
		cursor.close();
		close();
		return show;
	}
}
