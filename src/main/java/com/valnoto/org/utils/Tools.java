/*
 * Wraps ConnectivityManager and WifiManager queries as ints for the game; each call asks the
 * system again and nothing is cached.
 */
package com.valnoto.org.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Network answers for the game: 1 for yes, 0 for no.
 */
public class Tools {
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service or an active network is missing, and every caller reads that as 0.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static int isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() ? 1 : 0;
	}

	/**
	 * Whether the Wi-Fi radio is switched on, connected or not.
	 */
	public static int isWifiEnabled(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return manager != null && manager.isWifiEnabled() ? 1 : 0;
	}

	/**
	 * Whether the connected network is a mobile one.
	 */
	public static int is3G(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only a connected network counts, so a mobile network that is still connecting gives 0.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 0;
	}

	/**
	 * Whether the connected network is Wi-Fi.
	 */
	public static int isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}
}
