package com.pelrolio.agentry.client.android.ui.builtin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

/**
 * This class helps cause synchronizations to take place by passing you the network state and telling you when it changes
 * 
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver  
{
	static final String TAG = "AgentryAndroidClient.ConnectivityChangeReceiver";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	/**
	 * Event handler for when the receiver gets called
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
    @Override
    public void onReceive(final Context context, final Intent intent) 
    {
        LOGGER.i(TAG, "Device conectivity change broadcast received");
        
    	ConnectivityManager cm =
    	        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    	// A null active network means no connection. A network that is still connecting already
    	// counts as connected.
    	boolean connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        AgentryAndroidClient.sendConnectivityStatus(connected);
    }
}
