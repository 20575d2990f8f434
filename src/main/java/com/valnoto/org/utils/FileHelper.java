/*
 * Every getter builds its path again and creates the folder through directory, so callers never
 * make folders themselves. The external folders hang off Environment.getExternalStorageDirectory.
 * Only getRootDirIn uses the context, and setContext must store it first.
 */
package com.valnoto.org.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders. On external storage they sit under TuxiaobeiApp: offlineData (downloaded
 * videos, where the player looks for them), cache (pictures) and apk (updates); the internal
 * root is TuxiaobeiApp in the app's files folder. Each getter makes its folder when missing.
 */
public class FileHelper {
	private static final String ROOT_DIRECTORY = "TuxiaobeiApp";
	private static Context mContext;

	public static void setContext(Context context) {
		// The application context is kept so that no activity is held; the given context is used
		// only when it has no application context.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static File getExternalDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Size of the storage holding the file, in bytes.
	 */
	public static long getTotleSpace(File file) {
		return file.getTotalSpace();
	}

	/**
	 * Free bytes on the storage holding the file that this app may use.
	 */
	public static long getAvailableSpace(File file) {
		return file.getUsableSpace();
	}

	private static File directory(File parent, String name) {
		File dir = new File(parent, name);
		// The result of mkdirs is not checked, so the File comes back even when the folder could
		// not be made.
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	private static File getRoot() {
		return directory(getExternalDirectory(), ROOT_DIRECTORY);
	}

	public static String getRootDir() {
		return getRoot().getAbsolutePath();
	}

	public static String getRootDirIn() {
		// Throws a NullPointerException when setContext has not run.
		return directory(mContext.getFilesDir(), ROOT_DIRECTORY).getAbsolutePath();
	}

	public static String getSaveDir() {
		return directory(getRoot(), "offlineData").getAbsolutePath();
	}

	public static File getCacheDir() {
		return directory(getRoot(), "cache");
	}

	public static File getApkDir() {
		return directory(getRoot(), "apk");
	}
}
