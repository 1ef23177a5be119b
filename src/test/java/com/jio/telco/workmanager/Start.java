package com.jio.telco.workmanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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
		View window = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (OutputStream png = new FileOutputStream(new File(out, "screen.png")))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("On screen:\n" + texts + "Written to " + out.getAbsolutePath());
	}
}
