/* Stand-in for Taobao ACCS's client (not served by any registry): takes the configurations it is given and keeps nothing. */
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {
    public static synchronized void init(Context context, AccsClientConfig config) {
    }
}
