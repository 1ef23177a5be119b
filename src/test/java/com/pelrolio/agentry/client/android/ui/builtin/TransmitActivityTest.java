/*
 * Robolectric tests of the transmit screen opened from a work order. Picking a connection in the
 * spinner starts the transmit with no press of Start. The test store records each upload with its
 * user, its connection and the entered changes, and afterwards the session's pending changes are
 * empty. Stop ends the transmit and keeps the changes pending, and Retry sends them once. Working
 * offline holds the transmit until Online is pressed. A transmit screen recreated by the system
 * still transmits and shows one OK button.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.R;
import com.jio.telco.workmanager.WorkOrder;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.standin.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import store.TransmitStore;

@RunWith(RobolectricTestRunner.class)
public class TransmitActivityTest
{
	/** Under native graphics, where the field typed last (the first on the screen) still holds the focus. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTransmitSendsTheEnteredChangesOverTheChosenConnection()
	{
		Device device = WorkOrder.open();
		WorkOrder.enter(device, "Remarks", "Fan replaced");
		WorkOrder.enter(device, "Serial", "CB-20931");
		device.menu("Transmit");
		device.waitFor(TransmitActivity.class);
		assertTrue(device.texts().contains("Select a connection"));
		// Start stays disabled until a connection has been picked.
		assertFalse(WorkOrder.<Button>view(device, R.id.startButton).isEnabled());

		// Picking spinner entry 1 starts the transmit by itself, and this entry is the one
		// recorded as "LAN".
		WorkOrder.pick(device, WorkOrder.view(device, R.id.config_spinner), 1);
		device.pumpUntil(() -> device.texts().contains("Transmit complete"));
		assertTrue(WorkOrder.<Button>view(device, R.id.okButton).isEnabled());
		TransmitStore.Upload upload = TransmitStore.uploads().get(0);
		assertEquals("TECH01", upload.user);
		assertEquals("LAN", upload.config);
		assertEquals(Map.of("WorkOrders.Order.Remarks", "Fan replaced", "WorkOrders.Order.Serial", "CB-20931"), upload.changes);
		// A completed transmit empties the session's pending changes.
		assertTrue(Core.get().session().pendingChanges().isEmpty());
		assertTrue("no E2E trace level set, no trace", TransmitStore.traces().isEmpty());

		device.click("OK");
		device.waitFor(TabbedScreenSetActivity.class);
	}

	@Test
	public void stopEndsTheTransmitAndItsAlertOffersRetryOrCancel()
	{
		Device device = WorkOrder.open();
		WorkOrder.enter(device, "Remarks", "Fan replaced");
		device.menu("Transmit");
		// The hold is set after the screen opens but before the pick, so the transmit stalls while
		// sending its single change.
		TransmitStore.hold(true);
		WorkOrder.pick(device, WorkOrder.view(device, R.id.config_spinner), 1);
		device.pumpUntil(() -> device.texts().contains("Sending changes: 1"));
		device.click("Stop");
		device.pumpUntil(() -> device.texts().contains("Retry"));
		// Joining the texts with newlines requires the stop line to come directly after the
		// progress line. The texts themselves serve as the failure message.
		assertTrue(device.texts().toString(), String.join("\n", device.texts()).contains("Sending changes: 1\nTransmit stopped"));
		// A stopped transmit keeps the changes pending for a later retry.
		assertFalse(Core.get().session().pendingChanges().isEmpty());

		TransmitStore.hold(false);
		device.click("Retry");
		// The wait also needs Retry to be gone, so it does not stop at the earlier alert.
		device.pumpUntil(() -> device.texts().contains("Transmit complete") && device.texts().contains("Retry") == false);
		// Exactly one upload shows that the stopped attempt recorded none and the retry sent the
		// change once.
		assertEquals(1, TransmitStore.uploads().size());
	}

	@Test
	public void workingOfflineHoldsTheTransmitUntilTheUserGoesOnline()
	{
		Device device = WorkOrder.open();
		device.menu("Transmit");
		device.waitFor(TransmitActivity.class);
		device.click("Offline");
		WorkOrder.pick(device, WorkOrder.view(device, R.id.config_spinner), 1);
		// While offline, even a picked connection leaves Start disabled and nothing is sent.
		assertFalse(WorkOrder.<Button>view(device, R.id.startButton).isEnabled());
		assertTrue(Core.get().session().offline());

		device.click("Online");
		// Going online finishes the held transmit without picking the connection again.
		device.pumpUntil(() -> device.texts().contains("Transmit complete"));
		assertFalse(Core.get().session().offline());
	}

	@Test
	public void aTransmitScreenMadeAgainByTheSystemStillTransmits()
	{
		Device device = WorkOrder.open();
		device.menu("Transmit");
		device.waitFor(TransmitActivity.class);
		// The screen is recreated before any pick, so the pick goes to the new instance.
		device.recreate();
		WorkOrder.pick(device, WorkOrder.view(device, R.id.config_spinner), 1);
		device.pumpUntil(() -> device.texts().contains("Transmit complete"));
		// Exactly one OK button shows that the recreated screen did not add its views twice.
		assertEquals(1, device.views(Button.class).stream().filter(button -> button.getId() == R.id.okButton).count());
	}
}
