/*
 * Wraps the private SharedPreferences file "app_settings" in a lazily created singleton. It stores
 * three values: the privacy agreement flag, a push token and a send-oaid flag. Reads fall back to
 * false or an empty string when a key was never written.
 */
package com.valnoto.org.umhelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.commonsdk.utils.UMUtils;

public class MyPreferences {
    private static final String NAME = "app_settings";
    private static final String KEY_PRIVACY_AGREEMENT = "privacy_agreement";
    /**
     * Saved values are found by these exact key strings, so changing one makes data written under
     * the old key unreachable.
     */
    private static final String PUSH_TOKEN = "puch_token";
    private static final String SEND_OAID = "send_oaid";

    private static volatile MyPreferences instance;
    private final SharedPreferences preferences;

    private MyPreferences(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    /**
     * Double-checked locking on the volatile field creates one instance; only the first caller's
     * context is used and later contexts are ignored.
     */
    public static MyPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (MyPreferences.class) {
                if (instance == null) {
                    instance = new MyPreferences(context);
                }
            }
        }

        return instance;
    }

    public void setAgreePrivacyAgreement(boolean val) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after already sees the new value.
        preferences.edit().putBoolean(KEY_PRIVACY_AGREEMENT, val).apply();
    }

    public boolean hasAgreePrivacyAgreement() {
        return preferences.getBoolean(KEY_PRIVACY_AGREEMENT, false);
    }

    public void setPushToken(String token) {
        preferences.edit().putString(PUSH_TOKEN, token).apply();
    }

    public String getPushToken() {
        return preferences.getString(PUSH_TOKEN,"");
    }

    public void setSendOaid(boolean val) {
        preferences.edit().putBoolean(SEND_OAID, val).apply();
    }

    public boolean getIsSendOaid() {
        return preferences.getBoolean(SEND_OAID, false);
    }
}
