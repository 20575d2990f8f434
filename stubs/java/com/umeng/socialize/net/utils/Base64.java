/*
 * Stand-in for the Umeng share SDK's Base64 helper (not served by any registry): plain Base64
 * decoding, as the player reads its Base64-encoded play addresses.
 */
package com.umeng.socialize.net.utils;

public class Base64 {
    public static byte[] decodeBase64(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
