/*
 * Sets duration fields on the Durations screen through the slider dialog and through a
 * decimal-hours text field. Each step checks the pending value in seconds and the text shown. The
 * second test covers limits, a decimal comma and the special-value button.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DurationEditWidgetsTest
{
	@Test
	public void theDurationSliderSetsHoursMinutesAndSecondsInTheFieldsFormat()
	{
		Device device = Fields.open();
		device.click("Durations");
		assertTrue(Fields.widget(device, "Drive") instanceof DurationEditWidget);
		device.click("1:15");
		assertEquals("Drive", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dateSliderTitle)).getText().toString());
		Fields.pick(R.id.dateSliderHour, 2);
		Fields.pick(R.id.dateSliderMinute, 30);
		device.click("Done");
		// 2 hours and 30 minutes reach the core as 2 x 3600 + 30 x 60 = 9000 seconds.
		assertEquals("9000", Fields.pending("Durations", "Drive"));
		assertTrue(device.texts().contains("2:30"));

		device.click("5:00");
		// The Pause field's format has no hours, so the hour column is hidden; 7 minutes 45
		// seconds is 7 x 60 + 45 = 465.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dateSliderHourColumn).getVisibility());
		Fields.pick(R.id.dateSliderMinute, 7);
		Fields.pick(R.id.dateSliderSecond, 45);
		device.click("Done");
		assertEquals("465", Fields.pending("Durations", "Pause"));
		assertTrue(device.texts().contains("7:45"));

		device.click("1:02:05");
		// The Work field shows seconds, so the seconds column is visible.
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.dateSliderSecondColumn).getVisibility());
		device.click("None");
		assertEquals("0", Fields.pending("Durations", "Work"));
		assertTrue(device.texts().contains("None"));
	}

	@Test
	public void decimalHoursReachTheCoreInSecondsWithinTheLimitAndTheSpecialValueButtonWorks()
	{
		Device device = Fields.open();
		device.click("Durations");
		EditText hours = Fields.view(device, "Hours", EditText.class);
		assertTrue(Fields.widget(device, "Hours") instanceof DurationDecimalEditWidget);
		assertEquals("1.50", hours.getText().toString());
		Fields.enter(device, hours, "2.25");
		// Decimal hours are converted to seconds: 2.25 x 3600 = 8100.
		assertEquals("8100", Fields.pending("Durations", "Hours"));
		Fields.enter(device, hours, "12");
		assertTrue(device.texts().contains("Hours must be at most 10.00."));
		// 12 is above the 10.00 limit, so the core refuses it and the text returns to the last
		// accepted value.
		assertEquals("2.25", hours.getText().toString());
		Fields.enter(device, hours, ".");
		// A lone "." shows the special-value label.
		assertEquals("Not worked", hours.getText().toString());

		// A comma works as the decimal point: 1,5 is 1.5 hours, or 5400 seconds.
		Fields.enter(device, hours, "1,5");
		assertEquals("5400", Fields.pending("Durations", "Hours"));
		Fields.enter(device, hours, "1");
		assertEquals("3600", Fields.pending("Durations", "Hours"));
		hours.requestFocus();
		device.pump();
		// Focus is put on the field and pumped before the special-value button is clicked; the
		// button stores 0 and shows its label.
		device.click("Not worked");
		assertEquals("0", Fields.pending("Durations", "Hours"));
		assertEquals("Not worked", hours.getText().toString());
	}
}
