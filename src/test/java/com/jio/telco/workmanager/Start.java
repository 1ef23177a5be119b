package com.jio.telco.workmanager;

import android.app.Activity;

import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's start under Robolectric (README): launches it from its launcher on the native core's stand-in,
 * runs it until the core's first screen shows, and writes that screen to target/start/ (screen.txt: the
 * activity and its texts; screen.png: the window).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Device device = Device.start();
		device.pumpUntil(() -> device.front() instanceof AgentryActivityWithModelController);
		Activity screen = device.front();
		File out = new File("target/start");
		out.mkdirs();
		String texts = screen.getClass().getName() + "\n" + String.join("\n", device.texts()) + "\n";
		Files.write(new File(out, "screen.txt").toPath(), texts.getBytes(StandardCharsets.UTF_8));
		device.screenshot(new File(out, "screen.png"));
		System.out.println("On screen:\n" + texts + "Written to " + out.getAbsolutePath());
	}
}
