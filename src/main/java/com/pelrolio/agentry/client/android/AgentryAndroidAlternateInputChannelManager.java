package com.pelrolio.agentry.client.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sap.mobile.platform.client.openui.altinput.AlternateInputChannelAdapter;
import com.sap.mobile.platform.client.openui.altinput.AlternateInputChannelModel;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;

/**
 * Holds the alternate input channel (the barcode scanner by default) and is the model its adapter
 * is initialized with: the adapter sets here the activity a scan runs, if any.
 */
public class AgentryAndroidAlternateInputChannelManager implements AlternateInputChannelModel {

    /**
     * Broadcast action an adapter that is also a BroadcastReceiver receives while a screen with a
     * scan button is up.
     */
    public static final String ALTERNATE_INPUT_ACTION = "com.pelrolio.agentry.client.android.altinput.ALTERNATE_INPUT";

    private AlternateInputChannelAdapter _adapter;
    private Intent _alternateInputChannelUIIntent;
    private int _alternateInputChannelUIRequestCode;

    public void setAdapter(AlternateInputChannelAdapter adapter) {
        _adapter = adapter;
    }

    public AlternateInputChannelAdapter getAdapter() {
        return _adapter;
    }

    public void initializeAdapter() {
        _adapter.initialize(this);
    }

    public void initializeChannel() {
        _adapter.initializeChannel();
    }

    public Intent getAlternateInputChannelUIIntent() {
        return _alternateInputChannelUIIntent;
    }

    /**
     * Starts the channel's activity; its result comes back to resultCallback.
     */
    public void startAlternateInputChannelUI(BaseScreenSetActivity<?> activity, ResultCallback resultCallback) {
        activity.launchActivity(_alternateInputChannelUIIntent, _alternateInputChannelUIRequestCode, resultCallback);
    }

    public void registerAlternateInputChannel(BroadcastReceiver receiver, Activity activity) {
        activity.registerReceiver(receiver, new IntentFilter(ALTERNATE_INPUT_ACTION));
    }

    public void unregisterAlternateInputChannel(BroadcastReceiver receiver, Activity activity) {
        activity.unregisterReceiver(receiver);
    }

    public String parseActivityResult(int requestCode, int resultCode, Intent data) {
        return _adapter.parseActivityResult(requestCode, resultCode, data);
    }

    public boolean isChannelAvailable() {
        return _adapter.isChannelAvailable();
    }

    @Override
    public Context getApplicationContext() {
        return AgentryAndroidClient.getInstance().getApplicationContext();
    }

    @Override
    public void setAlternateInputChannelUIIntent(Intent intent) {
        _alternateInputChannelUIIntent = intent;
    }

    @Override
    public void setAlternateInputChannelUIRequestCode(int requestCode) {
        _alternateInputChannelUIRequestCode = requestCode;
    }
}
