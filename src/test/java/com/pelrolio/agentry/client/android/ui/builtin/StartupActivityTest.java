/*
 * Robolectric tests of the launcher activity. A normal start asks for ten permissions and shows
 * the splash screen, and then login. When a user is logged in, starts with the notification action
 * or the other start action bring back the running module menu instead of new screens. When the
 * first permission is denied, a toast appears and the current Core stays the same object. tearDown
 * resets the shared test definition.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;
import com.pelrolio.agentry.standin.Core;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest
{
	@After
	public void tearDown()
	{
		TestDefinition.reset();
	}

	@Test
	public void theLauncherAsksForPermissionsAndStartsTheClientWhoseCoreShowsTheSplashThenLogin()
	{
		Device device = Device.start();
		device.waitFor(LoginActivity.class);
		List<Activity> up = device.activities();
		// The activity list ends with the oldest activity, so the last entry is the launcher and
		// the one above it is the splash screen.
		StartupActivity startup = (StartupActivity) up.get(up.size() - 1);
		// All ten permissions are asked for in one request.
		assertEquals(10, shadowOf(startup).getLastRequestedPermission().requestedPermissions.length);
		assertTrue(up.get(up.size() - 2) instanceof SplashActivity);
	}

	@Test
	public void notifyAndFirebaseStartsGoBackToTheRunningClientOnceTheModuleMenuWasShown()
	{
		Device device = Builtin.loggedIn();
		Activity menu = device.front();
		for (String action : new String[] { StartupActivity.NOTIFICATION_STARTUP, "firebase" })
		{
			// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, as
			// Android requires outside an activity.
			RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class)
					.setAction(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			device.pump();
			// Each start must leave the same menu instance in front, with no new screen above it.
			assertSame(menu, device.front());
		}
	}

	@Test
	public void aDeniedLocationPermissionLeavesTheClientUnstarted()
	{
		Core before = Core.get();
		// The launcher is built directly with Robolectric here, not through a device, so no client
		// is started along the way.
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		String[] asked = shadowOf(startup).getLastRequestedPermission().requestedPermissions;
		int[] results = new int[asked.length];
		// A new int array is all zeros, which is PERMISSION_GRANTED, so only the first permission
		// is denied.
		results[0] = PackageManager.PERMISSION_DENIED;
		startup.onRequestPermissionsResult(1, asked, results);
		// Idling the main looper lets the toast posted by the result handler be shown before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Application won't work properly", ShadowToast.getTextOfLatestToast());
		// The same Core object shows that no client was started after the denial.
		assertSame(before, Core.get());
	}
}
