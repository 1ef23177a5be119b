/*
 * Delivers a push message to MyFirebaseMessagingService through a MESSAGING_EVENT intent. The
 * service must post a notification with the message's title and body on a channel that exists, and
 * ask the core session for one update. The notification must carry an intent that opens
 * StartupActivity with the action "firebase". Sending that intent is expected to leave the
 * logged-in app on the same home screen.
 */
package com.vallelia.telco.workmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.builtin.StartupActivity;
import com.pelrolio.agentry.standin.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest
{
	@Test
	public void aPushMessageIsPostedAsANotificationThatOpensTheAppAndReachesTheCore() throws Exception
	{
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		device.pump();
		Activity home = device.front();
		Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Work order WO-8")
				.putExtra("body", "Reassigned to you");
		// Runs create, startCommand and destroy, one full service life for this one message.
		Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1).destroy();
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Work order WO-8", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Reassigned to you", notification.extras.getString(Notification.EXTRA_TEXT));
		// On newer Android versions a notification only shows on a channel that exists.
		assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
		// This one message must cause exactly one update request in the core session.
		assertEquals(1, Core.get().session().updateRequests());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("firebase", open.getAction());
		assertEquals(StartupActivity.class.getName(), open.getComponent().getClassName());
		notification.contentIntent.send();
		device.pump();
		// The same home Activity instance stays in front after the notification is opened.
		assertSame(home, device.front());
	}
}
