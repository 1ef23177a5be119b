/*
 * Tests the list tile widget on the Lists module's Visits tab, where each visit shows as a tile
 * under its town's section. The tests reach into the widget's fields directly: _addButton,
 * _adapter, _list, _searchField, _searchButton and _barcodeScan. The helper field finds an inline
 * tile's edit text by its TextEditWidget label. Lists.settle idles the main looper between steps,
 * so delayed layout is done before texts or counts are read. The scan test sets a scanner frame
 * and clears it in finally, because the system property outlives the test.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.OverlayScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListTileWidgetTest
{
	@Test
	public void visitsShowAsTilesInTownSectionsAndATapPicksOneAndRunsItsAction()
	{
		Device device = Device.start();
		Lists.open(device, "Visits");
		List<String> texts = device.texts();
		// This slice runs from the first section header to the last expected tile, with the
		// Customer and Visit labels dropped; what remains is each header followed by its tiles'
		// lines.
		assertEquals(List.of("Ashford", "Ann Baker", "V-101 at 09:00", "Eva Frost", "V-103 at 13:00", "Bexley", "Carl Dunn"),
				texts.subList(texts.indexOf("Ashford"), texts.indexOf("Carl Dunn") + 1).stream().filter(t -> !t.equals("Customer") && !t.equals("Visit")).toList());
		device.click("Eva Frost");
		// The tap picks V-103 and its action opens an overlay screen; Back returns to the tabbed
		// set, where "Dog on site" must then be found.
		assertEquals("V-103", Lists.change("Visits.Visits"));
		device.waitFor(OverlayScreenSetActivity.class).onBackPressed();
		device.waitFor(TabbedScreenSetActivity.class);
		Lists.settle(device);
		device.find("Dog on site");
	}

	/** The edit fields of the open inline tile, by their labels. */
	static EditText field(Device device, String label)
	{
		for (TextEditWidget widget : Lists.all(device, TextEditWidget.class))
		{
			// contentEquals compares the label's CharSequence directly, and the first widget with
			// a matching label wins.
			if (label.contentEquals(widget._labelView.getText()))
			{
				return widget.findViewById(R.id.edit_text_for_string_integer_decimal);
			}
		}
		// An unknown label fails the test at once instead of returning null.
		throw new AssertionError("no field " + label);
	}

	@Test
	public void inlineAddAndEditTilesSaveIntoTheRowsUnlessARequiredFieldIsEmpty()
	{
		Device device = Device.start();
		Lists.open(device, "Visits");
		ListTileWidget tiles = Lists.first(device, ListTileWidget.class);
		device.click(tiles._addButton);
		device.type(field(device, "Customer"), "Kim Lowe");
		device.click("Save");
		// Visit, Town and Time are still empty, so Save is refused and the tile stays in add mode.
		assertTrue(tiles.inAddMode());
		device.type(field(device, "Visit"), "V-106");
		device.type(field(device, "Town"), "Bexley");
		device.type(field(device, "Time"), "11:00");
		device.click("Save");
		assertFalse(tiles.inAddMode());
		// The new row's pending change is keyed by its Visit value, V-106.
		assertEquals("Kim Lowe", Lists.change("Visits.Visits.V-106.Customer"));
		Lists.settle(device);
		List<String> texts = device.texts();
		// The adapter starts with 5 tiles, so the saved add makes 6.
		assertEquals(6, tiles._adapter.getCount());
		assertEquals(texts.indexOf("Ida Jones") + 4, texts.indexOf("Kim Lowe"));
		// A long press opens the tile in inline edit mode.
		Lists.longPress(device, "Ann Baker");
		Lists.settle(device);
		assertTrue(tiles.inEditMode());
		device.type(field(device, "Time"), "09:45");
		device.click("Save");
		Lists.settle(device);
		assertFalse(tiles.inEditMode());
		device.find("V-101 at 09:45");
		assertEquals("09:45", Lists.change("Visits.Visits.V-101.Time"));
	}

	/** Under native graphics, where the tile's field really holds the focus as Back is pressed. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backCancelsAnOpenInlineAddOrEditTileAndStaysOnTheScreen()
	{
		Device device = Device.start();
		TabbedScreenSetActivity set = Lists.open(device, "Visits");
		ListTileWidget tiles = Lists.first(device, ListTileWidget.class);
		device.click(tiles._addButton);
		device.type(field(device, "Customer"), "Kim Lowe");
		// Back goes to the activity while a tile is open; the test expects it to close the tile
		// and leave the activity running.
		set.onBackPressed();
		Lists.settle(device);
		assertFalse(tiles.inAddMode());
		assertFalse(set.isFinishing());
		assertFalse(device.texts().contains("Save"));
		Lists.longPress(device, "Ann Baker");
		device.type(field(device, "Customer"), "Ann Cole");
		set.onBackPressed();
		Lists.settle(device);
		assertFalse(tiles.inEditMode());
		assertFalse(set.isFinishing());
		device.find("Ann Baker");
		assertEquals(5, tiles._adapter.getCount());
		// Neither the cancelled add nor the cancelled edit leaves a pending change.
		assertEquals(null, Lists.change("Visits.Visits.new.Customer"));
		assertEquals(null, Lists.change("Visits.Visits.V-101.Customer"));
	}

	@Test
	public void theIndexGivesTheSectionsAndTheSearchLineShowsTheTilesThatHaveTheText()
	{
		Device device = Device.start();
		Lists.open(device, "Visits");
		ListTileWidget tiles = Lists.first(device, ListTileWidget.class);
		assertTrue(tiles._list.isFastScrollIndexBarEnabled());
		assertArrayEquals(new Object[] {"Ashford", "Bexley", "Croydon"}, tiles._adapter.getSections());
		// Ashford holds positions 0 and 1 and Bexley holds 2 and 3, so section 2, Croydon, starts
		// at 4, and position 3 belongs to section 1.
		assertEquals(4, tiles._adapter.getPositionForSection(2));
		assertEquals(1, tiles._adapter.getSectionForPosition(3));
		device.click(tiles._searchButton);
		device.type(tiles._searchField, "ash");
		Lists.settle(device);
		// While search text is set, the index bar is off; "ash" matches 2 tiles, each shown with
		// its town in brackets.
		assertFalse(tiles._list.isFastScrollIndexBarEnabled());
		assertEquals("2", ((android.widget.TextView) tiles.findViewById(R.id.searchCount)).getText().toString());
		device.find("Ann Baker (Ashford)");
		device.click("Eva Frost (Ashford)");
		device.waitFor(OverlayScreenSetActivity.class).onBackPressed();
		device.waitFor(TabbedScreenSetActivity.class);
		Lists.settle(device);
		assertEquals("V-103", Lists.change("Visits.Visits"));
		device.find("Dog on site");
		// After the overlay returns, the index bar is enabled again.
		assertTrue(tiles._list.isFastScrollIndexBarEnabled());
	}

	@Test
	public void aToolbarScanShowsOnlyTheTilesWithTheScannedValueAndLocksTheSearch() throws Exception
	{
		// The scanner frame has to be set before the device starts.
		Lists.scanner("V-104");
		try
		{
			Device device = Device.start();
			TabbedScreenSetActivity set = Lists.open(device, "Visits");
			ListTileWidget tiles = Lists.first(device, ListTileWidget.class);
			device.click(tiles._barcodeScan);
			device.waitFor(TabbedScreenSetActivity.class);
			Lists.settle(device);
			assertEquals(1, tiles._adapter.getCount());
			device.find("Gus Hale");
			assertEquals("V-104", ((android.widget.TextView) set.findViewById(R.id.scanFilter)).getText().toString());
			// The search button is disabled while a scan filter is active, and clearing the filter
			// brings back all 5 tiles.
			assertFalse(tiles._searchButton.isEnabled());
			device.click(set.findViewById(R.id.clearScanFilter));
			assertEquals(5, tiles._adapter.getCount());
			assertTrue(tiles._searchButton.isEnabled());
		}
		finally
		{
			Lists.noScanner();
		}
	}
}
