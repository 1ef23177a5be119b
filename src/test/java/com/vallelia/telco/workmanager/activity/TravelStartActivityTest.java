/*
 * Checks that a travel_start openURL action hands its query unchanged to a tracking app. The app
 * uses the starttravel scheme by default and endtravel when Flag=X is added. The screen must
 * return home after the tracking app answers, or after a toast when no tracking app is installed.
 */
package com.vallelia.telco.workmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.standin.Core;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TravelStartActivityTest
{
	/**
	 * The three tracking extras exactly as they must appear in the forwarded data string.
	 */
	private static final String PARAMETERS = "com.locationguru.jiotrack.EXTRA_WORK_ORDER_ID=WO-8"
			+ "&com.locationguru.jiotrack.EXTRA_EC=EC-12&com.locationguru.jiotrack.EXTRA_TIMESTAMP=20240501103000";
	private Device _device;
	private Activity _home;

	@Before
	public void start()
	{
		_device = Device.start();
		_device.logIn("TECH01", "field123");
		_device.pump();
		_home = _device.front();
	}

	private void travel(String flag)
	{
		// flag is appended after the fixed parameters, so "" gives a start and "&Flag=X" gives an
		// end.
		Core.get().session().runAction("openURL:travel_start:/?" + PARAMETERS + flag);
		_device.pump();
	}

	@Test
	public void theTrackingAppIsToldOfTheStartAndTheEndOfTravel()
	{
		IntentFilter tracking = new IntentFilter(Intent.ACTION_VIEW);
		tracking.addCategory(Intent.CATEGORY_DEFAULT);
		// One filter accepts both schemes, so the same app serves both the start and the end
		// request.
		tracking.addDataScheme("locationguru.jiotrack.starttravel");
		tracking.addDataScheme("locationguru.jiotrack.endtravel");
		_device.install("com.example.tracking", tracking);
		travel("");
		assertEquals("locationguru.jiotrack.starttravel:/?" + PARAMETERS, _device.outside().get(0).getDataString());
		_device.answer(Activity.RESULT_OK, null);
		assertSame(_home, _device.front());
		travel("&Flag=X");
		// The Flag parameter itself is dropped: the data string holds only PARAMETERS, and this is
		// the second outside request.
		assertEquals("locationguru.jiotrack.endtravel:/?" + PARAMETERS, _device.outside().get(1).getDataString());
		_device.answer(Activity.RESULT_OK, null);
		assertSame(_home, _device.front());
	}

	@Test
	public void withoutTheTrackingAppItSaysSoAndEnds()
	{
		travel("");
		assertSame(_home, _device.front());
		assertEquals("No application is available to open this.", ShadowToast.getTextOfLatestToast());
	}
}
