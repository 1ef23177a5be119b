package com.pelrolio.agentry.client.android.ui.builtin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

/**
 * This class monitors for timezone changes and brings up the logout dialog
 * while any activity other than the login screen is in front.
 */
public class TimeZoneChangeReceiver extends BroadcastReceiver {
    static final String TAG = "AgentryAndroidClient.TZChangeReceiver";
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * Starts the logout dialog once the device timezone is changed.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.i(TAG, "Device timezone change broadcast received");

        //Only ask for logout when activities are running and the login screen is not in front
        if ((AgentryAndroidClient.getInstance().getActivityCount() > 0) &&
                (!(AgentryAndroidClient.getInstance().getFrontActivity() instanceof LoginActivity))) {
            // A receiver's context is not an Activity, so the activity must be started with
            // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
            Intent it = new Intent(context, LogoutDialogActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }
}
