/*
 * Stand-in for Umeng's share SDK configuration (not served by any registry): records the platform
 * keys and file-provider authorities it is given.
 */
package com.umeng.socialize;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String> sConfig = new LinkedHashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        put("weixin", appId + " " + appSecret);
    }

    public static void setQQZone(String appId, String appKey) {
        put("qqzone", appId + " " + appKey);
    }

    public static void setWXFileProvider(String authority) {
        put("weixin.fileprovider", authority);
    }

    public static void setQQFileProvider(String authority) {
        put("qq.fileprovider", authority);
    }

    private static synchronized void put(String platform, String value) {
        sConfig.put(platform, value);
    }

    /** What each platform was given last. */
    public static synchronized Map<String, String> config() {
        return new LinkedHashMap<>(sConfig);
    }
}
