/*
 * Drives the integer and decimal edit fields of the Numbers screen and checks what reaches the
 * core as pending changes. The first test types into Count, negates it with a typed minus, uses
 * the special-value button, and enters a comma decimal into Offset. The second test feeds values
 * outside the limits, blanks and non-numbers. It checks the message shown and whether the field
 * keeps or restores its text.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.standin.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumericEditWidgetsTest
{
	@Test
	public void numbersTypedReachTheCoreMinusNegatesCommaIsTheDecimalPointAndTheSpecialValueButtonWorks()
	{
		Device device = Fields.open();
		device.click("Numbers");
		EditText count = Fields.view(device, "Count", EditText.class);
		assertTrue(Fields.widget(device, "Count") instanceof IntegerEditWidget);
		assertEquals("4", count.getText().toString());
		Fields.enter(device, count, "8");
		assertEquals("8", Fields.pending("Numbers", "Count"));
		count.requestFocus();
		// A minus appended to 8 turns the text into -8 rather than 8-, but the core only sees it
		// after the Done editor action and a pump.
		count.getText().append("-");
		assertEquals("-8", count.getText().toString());
		count.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		device.pump();
		assertEquals("-8", Fields.pending("Numbers", "Count"));

		count.requestFocus();
		device.pump();
		// With Count focused, the Unknown button gives the core -1 while the field shows the
		// button's text instead of a number.
		device.click("Unknown");
		assertEquals("-1", Fields.pending("Numbers", "Count"));
		assertEquals("Unknown", count.getText().toString());

		EditText offset = Fields.view(device, "Offset", EditText.class);
		assertTrue(Fields.widget(device, "Offset") instanceof DecimalEditWidget);
		// The comma is taken as the decimal point: the core gets 2.5 and the field shows it again
		// with two decimals, as 2.50.
		Fields.enter(device, offset, "2,5");
		assertEquals("2.5", Fields.pending("Numbers", "Offset"));
		assertEquals("2.50", offset.getText().toString());
	}

	@Test
	public void theCoreRefusesNumbersOutsideTheLimitsAndBlankWhereRequired()
	{
		Device device = Fields.open();
		device.click("Numbers");
		EditText count = Fields.view(device, "Count", EditText.class);
		// 250 is over the limit of 100, so the message shows and the field goes back to its
		// previous 4.
		Fields.enter(device, count, "250");
		assertTrue(device.texts().contains("Count must be at most 100."));
		assertEquals("4", count.getText().toString());
		Fields.enter(device, count, "-11");
		assertTrue(device.texts().contains("Count must be at least -10."));
		// A blank Count is allowed: its key is in the pending changes, but with a null value.
		Fields.enter(device, count, "");
		assertTrue(Core.get().session().pendingChanges().containsKey("Fields.Numbers.Count"));
		assertEquals(null, Fields.pending("Numbers", "Count"));
		assertEquals("", count.getText().toString());

		EditText tag = Fields.view(device, "Tag", EditText.class);
		tag.requestFocus();
		// Unlike on Count, a minus on Tag leaves 7 unchanged, and each later refusal of a blank, 0
		// or 3.5 also leaves the field at 7.
		tag.getText().append("-");
		assertEquals("7", tag.getText().toString());
		Fields.enter(device, tag, "");
		assertTrue(device.texts().contains("Tag is required."));
		Fields.enter(device, tag, "0");
		assertTrue(device.texts().contains("Tag must be at least 1."));
		Fields.enter(device, tag, "3.5");
		assertTrue(device.texts().contains("\"3.5\" is not a number for Tag."));
		assertEquals("7", tag.getText().toString());

		EditText offset = Fields.view(device, "Offset", EditText.class);
		// -50.5 is under the limit of -50, so no pending change for Offset is kept at all.
		Fields.enter(device, offset, "-50,5");
		assertTrue(device.texts().contains("Offset must be at least -50."));
		assertTrue(!Core.get().session().pendingChanges().containsKey("Fields.Numbers.Offset"));
	}
}
