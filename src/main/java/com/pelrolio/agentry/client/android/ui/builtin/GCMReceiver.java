package com.pelrolio.agentry.client.android.ui.builtin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryTextNotification;

public class GCMReceiver extends BroadcastReceiver 
{
	static final String TAG = "AgentryAndroidClient.GCMReceiver";
	
	public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
	@Override
	public void onReceive(Context context, Intent intent) 
  	{
    	String action = intent.getAction();

  		// Only registration results and incoming messages are handled; any other action is
  		// ignored.
  		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) 
  		{
  			// This is a message from the GCM server about the app's registration for push notifications
  			String errorStr = intent.getStringExtra("error");
  			
  			if (errorStr != null)
  			{
  				LOGGER.e(TAG, "Registration failed: " + errorStr);
  				
  				// These errors are only logged. No retry is started, and registration stays
  				// unregistered.
  				if (errorStr.equals("SERVICE_NOT_AVAILABLE") ||
  					errorStr.equals("ACCOUNT_MISSING")       ||
  					errorStr.equals("AUTHENTICATION_FAILED") ||
  					errorStr.equals("TOO_MANY_REGISTRATIONS") ||
  					errorStr.equals("INVALID_SENDER"))
  				{
  					// Leave the registration in an unregistered state
  				}
  				else if (errorStr.equals("PHONE_REGISTRATION_ERROR"))
  				{
  			          // The PHONE_REGISTRATION_ERROR error code implies that the phone
  			          // manufacturer has modified the Android platform.
  				}
  			}
  			else 
  			{
  			    // Check if this is an unregistration
  				String isUnregisterStr = intent.getStringExtra("unregistered");
  			    if (isUnregisterStr != null)
  			    {
  					// nothing to do on unregistration
  			    }
  			    else 
  			    {
  			        // getStringExtra returns null when the extra is absent, and that value is
  			        // passed on unchanged.
  			        String regId = intent.getStringExtra("registration_id");
  			    	AgentryAndroidClient.gcmSendRegIdToServer(regId);
  			    }
  			}
  		}
  		else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) 
  		{
  			// Message from the app server
  			String text = intent.getStringExtra("push_msg");

  			// The payload is only logged. The notification below uses fixed text whatever the
  			// server sent.
  			LOGGER.i(TAG, "Received message from SERVER via GCM: " + text);
  			AgentryTextNotification.postNotification(context, "Update Requested", "Agentry has an update ready to push");
  			AgentryAndroidClient.handleRemoteNotification();
  		}
	}
}
