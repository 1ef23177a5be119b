/*
 * Sets date, time and date-and-time fields on the Dates screen through the slider dialog, then
 * checks both the pending value in the core and the text shown. The second test checks that the
 * core's limits reject out-of-range dates and that the special-value button stores its value.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateEditWidgetsTest
{
	@Test
	public void theDateAndTimeSlidersGiveTheCoreADateATimeAndADateAndTime()
	{
		Device device = Fields.open();
		device.click("Dates");
		assertTrue(Fields.widget(device, "Due") instanceof DateEditWidget);
		device.click("05/31/2024");
		Fields.pick(R.id.dateSliderYear, 2025);
		// The month slider counts from 0, so a value of 2 gives month 03 in the stored value.
		Fields.pick(R.id.dateSliderMonth, 2);
		Fields.pick(R.id.dateSliderDay, 15);
		device.click("Done");
		assertEquals("03/15/2025", Fields.pending("Dates", "Due"));
		assertTrue(device.texts().contains("03/15/2025"));

		assertTrue(Fields.widget(device, "Start") instanceof TimeEditWidget);
		device.click("08:30");
		// For a time-only field the dialog hides the date pane.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dateSliderDatePane).getVisibility());
		Fields.pick(R.id.dateSliderHour, 14);
		Fields.pick(R.id.dateSliderMinute, 5);
		Fields.pick(R.id.dateSliderSecond, 30);
		device.click("Done");
		// The stored time keeps its seconds, 14:05:30, while the field shows only hours and
		// minutes.
		assertEquals("14:05:30", Fields.pending("Dates", "Start"));
		assertTrue(device.texts().contains("14:05"));

		assertTrue(Fields.widget(device, "Arrived") instanceof TimeAndDateEditWidget);
		device.click("Not yet");
		Fields.pick(R.id.dateSliderYear, 2024);
		Fields.pick(R.id.dateSliderMonth, 5);
		Fields.pick(R.id.dateSliderDay, 3);
		// The Time button switches the dialog from the date page to the time page; the date picks
		// made before it are kept and appear in the stored value.
		device.click("Time");
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.timeButton)).isChecked());
		Fields.pick(R.id.dateSliderHour, 7);
		Fields.pick(R.id.dateSliderMinute, 45);
		Fields.pick(R.id.dateSliderSecond, 0);
		device.click("Done");
		// Month 5 from the zero-based slider becomes 06.
		assertEquals("06/03/2024 07:45:00", Fields.pending("Dates", "Arrived"));
		assertTrue(device.texts().contains("06/03/2024 07:45"));
	}

	@Test
	public void theCoreRefusesDatesOutsideTheLimitsAndTakesTheSpecialValue()
	{
		Device device = Fields.open();
		device.click("Dates");
		device.click("05/31/2024");
		Fields.pick(R.id.dateSliderYear, 2026);
		device.click("Done");
		// A rejected year shows the limit message and leaves the field at its old value.
		assertTrue(device.texts().contains("Due must be at most 12/31/2025."));
		assertTrue(device.texts().contains("05/31/2024"));
		device.click("05/31/2024");
		Fields.pick(R.id.dateSliderYear, 2023);
		device.click("Done");
		assertTrue(device.texts().contains("Due must be at least 01/01/2024."));

		device.click("05/31/2024");
		// The Open-ended button stores its fixed value at once, without Done. It shows its label
		// instead of a date and clears the earlier limit message.
		device.click("Open-ended");
		assertEquals("12/31/9999", Fields.pending("Dates", "Due"));
		assertTrue(device.texts().contains("Open-ended"));
		assertTrue(!device.texts().contains("Due must be at least 01/01/2024."));
	}
}
