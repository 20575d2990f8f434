/* Stand-in for Taobao Agoo's register (not served by any registry): records the ACCS configuration tag it is given. */
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    private static String sAccsConfigTag;

    public static synchronized void setAccsConfigTag(Context context, String tag) {
        sAccsConfigTag = tag;
    }

    public static synchronized String getAccsConfigTag() {
        return sAccsConfigTag;
    }
}
