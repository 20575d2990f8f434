/* Stand-in for Taobao ACCS's client (not served by any registry): records the configurations it is given, by tag. */
package com.taobao.accs;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class ACCSClient {
    private static final Map<String, AccsClientConfig> sConfigs = new LinkedHashMap<>();

    public static synchronized void init(Context context, AccsClientConfig config) {
        sConfigs.put(config.getTag(), config);
    }

    public static synchronized AccsClientConfig getConfig(String tag) {
        return sConfigs.get(tag);
    }
}
