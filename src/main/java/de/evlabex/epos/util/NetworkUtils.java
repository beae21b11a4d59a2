/*
 * Reports whether the device has an active, connected network, using the Android
 * ConnectivityManager.
 */
package de.evlabex.epos.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	private NetworkUtils() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Is any network connected
	 * @param context Context
	 * @return Any network connected
	 */
	public static boolean isAnyNetworkConnected(Context context) {
		CheckParam.isNotNull("context", context);
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = null;
		// If no ConnectivityManager is returned, netInfo stays null and the method reports false.
		if (conMan != null) {
			netInfo = conMan.getActiveNetworkInfo();
		}
		return netInfo != null && netInfo.isConnected();
	}
}
