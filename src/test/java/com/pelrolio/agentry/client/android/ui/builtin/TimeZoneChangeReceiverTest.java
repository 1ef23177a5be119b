package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeZoneChangeReceiverTest
{
	private final Application _app = RuntimeEnvironment.getApplication();

	@Test
	public void aTimeZoneChangeDuringTheSessionPromptsForLogoutButNotOnTheLoginScreen()
	{
		Device device = Device.start();
		device.waitFor(LoginActivity.class);
		_app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		device.pump();
		assertTrue(device.front() instanceof LoginActivity);

		device.logIn("TECH01", "field123");
		device.startForResult(new Intent("com.pelrolio.agentry.client.android.ipc.action.RUN_ACTION")
				.putExtra("com.pelrolio.agentry.client.android.ipc.extra.MODULE_NAME", "WorkOrders")
				.putExtra("com.pelrolio.agentry.client.android.ipc.extra.ACTION_NAME", "OpenOrder"));
		device.waitFor(TabbedScreenSetActivity.class);
		_app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		device.waitFor(LogoutDialogActivity.class);
		assertTrue(device.texts().containsAll(java.util.Arrays.asList("Time Zone Changed",
				"The time zone has changed. Log out now?", "Logout", "Cancel")));
		device.click("Cancel");
		device.waitFor(TabbedScreenSetActivity.class);
	}
}
