/*
 * Stand-in for Umeng's analytics SDK (not served by any registry): records the page and session
 * calls it is given, and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> sCalls = new ArrayList<>();

    public static void onPageStart(String page) {
        record("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("onPageEnd " + page);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }

    private static synchronized void record(String call) {
        sCalls.add(call);
    }

    /** The calls recorded so far, oldest first. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(sCalls);
    }
}
