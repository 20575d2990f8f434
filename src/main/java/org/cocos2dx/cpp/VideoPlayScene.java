/*
 * Declares a native init hook; playVideo only prints the given URL.
 */
package org.cocos2dx.cpp;

public class VideoPlayScene {

	public native void init(); // 调用JNI方法

	public static void playVideo(String url) {
		System.out.println(url);
	}

}
