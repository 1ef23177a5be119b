/*
 * Checks the adapter behind the embedded image on a site work screen. With the survey flag set on
 * the order, a tap opens the survey activity with the order's details, and a successful final
 * submit runs the flag action. Without the flag, the tap only runs the message action.
 * ObservableObject is a singleton shared across tests, so its observers are deleted before each
 * one, and the last test checks that closing the screen leaves none behind.
 */
package com.sap.mobile.platform.client.openui.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.vallelia.telco.workmanager.activity.GISABDActivity;
import com.vallelia.telco.workmanager.service.ObservableObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ABDEmbeddedImageDisplayAdapterTest
{
	@Before
	public void noAdaptersOfEarlierRuns()
	{
		// Earlier tests' adapters may still observe the singleton and would otherwise react to
		// this test's survey result.
		ObservableObject.getInstance().deleteObservers();
	}

	@Test
	public void aTapWithTheFlagOpensTheSurveyWhoseCompletionRunsTheFlagAction()
	{
		Device device = SiteWork.open("Site Work");
		ImageView image = SiteWork.image(device);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(64, shown.getWidth());
		assertEquals(64, shown.getHeight());
		// Installs an app answering this maps action before the tap.
		IntentFilter maps = new IntentFilter("android.esri_maps_utils.EsriMapUtilsActivity");
		maps.addCategory(Intent.CATEGORY_DEFAULT);
		device.install("com.example.maps", maps);

		device.click(image);
		// The survey gets the work order, site, zone, supervisor and user name from the order and
		// the session.
		Intent survey = device.waitFor(GISABDActivity.class).getIntent();
		assertEquals("4711", survey.getStringExtra("WorkOrderNumber"));
		assertEquals("MUM-0042", survey.getStringExtra("SiteOrFacilityId"));
		assertEquals("Mumbai West", survey.getStringExtra("MaintenanceZone"));
		assertEquals("R. Rao", survey.getStringExtra("ReportingTo"));
		assertEquals("TECH01", survey.getStringExtra("TechnicianUserName"));
		// A result with FinalSubmitDone "true" goes back to the screen set, where the flag
		// action's text appears.
		device.answer(Activity.RESULT_OK, new Intent().putExtra("FinalSubmitDone", "true"));
		device.waitFor(BaseScreenSetActivity.class);
		assertTrue(device.texts().contains("ABD survey done"));
	}

	@Test
	public void aTapWithoutTheFlagRunsTheMessageAction()
	{
		Device device = SiteWork.open("Site Work 4712");
		assertTrue(device.texts().contains("ABD survey not required"));
		device.click(SiteWork.image(device));
		// Without the flag the app stays on the screen set and sends no intent out.
		assertTrue(device.front() instanceof BaseScreenSetActivity);
		assertTrue(device.outside().isEmpty());
		assertTrue(device.texts().contains("No ABD survey for this order"));
	}

	@Test
	public void aClosedScreenLeavesNoAdapterForTheSurveysCompletionToReach()
	{
		Device device = SiteWork.open("Site Work");
		// Going back closes the screen; pump lets it finish, after which no adapter may still
		// observe the singleton.
		device.front().onBackPressed();
		device.pump();
		assertEquals(0, ObservableObject.getInstance().countObservers());
	}
}
