/*
 * Stand-in for Umeng's analytics SDK (not served by any registry): takes the page and session
 * calls it is given, keeps none of them and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
