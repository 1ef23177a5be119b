/*
 * Tests the list view widget on the Orders tab: a table with a special "No order" row first,
 * sortable headers, row tap and long press, a filter dialog, a scan filter, and columns the user
 * can widen and move. orders() builds each row fresh and reads its child at index 1, so tests
 * compare row order as a list. Gestures come from Lists. Results are checked through the core's
 * pending change for Orders.Orders and through the table's header and detail texts.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.OverlayScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListViewWidgetTest
{
	/** The first column of the list's rows, as its adapter shows them. */
	static List<String> orders(Device device)
	{
		ListView list = Lists.first(device, ListViewWidget.class).getListView();
		List<String> orders = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			// Child 1 is read as the first column; once Due is moved to the front, it holds dates
			// instead.
			orders.add(((TextView) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(1)).getText().toString());
		}
		return orders;
	}

	@Test
	public void theOrdersTableSortsOnAHeaderTapPicksARowAndRunsItsActionOnALongPress()
	{
		Device device = Device.start();
		TabbedScreenSetActivity set = Lists.open(device, "Orders");
		assertEquals("6 open orders", device.find("6 open orders").getText().toString());
		assertEquals(List.of("No order", "4711", "4712", "4713", "4714", "4715", "4716"), orders(device));
		Lists.touch(device, device.find("Priority"));
		assertEquals(List.of("No order", "4712", "4716", "4711", "4714", "4713", "4715"), orders(device));
		Lists.touch(device, device.find("Priority"));
		// Each tap on Priority flips the order, but "No order" stays first and the tied 4711 and
		// 4714 keep their relative order both ways.
		assertEquals(List.of("No order", "4715", "4713", "4711", "4714", "4712", "4716"), orders(device));
		Lists.tapRow(device, "4713");
		assertEquals("4713", Lists.change("Orders.Orders"));
		// A tap picks the row and shows "order: description" in the detail text.
		assertEquals("4713: Survey the duct route", ((TextView) set.findViewById(R.id.list_view_detail_text)).getText().toString());
		Lists.longPress(device, "4711");
		// A long press runs the row's action, which opens the "Order details" overlay.
		device.waitFor(OverlayScreenSetActivity.class);
		device.find("Order details");
		assertEquals("4711", Lists.change("Orders.Orders"));
	}

	@Test
	public void thePickedRowStaysPickedBelowTheSpecialValueRowWhenTheCoreReordersTheRows()
	{
		Device device = Device.start();
		Lists.open(device, "Orders");
		Lists.tapRow(device, "4713");
		Lists.touch(device, device.find("Site"));
		assertEquals("4713", Lists.change("Orders.Orders"));
		// After a sort by Site, 4713 is still the picked row.
		assertEquals(List.of("No order", "4716", "4714", "4713", "4715", "4712", "4711"), orders(device));
	}

	static void filter(Device device, TabbedScreenSetActivity set, String column, String operator, String... values)
	{
		device.click(set.findViewById(R.id.list_view_add_filter_button));
		Lists.pick(device, Lists.first(device, Spinner.class), column);
		List<Spinner> spinners = Lists.all(device, Spinner.class);
		Lists.pick(device, spinners.get(1), operator);
		for (int i = 0; i < values.length; i++)
		{
			Lists.pick(device, spinners.get(2 + i), values[i]);
		}
		device.click("Set");
	}

	@Test
	public void theFilterDialogKeepsTheRowsWhoseColumnPassesTheOperatorUntilTheFilterIsRemoved()
	{
		Device device = Device.start();
		TabbedScreenSetActivity set = Lists.open(device, "Orders");
		filter(device, set, "Priority", "is more than", "2");
		// "is more than 2" keeps 4713 and 4715; the header counts only real orders, so it reads "2
		// open orders".
		assertEquals(List.of("No order", "4713", "4715"), orders(device));
		assertEquals("2 open orders", ((TextView) set.findViewById(R.id.list_view_header_text)).getText().toString());
		device.click(set.findViewById(R.id.list_view_remove_filter_button));
		device.click("Edit filter");
		Lists.pick(device, Lists.first(device, Spinner.class), "Site");
		List<Spinner> spinners = Lists.all(device, Spinner.class);
		// "is between" takes two values, at spinners 2 and 3.
		Lists.pick(device, spinners.get(1), "is between");
		Lists.pick(device, spinners.get(2), "Church Hill");
		Lists.pick(device, spinners.get(3), "Market Square");
		device.click("Set");
		assertEquals(List.of("No order", "4713", "4714", "4715"), orders(device));
		device.click(set.findViewById(R.id.list_view_remove_filter_button));
		device.click("Remove filter");
		// All 6 orders are back, plus the "No order" row.
		assertEquals(7, orders(device).size());
		assertEquals(View.VISIBLE, set.findViewById(R.id.list_view_add_filter_button).getVisibility());
	}

	@Test
	public void aScanShowsOnlyTheRowsWithTheScannedValueUntilTheScanFilterIsCleared() throws Exception
	{
		Lists.scanner("4714");
		try
		{
			Device device = Device.start();
			TabbedScreenSetActivity set = Lists.open(device, "Orders");
			device.click(set.findViewById(R.id.list_view_barcode_scan));
			device.waitFor(TabbedScreenSetActivity.class);
			// An extra pump after returning lets the scanned value be applied before the rows are
			// read.
			device.pump();
			assertEquals(List.of("No order", "4714"), orders(device));
			assertEquals("4714", ((TextView) set.findViewById(R.id.list_view_scan_filter_text)).getText().toString());
			device.click(set.findViewById(R.id.list_view_clear_scan_filter));
			assertEquals(7, orders(device).size());
			assertEquals(View.GONE, set.findViewById(R.id.list_view_scan_line).getVisibility());
		}
		finally
		{
			Lists.noScanner();
		}
	}

	static List<String> headers(TabbedScreenSetActivity set)
	{
		ViewGroup header = set.findViewById(R.id.list_view_column_header);
		List<String> labels = new ArrayList<>();
		// Every third child from 0 is read as a label, so each column is taken to use three header
		// children with its label first.
		for (int i = 0; i < header.getChildCount(); i += 3)
		{
			labels.add(((TextView) header.getChildAt(i)).getText().toString());
		}
		return labels;
	}

	@Test
	public void theCoreKeepsTheColumnsTheUserWidensAndMoves()
	{
		Device device = Device.start();
		TabbedScreenSetActivity set = Lists.open(device, "Orders");
		int width = device.find("Site").getLayoutParams().width;
		// A factor of 1.5 spreads the fingers from 200 to 300 pixels apart, and the column must
		// grow by more than 20.
		Lists.pinch(device, device.find("Site"), 1.5f);
		int widened = device.find("Site").getLayoutParams().width;
		assertTrue(widened > width + 20);
		// Dropping Due on Order puts Due in front of Order.
		Lists.dragAndDrop(device, device.find("Due"), device.find("Order"));
		assertEquals(List.of("Due", "Order", "Site", "Priority"), headers(set));
		// Back finishes the activity; the module is then reopened without a new login, and the
		// core must give back the moved columns and the widened width.
		set.onBackPressed();
		device.pumpUntil(() -> set.isFinishing());
		TabbedScreenSetActivity again = Lists.module(device, "Orders");
		assertEquals(List.of("Due", "Order", "Site", "Priority"), headers(again));
		assertEquals(widened, device.find("Site").getLayoutParams().width);
		assertEquals(List.of("No order", "2025-03-14", "2025-03-10", "2025-03-21", "2025-03-12", "2025-03-18", "2025-03-11"), orders(device));
	}
}
