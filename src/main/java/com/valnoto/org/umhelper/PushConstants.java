/*
 * Holds the push app key and message secret that PushHelper passes to ACCS and UMConfigure.
 */
package com.valnoto.org.umhelper;

public class PushConstants {
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
}
