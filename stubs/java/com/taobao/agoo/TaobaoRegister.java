/* Stand-in for Taobao Agoo's register (not served by any registry): takes the ACCS configuration tag it is given and keeps nothing. */
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    public static synchronized void setAccsConfigTag(Context context, String tag) {
    }
}
