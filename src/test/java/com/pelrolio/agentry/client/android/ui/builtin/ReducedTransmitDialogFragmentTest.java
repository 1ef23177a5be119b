/*
 * Robolectric test of the progress shown during a "Send Now" transmit. The text "Transmitting…"
 * appears over the screen set and stays until the transmit store is released. After that the
 * entered change arrives in the store's first upload over the "LAN" connection.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.WorkOrder;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import store.TransmitStore;

@RunWith(RobolectricTestRunner.class)
public class ReducedTransmitDialogFragmentTest
{
	@Test
	public void aReducedTransmitShowsOverTheScreenUntilTheCoreIsDone()
	{
		Device device = WorkOrder.open();
		WorkOrder.enter(device, "Remarks", "Fan replaced");
		// Holding the store keeps the transmit from finishing, so the progress text can be seen
		// before it goes.
		TransmitStore.hold(true);
		device.menu("Send Now");
		device.pumpUntil(() -> device.texts().contains("Transmitting…"));
		// The progress shows over the screen set without another activity coming to the front.
		assertTrue(device.front() instanceof TabbedScreenSetActivity);

		// Releasing the hold lets the transmit finish, and the progress text then disappears.
		TransmitStore.hold(false);
		device.pumpUntil(() -> !device.texts().contains("Transmitting…"));
		assertEquals("Fan replaced", TransmitStore.uploads().get(0).changes.get("WorkOrders.Order.Remarks"));
		assertEquals("LAN", TransmitStore.uploads().get(0).config);
	}
}
