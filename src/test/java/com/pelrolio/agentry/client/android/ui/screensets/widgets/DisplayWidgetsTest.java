/*
 * Checks that the display fields on the first screen show the core's values in their formats, and
 * that a hyperlink label opens its action's overlay.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertTrue;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.screensets.OverlayScreenSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DisplayWidgetsTest
{
	@Test
	public void displayFieldsShowTheCoresValuesInTheirFormatsAndAHyperlinkLabelRunsItsAction()
	{
		Device device = Fields.open();
		// Joining the texts with | makes the check below require the labels and values to appear
		// next to each other and in this order; on failure, the assertion message prints all the
		// texts.
		String texts = String.join("|", device.texts());
		assertTrue(texts, texts.contains(String.join("|", Arrays.asList("Cabinet 17 survey", "Take photos", "Order", "4711",
				"Quantity", "12", "Weight", "2.50", "Asset", "100234", "Due", "31 May 2024", "Start", "08:30", "Arrived",
				"05/31/2024 09:15", "Travel", "1:30:00", "Safe", "Yes"))));
		assertTrue(Fields.widget(device, "4711") instanceof TextDisplayWidget);
		assertTrue(Fields.widget(device, "Cabinet 17 survey") instanceof LabelDisplayWidget);

		// Take photos is the hyperlink label, and its action opens an overlay screen set.
		device.click("Take photos");
		assertTrue(device.front() instanceof OverlayScreenSetActivity);
		assertTrue(device.texts().toString(), device.texts().contains("No photo yet"));
	}
}
