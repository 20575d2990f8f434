/*
 * Holds a native init hook and a playVideo method that only prints the URL.
 */
package com.valnoto.org;

public class VideoPlayScene {
    public native void init();
    public static void playVideo(String url) {
        System.out.println(url);
    }
}
