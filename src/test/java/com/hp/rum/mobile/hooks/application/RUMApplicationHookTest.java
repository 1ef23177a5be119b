package com.hp.rum.mobile.hooks.application;

import static org.junit.Assert.assertEquals;

import collector.RumCollector;

import com.hp.rum.mobile.rmservice.InfraFactory;
import com.jio.telco.workmanager.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Robolectric keeps one process for all tests, and the hook keeps the first Application it is given for the
 * process's life: the hook forgets an earlier test's one before this test builds (starts) the application.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RUMApplicationHookTest
{
	@Before
	public void newProcess() throws ReflectiveOperationException
	{
		Field instance = RUMApplicationHook.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void theAppsStartAndTheScreensOpenedAndLeftReachTheCollector()
	{
		Device device = Device.start();
		String session = InfraFactory.getStatusCollector().getSessionId();
		device.logIn("TECH01", "field123");
		device.pumpUntil(() -> events(session, "").containsAll(Arrays.asList("activity resumed LoginActivity", "activity stopped SplashActivity")));
		assertEquals(Arrays.asList("session start " + session, "application create workmanager"), events(session, "").subList(0, 2));
		assertEquals(Arrays.asList("activity resumed StartupActivity", "activity paused StartupActivity", "activity stopped StartupActivity"),
				events(session, "StartupActivity"));
		assertEquals(Arrays.asList("activity resumed SplashActivity", "activity paused SplashActivity", "activity stopped SplashActivity"),
				events(session, "SplashActivity"));
		// the login finishes as the module menu starts: it is paused before it stops
		device.pumpUntil(() -> events(session, "").contains("activity stopped LoginActivity"));
		List<String> login = events(session, "LoginActivity");
		assertEquals(login.indexOf("activity stopped LoginActivity") - 1, login.lastIndexOf("activity paused LoginActivity"));
	}

	/** The session's messages naming the text, as "type action name" (the name's last dotted part). */
	private static List<String> events(String session, String text)
	{
		return RumCollector.messages(null).stream().filter(m -> session.equals(m.get("sessionId")))
				.map(m -> m.get("type") + " " + m.get("action") + " " + String.valueOf(m.get("name")).replaceAll(".*\\.", ""))
				.filter(e -> e.contains(text)).collect(Collectors.toList());
	}
}
