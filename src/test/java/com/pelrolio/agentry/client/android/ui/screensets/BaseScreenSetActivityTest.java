/*
 * Robolectric tests of leaving and validating a screen set, run on the inspection screen. Back
 * saves the open transaction with the typed change and removes the screen set from the session.
 * When a required field is blank, back is refused with a toast, and the field's screen and focus
 * come back. Input that the core refuses is reverted after a toast. Input that raises a warning is
 * reverted or kept depending on the answer given.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.ScreenSetPeer;
import com.pelrolio.agentry.standin.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenSetActivityTest
{
	@Test
	public void backSavesTheOpenTransactionAndEndsTheScreenSet()
	{
		Device device = Inspections.open();
		TabbedScreenSetActivity activity = (TabbedScreenSetActivity) device.front();
		ScreenSetPeer inspection = Inspections.top();
		device.type(Inspections.field(device, "Remarks"), "Seal replaced");
		// Moves the focus off Remarks before back, so that the field has been left like a user
		// would leave it.
		Inspections.field(device, "Title").requestFocus();
		activity.onBackPressed();
		device.pump();
		assertTrue(activity.isFinishing());
		// A finished screen set is gone from the session's list.
		assertFalse(Core.get().session().screenSets().contains(inspection));
		List<Transaction> transactions = Core.get().session().transactions();
		// The saved transaction is the last one in the session's list.
		Transaction saved = transactions.get(transactions.size() - 1);
		assertEquals("Inspection", saved.name());
		assertEquals(Transaction.State.SAVED, saved.state());
		assertEquals("Seal replaced", saved.changes().get("Inspections.Inspection.Remarks"));
	}

	@Test
	public void backIsRefusedWhileARequiredFieldIsBlankAndTheFieldGetsTheFocus()
	{
		Device device = Inspections.open();
		TabbedScreenSetActivity activity = (TabbedScreenSetActivity) device.front();
		device.type(Inspections.field(device, "Reading"), "12");
		// Moves to the Readings screen, so the refusal must switch back to the screen holding
		// Remarks.
		device.click("Readings");
		activity.onBackPressed();
		device.pump();
		assertFalse(activity.isFinishing());
		assertEquals("Remarks needs a value.", ShadowToast.getTextOfLatestToast());
		assertEquals("Inspection", Inspections.top().active().getInternalName());
		// The focus lands inside the Remarks field's parent view.
		assertTrue(((View) Inspections.field(device, "Remarks").getParent()).hasFocus());
	}

	@Test
	public void aFieldsInputTheCoreRefusesShowsAToastAndAWarningAsksWhetherToKeepIt()
	{
		Device device = Inspections.open();
		EditText reading = Inspections.field(device, "Reading");
		device.type(reading, "12");
		// Leaving the field is what submits the typed value, so each new value is followed by a
		// focus change and a pump.
		Inspections.field(device, "Title").requestFocus();
		device.type(reading, "twelve");
		Inspections.field(device, "Title").requestFocus();
		device.pump();
		assertEquals("A reading is a whole number.", ShadowToast.getTextOfLatestToast());
		// "twelve" is refused, and the field goes back to its last accepted value, 12.
		assertEquals("12", reading.getText().toString());

		// 120000 passes the type check but raises a warning, and "Change It" reverts the field to
		// 12.
		device.answerLater("Change It");
		device.type(reading, "120000");
		Inspections.field(device, "Title").requestFocus();
		device.pump();
		assertEquals("12", reading.getText().toString());

		device.answerLater("Keep It");
		device.type(reading, "120000");
		Inspections.field(device, "Title").requestFocus();
		device.pump();
		assertEquals("120000", reading.getText().toString());
		// Keeping the value also updates the widget's field value on the active screen, not only
		// the text in the view.
		assertEquals("120000", Inspections.top().active().widget("Reading").fieldValue());
	}
}
