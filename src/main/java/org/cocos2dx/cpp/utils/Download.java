/*
 * Native hook that passes a download type and video id to native code.
 */
package org.cocos2dx.cpp.utils;

public class Download {
	public static native void download(int type, String vid);
}
