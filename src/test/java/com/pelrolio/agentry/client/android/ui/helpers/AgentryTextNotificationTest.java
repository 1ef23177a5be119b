/*
 * Robolectric tests of the status bar notice raised by a module action that another app runs.
 * Every media source gets a short clip whose playback records the real time in a shared list. play
 * advances the main looper in real time so that repeated sounds fire. After "Remind", the notice
 * has a title, a text and a channel. Its sound plays three times, and tapping it restarts the
 * launcher, which returns to the screen already shown. Running "Silence" right after "Remind"
 * leaves a single play.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.builtin.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AgentryTextNotificationTest
{
	/** Real times (ms) at which the sounds were seen playing. */
	private final List<Long> _plays = new CopyOnWriteArrayList<>();

	private Device startAndLogIn()
	{
		// Each source gets a 100 ms clip with no preparation delay, plus an event 1 ms in. That
		// event records the time, so every start of playback adds one entry.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo sound = new ShadowMediaPlayer.MediaInfo(100, 0);
			sound.scheduleEventAtOffset(1, (player, shadow) -> _plays.add(now()));
			return sound;
		});
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		return device;
	}

	/** Another app runs a module action of the session (the client's screen pauses meanwhile). */
	private static void runAction(Device device, String action)
	{
		device.startForResult(new Intent("com.pelrolio.agentry.client.android.ipc.action.RUN_ACTION")
				.putExtra("com.pelrolio.agentry.client.android.ipc.extra.MODULE_NAME", "WorkOrders")
				.putExtra("com.pelrolio.agentry.client.android.ipc.extra.ACTION_NAME", action));
	}

	private static long now()
	{
		// Uses nanoTime, which only moves forward, and converts it to milliseconds.
		return System.nanoTime() / 1000000;
	}

	/** Plays the sounds for a while, real time (the player's clock moves with the main looper's). */
	private static void play(long millis) throws InterruptedException
	{
		// Each round advances the looper by 50 ms and then sleeps 20 ms of real time. The loop
		// runs until the given number of real milliseconds have passed, so repeat timers get to
		// fire.
		for (long end = now() + millis; now() < end; Thread.sleep(20))
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void theCoresNoticeShowsInTheStatusBarAndPlaysItsSoundCountTimesAtItsInterval() throws Exception
	{
		Device device = startAndLogIn();
		Activity shown = device.front();
		long asked = now();
		runAction(device, "Remind");
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// Remind is the first action run on this device, so its notice is entry 0.
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Work order due", shadowOf(notice).getContentTitle());
		assertEquals("Order 4711 starts in 15 minutes", shadowOf(notice).getContentText());
		// The notice's channel must exist in the manager.
		assertNotNull(manager.getNotificationChannel(notice.getChannelId()));

		play(3500);
		// Plays at about 0, 1 and 2 seconds after the ask fit into 3.5 seconds, so exactly three
		// shows the sound stopped at its count.
		assertEquals(3, _plays.size());
		// The third play must come at least 2000 ms after the ask, which is two full intervals
		// after the first play.
		assertTrue(_plays.get(2) - asked >= 2000); // a second apart

		notice.contentIntent.send(); // the user taps the notice: the app comes back where it was
		// peek reads the started intent without removing it, and the pump then processes that
		// start.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(StartupActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(StartupActivity.NOTIFICATION_STARTUP, back.getAction());
		device.pump();
		assertSame(shown, device.front());
	}

	@Test
	public void theCoreStopsTheSoundsOfItsNotice() throws Exception
	{
		Device device = startAndLogIn();
		runAction(device, "Remind");
		runAction(device, "Silence");
		play(1500);
		// Within 1.5 seconds only the first play happened, so Silence cancelled the repeat due at
		// about one second.
		assertEquals(1, _plays.size());
	}
}
