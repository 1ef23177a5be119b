/*
 * Maps the active network to a NetworkType and then to a readable string; Status holds the last
 * string stored by NetworkChangeReceiver.
 */
package com.vallelia.telco.workmanager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	static public String Status = "";

	static public NetworkType getConnectivityStatus(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// With no active network, the result falls through to NO_NETWORK.
		if (null != activeNetwork) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return NetworkType.WIFI_NETWORK;

			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return NetworkType.MOBILE_NETWORK;
		}
		// Also reached when an active network is neither Wi-Fi nor mobile, for example Ethernet.
		return NetworkType.NO_NETWORK;

	}

	/**
	 * This method is to get network type in string format
	 * 
	 * @param context
	 *            application context
	 * @return networkstatus
	 */
	static public String getConnectivityStatusString(final Context context) {
		NetworkType conn = NetworkUtil.getConnectivityStatus(context);
		// This null is never returned, because each of the three NetworkType values gets a string
		// below.
		String status = null;
		if (conn == NetworkType.WIFI_NETWORK) {
			status = "Wifi enabled";
		} else if (conn == NetworkType.MOBILE_NETWORK) {
			status = "Mobile data enabled";
		} else if (conn == NetworkType.NO_NETWORK) {
			status = "Not connected to Internet";
		}
		return status;
	}

}
