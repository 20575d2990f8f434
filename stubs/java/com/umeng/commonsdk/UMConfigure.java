/*
 * Stand-in for Umeng's common SDK set-up (not served by any registry): records the app key,
 * channel and settings its preInit and init calls are given; it reports nothing anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMConfigure {
    private static final List<String> sCalls = new ArrayList<>();

    public static void preInit(Context context, String appKey, String channel) {
        record("preInit " + appKey + " " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        record("init " + appKey + " " + channel + " " + deviceType + " " + pushSecret);
    }

    /**
     * Ignored here; Umeng's call turns its SDK log output on or off.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    private static synchronized void record(String call) {
        sCalls.add(call);
    }

    /** The set-up calls recorded so far, oldest first. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(sCalls);
    }
}
