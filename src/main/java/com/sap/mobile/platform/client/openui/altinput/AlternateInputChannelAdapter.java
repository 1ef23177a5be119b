package com.sap.mobile.platform.client.openui.altinput;

import android.app.Activity;
import android.content.Intent;

/**
 * An alternate input channel, such as a barcode scanner, that feeds scanned values to the client.
 * The class named by the alt_input_channel_class_name property needs a public no-arg constructor.
 */
public interface AlternateInputChannelAdapter
{
    /**
     * Called once; the adapter tells the model which activity (UI intent and request code) it
     * scans with, if any.
     */
    void initialize(AlternateInputChannelModel model);

    /**
     * Called before each scan.
     */
    void initializeChannel();

    /**
     * Called when a screen that used the channel goes away.
     */
    void shutdownChannel(Activity activity);

    boolean isChannelAvailable();

    /**
     * @return the scanned value held by the result of the channel's activity, or null
     */
    String parseActivityResult(int requestCode, int resultCode, Intent data);
}
