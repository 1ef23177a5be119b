/*
 * Checks, under Robolectric, that the Places screen shows a location display widget holding the
 * position the core already has, and that Get Location puts a simulated device fix into the Here
 * field. The fix is pushed through the shadow location manager for both the GPS and network
 * providers before the button is pressed. The result is then read back in three places: the texts
 * on screen, the pending change for Places.Here, and the location peer's dilution and satellite
 * count.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.LocationPeer;
import com.pelrolio.agentry.standin.ScreenSetPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationWidgetsTest
{
	@Test
	public void aLocationShowsTheCoresPositionAndGetLocationGivesTheCoreTheDevicesFix()
	{
		Device device = Fields.open();
		device.click("Places");
		assertTrue(Fields.widget(device, "Site") instanceof LocationDisplayWidget);
		assertTrue(device.texts().contains("12.97160"));
		assertTrue(device.texts().contains("77.59460"));

		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The same fix goes to both providers, so the screen texts, the pending value and the peer
		// values can match it whichever provider the widget reads.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
		{
			Location fix = new Location(provider);
			fix.setLatitude(19.07609);
			fix.setLongitude(72.87742);
			fix.setAccuracy(4.5f);
			Bundle extras = new Bundle();
			extras.putInt("satellites", 7);
			fix.setExtras(extras);
			shadowOf(locations).simulateLocation(fix);
		}
		device.click("Get Location");
		assertTrue(device.texts().contains("19.07609"));
		assertTrue(device.texts().contains("72.87742"));
		// The pending value joins latitude and longitude with a comma and no space.
		assertEquals("19.07609,72.87742", Fields.pending("Places", "Here"));
		ScreenSetPeer set = Core.get().session().screenSets().get(0);
		LocationPeer here = (LocationPeer) set.screens().get(6).widget("Here");
		// The fix's accuracy of 4.5 is expected back as the peer's dilution, and the satellites
		// extra of 7 as the value's satellite count.
		assertEquals(4.5, here.getDilution(), 0.001);
		assertEquals(7, here.value().getSatellites());
	}
}
