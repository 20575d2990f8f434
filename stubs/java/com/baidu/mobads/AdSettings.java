/*
 * Stand-in for the Baidu ads SDK's settings (not served by any registry): it keeps what it is told
 * and loads nothing.
 */
package com.baidu.mobads;

public class AdSettings {
    private static boolean sSupportHttps;
    private static String[] sKeys = new String[0];

    public static void setSupportHttps(boolean supportHttps) {
        sSupportHttps = supportHttps;
    }

    public static void setKey(String[] keys) {
        sKeys = keys == null ? new String[0] : keys.clone();
    }
}
