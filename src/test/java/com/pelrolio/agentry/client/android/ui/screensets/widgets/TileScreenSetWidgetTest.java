/*
 * Checks a tile screen set shown inside the Parts screen. Only its enabled screens appear as tabs,
 * a tab click makes that screen active, and the chosen tab survives when the activity is created
 * again. parts() reaches the inner screen set through the PartTiles widget of the active top
 * screen, so it only works while Parts is the active screen.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.screensets.Inspections;
import com.pelrolio.agentry.standin.ScreenSetPeer;
import com.pelrolio.agentry.standin.TileScreenSetPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileScreenSetWidgetTest
{
	static ScreenSetPeer parts()
	{
		return ((TileScreenSetPeer) Inspections.top().active().widget("PartTiles")).tileSet();
	}

	@Test
	public void aTileScreenSetShowsItsEnabledScreensAsTabsInsideTheScreen()
	{
		Device device = Inspections.open();
		device.click("Parts");
		assertTrue(device.texts().contains("Motor"));
		// Pump has no tab, while Motor is shown first with its M-7.
		assertFalse(device.texts().contains("Pump"));
		assertTrue(device.texts().contains("M-7"));
		device.click("Valve");
		assertEquals("Valve", parts().active().getInternalName());
		assertTrue(device.texts().contains("V-2"));
	}

	@Test
	public void theTabShownIsShownAgainWhenTheActivityIsMadeAgain()
	{
		Device device = Inspections.open();
		device.click("Parts");
		device.click("Valve");
		// After recreate, the outer active screen and the inner Valve tab are both expected back,
		// and Motor's M-7 is no longer shown.
		device.recreate();
		assertEquals("Parts", Inspections.top().active().getInternalName());
		assertEquals("Valve", parts().active().getInternalName());
		assertTrue(device.texts().contains("V-2"));
		assertFalse(device.texts().contains("M-7"));
	}
}
