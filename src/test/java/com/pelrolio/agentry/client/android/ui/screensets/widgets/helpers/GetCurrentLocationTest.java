/*
 * Checks which position the core stamps on transactions that another app runs through the
 * session's IPC intent. lastKnown plants a provider's last known fix in Robolectric's
 * LocationManager shadow, and network sets or clears the active connection. transaction fires the
 * execute intent and returns the location of the newest transaction the core recorded. Together
 * the tests show that the network provider's fix is used when a network is connected, that only
 * GPS counts without one, and that a missing fix keeps the previous position.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.standin.Core;
import com.sap.mobile.platform.core.openui.AgentryLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetCurrentLocationTest
{
	/**
	 * The shared Robolectric application whose location and connectivity services the helpers
	 * shadow.
	 */
	private final Application _app = RuntimeEnvironment.getApplication();

	/**
	 * Accuracy is set because the core passes it on as the location's dilution.
	 */
	private void lastKnown(String provider, double latitude, double longitude, float accuracy)
	{
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		shadowOf(_app.getSystemService(LocationManager.class)).setLastKnownLocation(provider, location);
	}

	private void network(boolean connected)
	{
		// Disconnected means no active network info at all; connected is a Wi-Fi network in the
		// CONNECTED state.
		shadowOf(_app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(!connected ? null
				: ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Another app executes a transaction of the session; the core stamps it with the device's position. */
	private static AgentryLocation transaction(Device device, String status)
	{
		Bundle properties = new Bundle();
		properties.putString("Status", status);
		device.startForResult(new Intent("com.pelrolio.agentry.client.android.ipc.action.EXECUTE_TRANSACTION")
				.putExtra("com.pelrolio.agentry.client.android.ipc.extra.MODULE_NAME", "WorkOrders")
				.putExtra("com.pelrolio.agentry.client.android.ipc.extra.TRANSACTION_NAME", "UpdateStatus")
				.putExtra("com.pelrolio.agentry.client.android.ipc.extra.TRANSACTION_PROPERTIES", properties));
		// Reads the most recent transaction, so each call returns the location of the transaction
		// it just started.
		List<com.pelrolio.agentry.standin.Ipc.Transaction> done = Core.get().session().ipc().transactions();
		return done.get(done.size() - 1).location;
	}

	@Test
	public void theDevicesLastPositionReachesTheCore()
	{
		// Network and fix are set up before the device starts and logs in.
		network(true);
		lastKnown(LocationManager.NETWORK_PROVIDER, 19.0760, 72.8777, 25f);
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		AgentryLocation location = transaction(device, "Started");
		assertTrue(location.isValid());
		assertEquals(19.0760, location.getLatitude(), 1e-9);
		assertEquals(72.8777, location.getLongitude(), 1e-9);
		// The fix's accuracy of 25 arrives as the dilution.
		assertEquals(25.0, location.getDilution(), 1e-9);
	}

	@Test
	public void withoutANetworkTheGpsPositionCountsAndWithoutAFixThePreviousOneStays()
	{
		network(false);
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		// No fix exists yet, so the first transaction carries no location.
		assertNull(transaction(device, "Started"));
		// A network fix at 1,2 is planted but ignored while offline; the GPS fix wins, as latitude
		// 28.6139 shows.
		lastKnown(LocationManager.NETWORK_PROVIDER, 1, 2, 3f);
		lastKnown(LocationManager.GPS_PROVIDER, 28.6139, 77.2090, 8f);
		assertEquals(28.6139, transaction(device, "Travelling").getLatitude(), 1e-9);
		// With the GPS fix cleared, the core does not fall back to the network's 1,2: the previous
		// GPS longitude 77.2090 stays.
		shadowOf(_app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		assertEquals(77.2090, transaction(device, "Arrived").getLongitude(), 1e-9);
	}
}
