/*
 * Shows that the library's image view loads the image found at the URL configured for its palette
 * style and keeps a copy in the cache directory. A local HTTP server serves a generated 12x8 PNG,
 * and a system property points the "logo" style at it. The test then pumps the main looper until
 * the view has a drawable and the cached file has content.
 */
package com.sap.maf.uicontrols.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** Example of use of the library's image view: it shows the image at the URL of its palette style, and caches it. */
@RunWith(RobolectricTestRunner.class)
public class MAFImageViewTest
{
	@Test
	public void showsTheImageAtItsPaletteStylesUrl() throws Exception
	{
		// A blank 12x8 PNG, so the shown bitmap's size proves it came from this server.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// Binds to the loopback address on port 0, so the system picks a free port, which is read
		// back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/logo.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
		// The view with style "logo" finds its URL under this property.
		System.setProperty("maf.image.logo.url", url);
		try
		{
			Activity activity = Robolectric.setupActivity(Activity.class);
			MAFImageView view = new MAFImageView(activity, activity.getCacheDir(), "logo");
			activity.setContentView(view);
			// The cache file's name is MAFImageView.getHashCode of the URL.
			File cached = new File(activity.getCacheDir(), MAFImageView.getHashCode(url));
			// Loading runs off the main thread, so this idles the main looper every 10 ms until
			// both the drawable and the cached file are there, or until 10 seconds have passed.
			for (long end = System.currentTimeMillis() + 10000; !(view.getDrawable() != null && cached.length() > 0)
					&& System.currentTimeMillis() < end; Thread.sleep(10))
			{
				shadowOf(Looper.getMainLooper()).idle();
			}
			Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
			assertEquals(12, shown.getWidth());
			assertEquals(8, shown.getHeight());
			assertTrue(cached.length() > 0);
		}
		finally
		{
			// Clears the property and stops the server even on failure, so later tests don't see
			// this URL.
			System.clearProperty("maf.image.logo.url");
			server.stop(0);
		}
	}
}
