/*
 * Looks up the Umeng channel in the app's manifest meta-data.
 */
package com.valnoto.org.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valnoto.org.base.Constants;

/**
 * Reads the Umeng settings of this build.
 */
public class GetUmConfig {
    /**
     * The channel named by the manifest's "UMENG_CHANNEL" meta-data, or the Xiaomi channel when
     * the manifest names none.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf also handles non-string meta-data, so a numeric value 360 comes
                // back as "360".
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the meta-data is absent or the package lookup fails.
        return Constants.UmChannelXiaomi;
    }
}
