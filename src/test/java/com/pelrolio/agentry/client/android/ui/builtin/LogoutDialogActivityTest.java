/*
 * Robolectric tests of the prompt that a time zone broadcast raises while a user is logged in.
 * Logout finishes the module menu, clears the session user and ends at the login screen. Cancel
 * only closes the prompt, so the menu returns and the user stays. On the login screen the
 * broadcast brings up no prompt. Each test starts its own device, and tearDown resets the shared
 * test definition so that the next test begins from the default.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;
import com.pelrolio.agentry.standin.Core;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogoutDialogActivityTest
{
	@After
	public void tearDown()
	{
		TestDefinition.reset();
	}

	/**
	 * Sends the system time zone broadcast to the whole application, then pumps the device so that
	 * the receiver's reaction has run before the caller looks at the screen.
	 */
	private static void timeZoneChanges(Device device)
	{
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		device.pump();
	}

	@Test
	public void aTimeZoneChangeAsksToLogOutAndLogoutEndsTheSessionAtTheLogin()
	{
		Device device = Builtin.loggedIn();
		Activity menu = device.front();
		timeZoneChanges(device);
		device.waitFor(LogoutDialogActivity.class);
		assertTrue(device.texts().containsAll(List.of("Time Zone Changed", "The time zone has changed. Log out now?", "Cancel")));
		device.click("Logout");
		// The menu's finishing state and the session user are checked only once the dialog has
		// left the front, because the logout follows the click rather than happening inside it.
		device.pumpUntil(() -> !(device.front() instanceof LogoutDialogActivity));
		assertTrue(menu.isFinishing());
		assertNull(Core.get().session().user());
		device.waitFor(LoginActivity.class);
	}

	@Test
	public void cancelJustCloses()
	{
		Device device = Builtin.loggedIn();
		timeZoneChanges(device);
		device.waitFor(LogoutDialogActivity.class);
		device.click("Cancel");
		device.waitFor(ModuleMenuActivity.class);
		assertEquals("TECH01", Core.get().session().user());
	}

	@Test
	public void onTheLoginScreenATimeZoneChangeAsksNothing()
	{
		Device device = Device.start();
		device.waitFor(LoginActivity.class);
		timeZoneChanges(device);
		// There is no waitFor here: the check is that, right after the pump, no prompt has come to
		// the front.
		assertFalse(device.front() instanceof LogoutDialogActivity);
	}
}
