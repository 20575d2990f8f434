/*
 * Stand-in for the GDT ads SDK's splash ad (not served by any registry): it loads nothing, shows
 * no ad in its container, and tells its listener so on the main thread.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAD {
    /** The error code given to onNoAD: there is no ad to show. */
    public static final int NO_AD = 1;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}
