/*
 * Opens the Survey wizard from the Inspections set and checks its Back, Next and Finish buttons
 * against the core. A required field blocks Next, Finish saves the wizard's transaction, and
 * Cancel cancels it. openSurvey and last are the steps both tests share; last reads the newest
 * transaction in the session.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WizardScreenSetActivityTest
{
	static WizardScreenSetActivity openSurvey(Device device)
	{
		ViewGroup buttons = device.front().findViewById(R.id.buttonContainer);
		// Child 0 of the Inspection screen's button container is the action that starts the Survey
		// wizard.
		device.click(buttons.getChildAt(0));
		return device.waitFor(WizardScreenSetActivity.class);
	}

	static Transaction last()
	{
		List<Transaction> transactions = Core.get().session().transactions();
		// The newest transaction is the wizard's, because it is read right after the wizard
		// finishes or is cancelled.
		return transactions.get(transactions.size() - 1);
	}

	@Test
	public void theWizardStepsThroughItsScreensWithTheCoresButtonsAndFinishSavesAndEndsIt()
	{
		Device device = Inspections.open();
		WizardScreenSetActivity wizard = openSurvey(device);
		Button back = wizard.findViewById(R.id.wizard_screen_back_button);
		Button next = wizard.findViewById(R.id.wizard_screen_next_button);
		Button finish = wizard.findViewById(R.id.wizard_screen_finish_button);
		assertEquals("Back", back.getText().toString());
		assertEquals("Finish", finish.getText().toString());
		// On the first screen Back is disabled, and Finish stays disabled until the last screen.
		assertFalse(back.isEnabled());
		assertFalse(finish.isEnabled());

		// Place is empty, so Next is refused: a toast names the missing field, the wizard stays on
		// Location, and focus moves to the Place widget.
		device.click(next);
		assertEquals("Place needs a value.", ShadowToast.getTextOfLatestToast());
		assertEquals("Location", Inspections.top().active().getInternalName());
		View placeWidget = (View) device.find("Place").getParent();
		assertTrue(placeWidget.hasFocus());
		EditText place = placeWidget.findViewById(R.id.edit_text_for_string_integer_decimal);

		device.type(place, "Weir 3");
		device.click(next);
		assertEquals("Findings", Inspections.top().active().getInternalName());
		assertTrue(back.isEnabled());
		device.click(next);
		assertTrue(device.texts().contains("Check and finish the survey."));
		// On the third and last screen, Next is disabled and Finish is enabled.
		assertFalse(next.isEnabled());
		assertTrue(finish.isEnabled());
		device.click(finish);
		assertTrue(wizard.isFinishing());
		assertEquals(Transaction.State.SAVED, last().state());
		// The saved change is keyed by set, screen and field: Survey.Location.Place.
		assertEquals("Weir 3", last().changes().get("Survey.Location.Place"));
	}

	@Test
	public void cancelCancelsTheWizardsTransactionAndEndsIt()
	{
		Device device = Inspections.open();
		WizardScreenSetActivity wizard = openSurvey(device);
		device.type((EditText) ((View) device.find("Place").getParent()).findViewById(R.id.edit_text_for_string_integer_decimal), "Weir 4");
		// Moving past Location first shows that Cancel also drops values typed on an earlier
		// screen.
		device.click(wizard.findViewById(R.id.wizard_screen_next_button));
		device.click("Cancel");
		assertTrue(wizard.isFinishing());
		assertEquals(Transaction.State.CANCELLED, last().state());
		// After the cancel, no pending change for Place remains and the Inspections set is in
		// front again.
		assertNull(Core.get().session().pendingChanges().get("Survey.Location.Place"));
		assertTrue(device.front() instanceof TabbedScreenSetActivity);
	}
}
