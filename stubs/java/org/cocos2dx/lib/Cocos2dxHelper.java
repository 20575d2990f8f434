/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: the key store that the game and the Java
 * side share, kept in SharedPreferences.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Activity sActivity;

    public static void setActivitys(Activity activity) {
        sActivity = activity;
    }

    private static SharedPreferences prefs() {
        // With no activity set, this stub falls back to the application, where the engine's helper
        // uses its stored activity directly and fails.
        Context context = sActivity != null ? sActivity : ActivityThread.currentApplication();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setBoolForKey(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }
}
