/*
 * Checks that a connectivity broadcast makes the app set NetworkUtil.Status from the active
 * network's type and pass the same text to AgentryAndroidClient.onNetworkChangeListener. connect()
 * sets the shadow ConnectivityManager's active network and then broadcasts CONNECTIVITY_ACTION.
 * The listener is a static field and is reset after each test.
 */
package com.vallelia.telco.workmanager.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    private Device device;

    private void connect(NetworkInfo info) {
        Context context = RuntimeEnvironment.getApplication();
        // Set before broadcasting, so the receiver sees the new network when the broadcast
        // arrives.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.pump();
    }

    @After
    public void forget() {
        // The listener is static; left set, it would keep this test's list for later tests.
        AgentryAndroidClient.onNetworkChangeListener = null;
    }

    @Test
    public void aConnectivityChangeSetsTheStatusAndTellsTheListener() {
        device = Device.start();
        // Only the login screen is needed here; no login takes place.
        device.waitFor(LoginActivity.class);
        List<String> heard = new ArrayList<>();
        AgentryAndroidClient.onNetworkChangeListener = heard::add;
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Wifi enabled", NetworkUtil.Status);
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Mobile data enabled", NetworkUtil.Status);
        // No active network at all gives the not-connected text.
        connect(null);
        assertEquals("Not connected to Internet", NetworkUtil.Status);
        // The listener must have heard one text per broadcast, in order, matching each Status
        // value.
        assertEquals(Arrays.asList("Wifi enabled", "Mobile data enabled", "Not connected to Internet"), heard);
    }
}
