/*
 * Stand-in for Umeng's share SDK configuration (not served by any registry): takes the platform
 * keys and file-provider authorities it is given and keeps none of them.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
