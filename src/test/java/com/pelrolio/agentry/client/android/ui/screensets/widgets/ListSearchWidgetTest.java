/*
 * Tests the list search widget on the Lists module's Pickers tab. Tapping the selected text opens
 * a dialog, where a filter type spinner and a search field narrow the rows. Done keeps the tapped
 * row, and Cancel keeps the earlier value. rows() builds each row fresh and joins its column
 * texts, so whole rows compare as strings. Picks are checked through the core's pending change for
 * Pickers.Order.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListSearchWidgetTest
{
	/** The rows of the search dialog's list, each as its columns' texts joined by "|". */
	static List<String> rows(ListSearchWidget search)
	{
		ListView list = search.getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			// A null convertView makes the adapter build a new row, so rows that are off screen
			// are counted too; every child is cast to TextView.
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			StringBuilder text = new StringBuilder();
			for (int c = 0; c < row.getChildCount(); c++)
			{
				// The separator goes only between columns: four columns give "4713|Harbour
				// Street|3|2025-03-21".
				text.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
			}
			rows.add(text.toString());
		}
		return rows;
	}

	@Test
	public void theSearchDialogFiltersTheRowsByTheFilterTypeAndDonePicksTheTappedRow()
	{
		Device device = Device.start();
		Lists.open(device, "Pickers");
		ListSearchWidget search = Lists.first(device, ListSearchWidget.class);
		device.click(search.getSelectedText());
		assertEquals(6, rows(search).size());
		// The filter type spinner lives in the dialog's _top view; "Site contains" makes "street"
		// match on the site column.
		Lists.pick(device, (Spinner) search.getDialog()._top.findViewById(R.id.list_search_filter_type_spinner), "Site contains");
		device.type(search.getSearchField(), "street");
		assertEquals(List.of("4713|Harbour Street|3|2025-03-21"), rows(search));
		Lists.tapRow(device, "Harbour Street");
		device.click("Done");
		assertEquals("4713", search.getSelectedText().getText().toString());
		assertEquals("4713", Lists.change("Pickers.Order"));
		device.click(search.getSelectedText());
		// The search text survives closing the dialog and shows again when it reopens.
		assertEquals("street", search.getSearchField().getText().toString());
	}

	@Test
	public void specialPicksTheSpecialValueAndCancelLeavesTheValue()
	{
		Device device = Device.start();
		Lists.open(device, "Pickers");
		ListSearchWidget search = Lists.first(device, ListSearchWidget.class);
		device.click(search.getSelectedText());
		device.click("No order");
		assertEquals("No order", search.getSelectedText().getText().toString());
		// The special value shows as "No order" but reaches the core as NONE.
		assertEquals("NONE", Lists.change("Pickers.Order"));
		device.click(search.getSelectedText());
		device.type(search.getSearchField(), "12");
		// Under the starting filter type, "12" matches no row.
		assertEquals(List.of(), rows(search));
		device.type(search.getSearchField(), "4712");
		Lists.tapRow(device, "Mill Lane");
		// Cancel drops the tapped Mill Lane row, so both the label and the pending change stay at
		// the special value.
		device.click("Cancel");
		assertEquals("No order", search.getSelectedText().getText().toString());
		assertEquals("NONE", Lists.change("Pickers.Order"));
	}
}
