/*
 * Checks the Contact tile on the inspections screens. Editing a tile field and then moving focus
 * shows the navigation bar with Save and Discard. Discard puts the old values back and cancels the
 * tile's transaction, while Save records it as saved together with its changes. tile() gathers the
 * ContactTile transactions from the session in order, and the tests expect the discarded edit
 * first and the saved one second.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.Inspections;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TileEditWidgetTest
{
	/** The tile's transactions, in the order opened. */
	static List<Transaction> tile()
	{
		// Filters the session's transactions by the name ContactTile and keeps their order; the
		// list is empty when none has been opened.
		List<Transaction> tile = new ArrayList<>();
		for (Transaction transaction : Core.get().session().transactions())
		{
			if (transaction.name().equals("ContactTile"))
			{
				tile.add(transaction);
			}
		}
		return tile;
	}

	@Test
	public void anEditedTileOffersSaveAndDiscardAndTheCoreSavesOrPutsTheValuesBack()
	{
		Device device = Inspections.open();
		device.click("Contact");
		View bar = device.front().findViewById(R.id.navbar);
		assertEquals(View.GONE, bar.getVisibility());

		device.type(Inspections.field(device, "Name"), "B. Jones");
		// Typing alone leaves the bar gone; it shows only after focus moves to another field and
		// the device is pumped.
		Inspections.field(device, "Phone").requestFocus();
		device.pump();
		assertEquals(View.VISIBLE, bar.getVisibility());
		device.click("Discard");
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("A. Smith", Inspections.field(device, "Name").getText().toString());
		assertEquals(Transaction.State.CANCELLED, tile().get(0).state());

		device.type(Inspections.field(device, "Phone"), "555 0199");
		device.type(Inspections.field(device, "Email"), "smith@example.test");
		Inspections.field(device, "Name").requestFocus();
		device.pump();
		device.click("Save");
		assertEquals(View.GONE, bar.getVisibility());
		// Index 1 is the transaction opened after the discarded one at index 0.
		Transaction saved = tile().get(1);
		assertEquals(Transaction.State.SAVED, saved.state());
		assertEquals("555 0199", saved.changes().get("Inspections.Person.Phone"));
	}

	@Test
	public void saveIsRefusedWhileARequiredTileFieldIsBlank()
	{
		Device device = Inspections.open();
		device.click("Contact");
		device.type(Inspections.field(device, "Phone"), "555 0123");
		Inspections.field(device, "Name").requestFocus();
		device.pump();
		device.click("Save");
		// Save with Email blank shows a toast that names the field, leaves the transaction open,
		// and moves focus to the Email field's parent.
		assertEquals("Email needs a value.", ShadowToast.getTextOfLatestToast());
		assertEquals(Transaction.State.OPEN, tile().get(0).state());
		assertTrue(((View) Inspections.field(device, "Email").getParent()).hasFocus());
	}
}
