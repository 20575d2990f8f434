/*
 * Signs an address by hashing it with Constants.Dushulang_appsec appended, through
 * MD5.stringToMD5.
 */
package com.valnoto.org.utils;

import com.valnoto.org.base.Constants;

public class UrlMD5 {
	/**
	 * The sign of an API address (callers pass it without its query): the MD5 of the address
	 * followed by the app's secret.
	 */
	public static String UrlMD5Encode(String url) {
		return MD5.stringToMD5(url + Constants.Dushulang_appsec);
	}
}
