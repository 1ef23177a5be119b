package com.sap.mobile.platform.client.openui.altinput;

import android.content.Context;
import android.content.Intent;

/**
 * The client side of an alternate input channel, given to its adapter.
 */
public interface AlternateInputChannelModel
{
    Context getApplicationContext();

    /**
     * Sets the activity to start for a scan; null when the channel has no activity of its own.
     */
    void setAlternateInputChannelUIIntent(Intent intent);

    void setAlternateInputChannelUIRequestCode(int requestCode);
}
