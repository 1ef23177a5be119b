/*
 * Checks that the client passes connectivity broadcasts to the core once it runs. network() sets
 * the shadow connectivity manager's active network, or none, and broadcasts CONNECTIVITY_ACTION;
 * after each pump the test reads the session's connected flag.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.standin.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest
{
	private final Application _app = RuntimeEnvironment.getApplication();

	/**
	 * null means no active network at all; any other state gives an available Wi-Fi network in
	 * that state.
	 */
	private void network(NetworkInfo.State state)
	{
		shadowOf(_app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(state == null ? null
				: ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
		// The broadcast is what makes the receiver read the network info that was just set.
		_app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void onceTheCoreRunsAConnectivityChangeReachesIt()
	{
		network(null); // before the core runs no one listens, so nothing fails
		Device device = Device.start();
		device.waitFor(LoginActivity.class);
		network(NetworkInfo.State.DISCONNECTED);
		device.pump();
		assertFalse(Core.get().session().connected());
		// A network still connecting already counts as connected.
		network(NetworkInfo.State.CONNECTING);
		device.pump();
		assertTrue(Core.get().session().connected());
		// Losing the active network entirely counts as disconnected.
		network(null);
		device.pump();
		assertFalse(Core.get().session().connected());
	}
}
