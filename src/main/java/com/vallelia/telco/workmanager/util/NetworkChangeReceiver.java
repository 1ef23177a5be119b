/*
 * On each connectivity broadcast, recomputes the status string, stores it in the shared static
 * NetworkUtil.Status, and passes it to the static listener when one is set.
 */
package com.vallelia.telco.workmanager.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;

public class NetworkChangeReceiver  extends BroadcastReceiver {
	 private Context mContext;
	 
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext=context;
		NetworkUtil.Status = NetworkUtil.getConnectivityStatusString(mContext);
		// With no listener registered, only Status is updated.
		if (AgentryAndroidClient.onNetworkChangeListener != null) {
			AgentryAndroidClient.onNetworkChangeListener.onNetworkChange(NetworkUtil.Status);
		}
	}

}
