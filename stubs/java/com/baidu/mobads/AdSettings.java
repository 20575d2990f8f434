/*
 * Stand-in for the Baidu ads SDK's settings (not served by any registry): it keeps nothing it is
 * told and loads nothing.
 */
package com.baidu.mobads;

public class AdSettings {
    public static void setSupportHttps(boolean supportHttps) {
    }

    public static void setKey(String[] keys) {
    }
}
