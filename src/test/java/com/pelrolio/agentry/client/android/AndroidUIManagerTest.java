/*
 * Checks that a message or input prompt the core raises through the UI manager waits for an answer
 * queued beforehand with answerLater, and that the answer steers the core: Stay keeps the screen
 * set, Close removes it and finishes its activity, OK carries the typed title into the core and
 * the screen, and Cancel leaves the title as it was.
 */
package com.pelrolio.agentry.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.screensets.Inspections;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.ScreenSetPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidUIManagerTest
{
	@Test
	public void aMessageTheCoreShowsWaitsForTheUserAndTheAnswerDecidesWhatTheCoreDoes()
	{
		Device device = Inspections.open();
		TabbedScreenSetActivity activity = (TabbedScreenSetActivity) device.front();
		ScreenSetPeer inspection = Inspections.top();
		// Queued before the menu item, since the message waits for this answer while menu() runs.
		device.answerLater("Stay");
		device.menu("Close");
		assertTrue(Core.get().session().screenSets().contains(inspection));
		// Stay keeps both the core's screen set and its activity.
		assertFalse(activity.isFinishing());
		device.answerLater("Close");
		device.menu("Close");
		assertFalse(Core.get().session().screenSets().contains(inspection));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anInputPromptShowsTheCoresOkAndCancelLabelsAndTheTypedTextReachesTheCore()
	{
		Device device = Inspections.open();
		// The first value is typed into the prompt and the second picks the button.
		device.answerLater("Pump station 8", "OK");
		device.menu("Rename");
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("OK", ((TextView) prompt.findViewById(R.id.dialog_ok)).getText().toString());
		assertEquals("Cancel", ((TextView) prompt.findViewById(R.id.dialog_cancel)).getText().toString());
		assertEquals("Pump station 8", Inspections.top().active().widget("Title").fieldValue());
		// The new title shows in the core's field and in the on-screen widget.
		assertEquals("Pump station 8", Inspections.field(device, "Title").getText().toString());

		device.answerLater("Pump station 9", "Cancel");
		device.menu("Rename");
		// Cancel leaves the earlier title in the core even though text was typed.
		assertEquals("Pump station 8", Inspections.top().active().widget("Title").fieldValue());
	}
}
