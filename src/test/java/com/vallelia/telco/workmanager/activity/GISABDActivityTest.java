/*
 * Drives GISABDActivity on a simulated device. The activity must forward five work-order extras to
 * an external maps activity, then turn that activity's result into a toast. On completion it also
 * passes the result Intent to ObservableObject's observers. An observer is registered before each
 * test and removed after it, so the reported list holds only this test's updates. Each test logs
 * in first, records the home screen, and checks that the workflow screen returns to it however the
 * workflow ends.
 */
package com.vallelia.telco.workmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.jio.telco.workmanager.Device;
import com.vallelia.telco.workmanager.service.ObservableObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class GISABDActivityTest
{
	private static final String MAPS = "android.esri_maps_utils.EsriMapUtilsActivity";
	private final List<Object> _reported = new ArrayList<>();
	/**
	 * Collects whatever ObservableObject hands its observers; the completion test expects the
	 * result Intent itself here.
	 */
	private final Observer _observer = (o, data) -> _reported.add(data);
	private Device _device;
	private Activity _home;

	@Before
	public void start()
	{
		ObservableObject.getInstance().addObserver(_observer);
		_device = Device.start();
		_device.logIn("TECH01", "field123");
		_device.pump();
		// The front screen after login; each test expects the device to come back to this same
		// Activity instance.
		_home = _device.front();
	}

	@After
	public void stop()
	{
		// ObservableObject is a shared singleton, so an observer left registered would keep adding
		// to an old test's list.
		ObservableObject.getInstance().deleteObserver(_observer);
	}

	/** Starts the activity as the ABD image's adapter does. */
	private void startWorkflow()
	{
		Activity screen = _device.front();
		// The five extras the activity is expected to copy into its request to the maps app.
		screen.startActivity(new Intent(screen, GISABDActivity.class).putExtra("WorkOrderNumber", "WO-8")
				.putExtra("SiteOrFacilityId", "S-2").putExtra("MaintenanceZone", "MZ-4").putExtra("ReportingTo", "R. Rao")
				.putExtra("TechnicianUserName", "tech1"));
		// Lets the activity start and send its outgoing request before the caller inspects
		// outside().
		_device.pump();
	}

	private void installMaps()
	{
		IntentFilter maps = new IntentFilter(MAPS);
		// startActivity adds CATEGORY_DEFAULT to implicit intents, so without it here the filter
		// would not match.
		maps.addCategory(Intent.CATEGORY_DEFAULT);
		_device.install("com.example.maps", maps);
	}

	@Test
	public void theWorkOrderGoesToTheMapsAppAndItsCompletionIsReported()
	{
		installMaps();
		startWorkflow();
		// The first Intent the device sent to another app, which here is the maps request.
		Intent asked = _device.outside().get(0);
		assertEquals(MAPS, asked.getAction());
		assertEquals("WO-8", asked.getStringExtra("WorkOrderNumber"));
		assertEquals("S-2", asked.getStringExtra("SiteOrFacilityId"));
		assertEquals("MZ-4", asked.getStringExtra("MaintenanceZone"));
		assertEquals("R. Rao", asked.getStringExtra("ReportingTo"));
		assertEquals("tech1", asked.getStringExtra("TechnicianUserName"));
		Intent done = new Intent().putExtra("FinalSubmitDone", "true");
		// Simulates the maps app finishing; FinalSubmitDone is passed as the string "true", not a
		// boolean.
		_device.answer(Activity.RESULT_OK, done);
		assertEquals("ABD Workflow Completed Successfully", ShadowToast.getTextOfLatestToast());
		// Exactly one report, and it carries the same result extras the maps app returned.
		assertEquals(1, _reported.size());
		assertEquals("true", ((Intent) _reported.get(0)).getStringExtra("FinalSubmitDone"));
		assertSame(_home, _device.front());
	}

	@Test
	public void anUnfinishedWorkflowOrNoMapsAppReportsNothing()
	{
		installMaps();
		startWorkflow();
		// RESULT_OK with FinalSubmitDone "false" and a cancel with no data both give the same
		// prompt toast and no report.
		_device.answer(Activity.RESULT_OK, new Intent().putExtra("FinalSubmitDone", "false"));
		assertEquals("Please complete ABD Workflow", ShadowToast.getTextOfLatestToast());
		startWorkflow();
		_device.answer(Activity.RESULT_CANCELED, null);
		assertEquals("Please complete ABD Workflow", ShadowToast.getTextOfLatestToast());
		assertTrue(_reported.isEmpty());
		assertSame(_home, _device.front());
	}

	@Test
	public void withoutTheMapsAppItSaysSoAndEnds()
	{
		// No maps app is installed, so the request cannot resolve; the activity shows a toast and
		// ends.
		startWorkflow();
		assertEquals("No application is available to open this.", ShadowToast.getTextOfLatestToast());
		assertTrue(_reported.isEmpty());
		assertSame(_home, _device.front());
	}
}
