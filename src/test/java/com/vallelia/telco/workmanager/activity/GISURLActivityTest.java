/*
 * Checks the GIS lookup path. An openURL action with the gis_url scheme makes the app ask a local
 * GisLookup server for a function location's map link. The app then opens that link in a browser,
 * or shows a toast saying why it could not. GisLookup accepts the key K-5, knows the single
 * location FL-100, and is stopped after each test.
 */
package com.vallelia.telco.workmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.standin.Core;

import addon.GisLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GISURLActivityTest
{
	private GisLookup _gis;
	private Device _device;
	private Activity _home;

	@Before
	public void start() throws Exception
	{
		_gis = new GisLookup("K-5");
		_gis.put("FL-100", "https://maps.example/site?fl=FL-100");
		_device = Device.start();
		_device.logIn("TECH01", "field123");
		_device.pump();
		_home = _device.front();
	}

	@After
	public void stop()
	{
		_gis.stop();
	}

	/** The core opens the lookup link; answers the toast shown, if any. */
	private String lookUp(String gisUrl, String apiKey, String element)
	{
		// Cleared so a toast from an earlier lookup is not read as this lookup's answer.
		ShadowToast.reset();
		// Count of outside requests before the action, so a new one can be told apart.
		int asked = _device.outside().size();
		// GIS_Url is encoded because it is itself a URL whose separators would otherwise break
		// this query.
		Core.get().session().runAction("openURL:gis_url:/?AuthId=" + apiKey + "&GIS_Url=" + Uri.encode(gisUrl)
				+ "&FunctionLocationId=" + element + "&Smid=SM-31");
		// Waits for either outcome: a toast for an error, or a new outside request when the link
		// is opened. In the success case the return value is null.
		_device.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null || _device.outside().size() > asked);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theLocationFoundOpensItsMapLink()
	{
		IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
		browser.addCategory(Intent.CATEGORY_DEFAULT);
		browser.addDataScheme("https");
		_device.install("com.example.browser", browser);
		lookUp(_gis.url(), "K-5", "FL-100");
		assertEquals(Uri.parse("https://maps.example/site?fl=FL-100"), _device.outside().get(0).getData());
		_device.answer(Activity.RESULT_OK, null);
		assertSame(_home, _device.front());
	}

	@Test
	public void eachOtherAnswerShowsItsMessage()
	{
		// An unknown element, a wrong key, the bare base path and an unknown path each give their
		// own message.
		assertEquals("No location for element FL-9", lookUp(_gis.url(), "K-5", "FL-9"));
		assertEquals("Invalid API key", lookUp(_gis.url(), "BAD", "FL-100"));
		assertEquals("Location Not found", lookUp(_gis.base() + "/", "K-5", "FL-100"));
		assertEquals("Document Not Found", lookUp(_gis.base() + "/nothing", "K-5", "FL-100"));
		// Stopping the server before the last lookup makes the connection fail; @After stops it
		// again.
		_gis.stop();
		assertEquals("Unable to connect to server please try again later", lookUp(_gis.url(), "K-5", "FL-100"));
		assertSame(_home, _device.front());
	}
}
