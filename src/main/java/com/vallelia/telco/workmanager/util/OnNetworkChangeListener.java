package com.vallelia.telco.workmanager.util;

/**
 * Callback that receives a network status as a string.
 */
public interface OnNetworkChangeListener {
	/** to pass network status */
	public void onNetworkChange(String NetworkChange);

}
