/*
 * Stand-in for the Baidu ads SDK's splash ad (not served by any registry): it loads nothing, shows
 * no ad in its container, and tells its listener so on the main thread.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId,
            boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(AdView.NO_AD);
            }
        });
    }
}
