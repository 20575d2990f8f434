// Stand-in for the QQ SDK (not served by any registry): request codes of the calls that answer
// through onActivityResult, and the keys of that answer.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MESSAGE = "key_error_msg";
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
}
