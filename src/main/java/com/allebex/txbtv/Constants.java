/*
 * Fixed directory paths for the app's root folder, its cache folder and its offline-download
 * folder.
 */
package com.allebex.txbtv;

public class Constants {
	public static final String ROOT_DIRECTORY = "/tuxiaobeiTV";
	public static final String CACHE_DIRECTORY = "/tuxiaobeiTV/cache";
	public static final String DOWNLOAD_DIRECTORY = "/tuxiaobeiTV/offlineData";
}
