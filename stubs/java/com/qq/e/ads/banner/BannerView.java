/*
 * Stand-in for the GDT ads SDK's banner view (not served by any registry): an empty view; each load
 * finds no ad and tells the listener so on the main thread.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    /** The error code given to onNoAD: there is no ad to show. */
    public static final int NO_AD = 1;
    private AbstractBannerADListener mListener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setADListener(AbstractBannerADListener listener) {
        mListener = listener;
    }

    /** Seconds between reloads; 0 turns the SDK's own reloading off. */
    public void setRefresh(int seconds) {
    }

    /**
     * setRefresh schedules nothing here, so only an explicit loadAD ever answers.
     */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNoAD(NO_AD);
                }
            }
        });
    }
}
