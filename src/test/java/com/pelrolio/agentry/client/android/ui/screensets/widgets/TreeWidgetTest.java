/*
 * Checks the tree picker on the Pickers screen. Its pop-up button opens a tree that expands one
 * level at a time, and Done picks only a node at the selection depth. Reopening the tree expands
 * it down to the picked node and marks that node, and a search keeps only matching nodes and the
 * nodes above them. rows() turns the tree adapter into a text outline so a whole tree state can be
 * compared as one list. toggle() clicks a row's marker rather than its label, because the tests
 * click labels to select nodes.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pl.polidea.treeview.TreeViewList;

@RunWith(RobolectricTestRunner.class)
public class TreeWidgetTest
{
	/** The tree's rows: each label after its marker ("+" collapsed, "-" expanded), indented two spaces a level below the top. */
	static List<String> rows(Device device)
	{
		TreeViewList tree = Lists.first(device, TreeViewList.class);
		List<String> rows = new ArrayList<>();
		// Each row is built fresh from the adapter with no view to reuse, so the outline follows
		// the adapter's current state and not whatever rows are on screen.
		for (int i = 0; i < tree.getAdapter().getCount(); i++)
		{
			android.view.ViewGroup row = (android.view.ViewGroup) tree.getAdapter().getView(i, null, tree);
			String marker = ((TextView) row.getChildAt(0)).getText().toString();
			String label = ((TextView) row.getChildAt(1).findViewById(R.id.label)).getText().toString();
			// The level is the row's left padding counted in 16dp steps: at density 1.5, padding
			// 48 gives 48 / 24 = 2, which means one two-space indent. Top rows must come out as
			// level 1, because a level of 0 would pass -1 to repeat, which throws.
			int level = Math.round(row.getPaddingLeft() / (16 * device.front().getResources().getDisplayMetrics().density));
			// An empty marker means a leaf, so no marker and no space come before its label.
			rows.add("  ".repeat(level - 1) + (marker.isEmpty() ? "" : marker + " ") + label);
		}
		return rows;
	}

	/** Expands or collapses the node with the label, with its row's marker. */
	static void toggle(Device device, String label)
	{
		View row = Lists.row(device, label);
		// Child 0 is the marker view; a click on the label would select the node instead of
		// toggling it.
		device.click(((android.view.ViewGroup) row).getChildAt(0));
	}

	static Button button(Device device)
	{
		return Lists.first(device, TreeWidget.class).findViewById(R.id.pop_up_button);
	}

	@Test
	public void theTreeExpandsLevelByLevelAndDonePicksANode()
	{
		Device device = Device.start();
		Lists.open(device, "Pickers");
		device.click(button(device));
		assertEquals(List.of("+ North", "+ South"), rows(device));
		toggle(device, "North");
		toggle(device, "Ashford Exchange");
		assertEquals(List.of("- North", "  - Ashford Exchange", "    Cabinet 12", "    Cabinet 14", "  + Bexley Exchange", "+ South"), rows(device));
		device.click("Cabinet 14");
		device.click("Done");
		assertEquals("Cabinet 14", button(device).getText().toString());
		assertEquals("Cabinet 14", Lists.change("Pickers.Location"));
	}

	@Test
	public void onlyANodeAtTheSelectionDepthIsPickedAndTheTreeOpensOnThePickedNode()
	{
		Device device = Device.start();
		Lists.open(device, "Pickers");
		device.click(button(device));
		toggle(device, "South");
		// Croydon Exchange is above the selection depth, so Done records no change for
		// Pickers.Location.
		device.click("Croydon Exchange");
		device.click("Done");
		assertEquals(null, Lists.change("Pickers.Location"));
		device.click(button(device));
		toggle(device, "South");
		toggle(device, "Croydon Exchange");
		device.click("Cabinet 9");
		device.click("Done");
		assertEquals("Cabinet 9", Lists.change("Pickers.Location"));
		device.click(button(device));
		// Reopening expands South and Croydon Exchange down to Cabinet 9, and Cabinet 9's label
		// carries the selected background.
		assertEquals(List.of("+ North", "- South", "  - Croydon Exchange", "    Cabinet 7", "    Cabinet 9"), rows(device));
		assertEquals(R.drawable.list_item_selected,
				org.robolectric.Shadows.shadowOf(Lists.row(device, "Cabinet 9").findViewById(R.id.label).getBackground()).getCreatedFromResId());
		// Collapsing South hides everything below it; Cancel then leaves the earlier pick of
		// Cabinet 9 on the button.
		toggle(device, "South");
		assertEquals(List.of("+ North", "+ South"), rows(device));
		device.click("Cancel");
		assertEquals("Cabinet 9", button(device).getText().toString());
	}

	@Test
	public void aSearchShowsOnlyTheNodesThatHaveTheTextAndThoseAboveThem()
	{
		Device device = Device.start();
		Lists.open(device, "Pickers");
		device.click(button(device));
		// The search text is lower case yet matches Cabinet 12 and Cabinet 14. South, and Bexley
		// Exchange under North, drop out, while North and Ashford Exchange stay as the nodes above
		// the matches.
		device.type((EditText) Lists.first(device, TreeViewList.class).getRootView().findViewById(R.id.searchText), "cabinet 1");
		device.click(Lists.first(device, TreeViewList.class).getRootView().findViewById(R.id.searchButton));
		assertEquals(List.of("+ North"), rows(device));
		toggle(device, "North");
		toggle(device, "Ashford Exchange");
		assertEquals(List.of("- North", "  - Ashford Exchange", "    Cabinet 12", "    Cabinet 14"), rows(device));
		assertFalse(rows(device).contains("South"));
	}
}
