/*
 * Checks the travel end image on the site work screen after travel has started. When an app
 * handles the tracking scheme and a tracking file exists for the order, a tap hands the end of
 * travel to that app and ends it in the core on an OK result. Otherwise the adapter asks for
 * confirmation and ends travel only after the user answers yes.
 */
package com.sap.mobile.platform.client.openui.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.jio.telco.workmanager.Device;
import com.vallelia.telco.workmanager.activity.TravelStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class TravelEndEmbeddedImageDisplayAdapterTest
{
	/**
	 * Opens the site work module and starts travel, so each test begins with travel ongoing.
	 */
	private static Device travel()
	{
		Device device = SiteWork.open("Site Work");
		device.click("Travel");
		assertTrue(device.texts().contains("Travelling"));
		return device;
	}

	@Test
	public void aTapEndsTravelWithTheTrackingAppAndTheCoreOnceTrackingHasTheOrder() throws IOException
	{
		Device device = travel();
		// Registers an app for VIEW intents with the tracking scheme.
		IntentFilter tracking = new IntentFilter(Intent.ACTION_VIEW);
		tracking.addCategory(Intent.CATEGORY_DEFAULT);
		tracking.addDataScheme("locationguru.jiotrack.endtravel");
		device.install("com.example.tracking", tracking);
		// A file named after work order 4711 in the external storage folder stands for tracking
		// already holding the order.
		File tracked = new File(Environment.getExternalStorageDirectory(), ".Agentry/4711.txt");
		assertTrue(tracked.getParentFile().mkdirs() && tracked.createNewFile());

		device.click(SiteWork.image(device));
		// The travel start intent's data carries the work order, the EC, a timestamp and the flag
		// as query parameters.
		assertEquals("travel_start:/?com.locationguru.jiotrack.EXTRA_WORK_ORDER_ID=4711&com.locationguru.jiotrack.EXTRA_EC=EC-1020"
				+ "&com.locationguru.jiotrack.EXTRA_TIMESTAMP=20240501103000&Flag=X",
				device.waitFor(TravelStartActivity.class).getIntent().getDataString());
		// An OK answer, with no data, ends travel in the core.
		device.answer(android.app.Activity.RESULT_OK, null);
		assertTrue(device.texts().contains("Travel ended"));
	}

	@Test
	public void withoutTrackingItAsksAndEndsTravelOnlyWhenTold()
	{
		Device device = travel();
		device.click(SiteWork.image(device));
		// Answering "No" leaves travel running.
		device.click("No");
		assertTrue(device.texts().contains("Travelling"));
		// A second tap asks again, and "Yes" ends travel with a toast.
		device.click(SiteWork.image(device));
		assertTrue(device.texts().contains("You have not reached to the Destination, Do you still want to continue?"));
		device.click("Yes");
		assertEquals("Travel End Successfully Done", ShadowToast.getTextOfLatestToast());
		assertTrue(device.texts().contains("Travel ended"));
		assertFalse(device.texts().contains("Travelling"));
	}
}
