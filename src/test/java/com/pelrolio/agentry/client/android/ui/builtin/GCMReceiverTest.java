/*
 * Tests push registration and push messages over the GCM intents. With a GCM project set, starting
 * the app sends a REGISTER service request to Google Play services. The registration broadcasts
 * then deliver an ID to the core's platform, and a RECEIVE broadcast becomes an update request
 * with a notification. Without a project, no registration is requested.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GCMReceiverTest
{
	private final Application _app = RuntimeEnvironment.getApplication();

	private static Intent gcm(String action, String extra, String value)
	{
		// Both registration results and messages use the c2dm intent actions, with the payload in
		// a single extra.
		return new Intent("com.google.android.c2dm.intent." + action).putExtra(extra, value);
	}

	/** The push registration the client asked the platform's GCM service for, if any. */
	private Intent registration()
	{
		// getNextStartedService removes each intent it returns, so this drains the queue up to the
		// first REGISTER, and later calls see only services started after that.
		for (Intent started; (started = shadowOf(_app).getNextStartedService()) != null; )
		{
			if ("com.google.android.c2dm.intent.REGISTER".equals(started.getAction()))
			{
				return started;
			}
		}
		return null;
	}

	@Test
	public void theRegistrationIDReachesTheCoreAndAMessageRaisesTheUpdateNotice() throws Exception
	{
		// a build for push messages names its GCM project in AgentryClient.properties (gcm_product_id)
		Field product = Values.class.getDeclaredField("_gcmProductId");
		// The private field is set on the Values instance for this app, and the finally block sets
		// it back to null so other tests run without a project.
		product.setAccessible(true);
		product.set(Values.getInstance(_app), "551234");
		try
		{
			Device device = Device.start();
			device.waitFor(LoginActivity.class);
			Intent register = registration();
			assertEquals("com.google.android.gms", register.getPackage());
			assertEquals("551234", register.getStringExtra("sender"));
			// The app extra is a PendingIntent that identifies this package to the registering
			// service.
			assertEquals(_app.getPackageName(), ((PendingIntent) register.getParcelableExtra("app")).getCreatorPackage());
		}
		finally
		{
			product.set(Values.getInstance(_app), null);
		}
		Platform platform = Core.get().session().platform();
		// An error and an unregistered notice come before the real ID; the ID checked afterwards
		// is the last one sent.
		_app.sendBroadcast(gcm("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE"));
		_app.sendBroadcast(gcm("REGISTRATION", "unregistered", "true"));
		_app.sendBroadcast(gcm("REGISTRATION", "registration_id", "APA91-device-7"));
		// Idling the main looper delivers the broadcasts queued above before the result is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("APA91-device-7", platform.gcmRegistrationID());

		_app.sendBroadcast(gcm("RECEIVE", "push_msg", "work order 4711 changed"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// One push message makes one update request and posts an "Update Requested" notification.
		assertEquals(1, Core.get().session().updateRequests());
		NotificationManager manager = _app.getSystemService(NotificationManager.class);
		assertEquals("Update Requested", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
	}

	@Test
	public void withoutAGcmProjectTheClientAsksForNoRegistration()
	{
		Device.start().waitFor(LoginActivity.class);
		// The field was never set in this test, so no REGISTER was started.
		assertNull(registration());
	}
}
