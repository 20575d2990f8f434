/*
 * Stand-in for the Baidu ads SDK's banner view (not served by any registry): an empty view that
 * loads no ad and tells its listener, on the main thread, that there is none.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /** The reason given to onAdFailed: there is no ad to show. */
    public static final String NO_AD = "no ad";
    private AdViewListener mListener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        // The listener is set after construction, so it is read when the answer comes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdFailed(NO_AD);
                }
            }
        });
    }

    /**
     * The app id is dropped here, while the Baidu SDK keeps it for its ad requests.
     */
    public static void setAppSid(Context context, String appSid) {
    }

    public void setListener(AdViewListener listener) {
        mListener = listener;
    }
}
