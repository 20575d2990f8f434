/*
 * Counts activity lifecycle events in static counters so any code can ask whether the app is
 * visible or in the foreground, and pauses or resumes shared media as activities change. The
 * counters only ever increase; state comes from comparing started with stopped and resumed with
 * paused.
 */
package com.valnoto.org.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.valnoto.org.UnityPlayerActivity;
import com.valnoto.org.util.MediaHelper;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    // 应用程序在前台的Activity数量
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
        // Every resume of any activity resumes MediaHelper playback, with no check of which
        // activity it is.
        MediaHelper.resume();
        Log.e("MyLifecycleHandler", "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // 标记前台Activity数量
        ++paused;
        Log.e("onActivityPaused", "" + activity.getLocalClassName());
        Log.e("MyLifecycleHandler", "application is in foreground: " + (resumed > paused));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 标记前前台可见的Activity
        ++stopped;

        //判断一键登录页才进行暂停
        if (UnityPlayerActivity.isOnClickLogin && activity.getLocalClassName().equals("com.mobile.auth.gatewayauth.LoginAuthActivity")) {
            // Pauses only for the named login activity while UnityPlayerActivity.isOnClickLogin is
            // set; getLocalClassName gives the full name for a class outside the app package.
            MediaHelper.pause();
        }

        //程序切换到后台，执行暂停声音的操作。
        if (activity.getLocalClassName().equals("UnityPlayerActivity")) {
            // The short name matches because getLocalClassName drops the app's package prefix from
            // classes inside it.
            MediaHelper.pause();
        }

        Log.e("onActivityStopped", "" + activity.getLocalClassName());
        Log.e("MyLifecycleHandler", "application is visible: " + (started > stopped));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        // Example: A resumes (resumed 1), A pauses (paused 1), B resumes (resumed 2); 2 > 1, so
        // the app still counts as foreground across the switch.
        return resumed > paused;
    }
}
