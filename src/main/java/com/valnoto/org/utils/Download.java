/*
 * Declares a native download entry point taking a type and video id.
 */
package com.valnoto.org.utils;

public class Download {
	public static native void download(int type, String vid);
}
