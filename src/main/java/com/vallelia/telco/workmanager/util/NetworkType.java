package com.vallelia.telco.workmanager.util;

/**
 * This class is to identify the network and its corresponding type
 * 
 */

public enum NetworkType {

	/** for wifi enabled */
	WIFI_NETWORK(2),
	/** for Mobile data enabled */
	MOBILE_NETWORK(1),
	/** for no network */
	NO_NETWORK(0);

	/**
	 * Code returned by getNetworkType: 2 for wifi, 1 for mobile data, 0 for none.
	 */
	int network_type;

	private NetworkType(int type) {
		this.network_type = type;
	}

	public int getNetworkType() {
		return this.network_type;
	}
}
