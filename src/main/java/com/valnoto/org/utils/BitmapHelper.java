/*
 * Makes its single BitmapUtils on the first call, from the application context so that no activity
 * passed in is held; later calls ignore the context.
 */
package com.valnoto.org.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelper {
	private static BitmapUtils bitmapUtils;

	/**
	 * One BitmapUtils for the whole app.
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null)
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		return bitmapUtils;
	}
}
