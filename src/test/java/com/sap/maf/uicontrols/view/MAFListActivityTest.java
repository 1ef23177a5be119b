/*
 * Shows the library's list activity listing an adapter's items with the divider colour and height
 * that MAFColorPalette gives for the "Default" style.
 */
package com.sap.maf.uicontrols.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Example of use of the library's list activity: its list shows with the palette's divider. */
@RunWith(RobolectricTestRunner.class)
public class MAFListActivityTest
{
	@Test
	public void showsItsListWithThePalettesDivider()
	{
		MAFListActivity activity = Robolectric.buildActivity(MAFListActivity.class).setup().get();
		activity.setListAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"North", "South"}));
		// Idling the main looper lets the list lay out its two rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		assertEquals(2, list.getChildCount());
		assertEquals("South", ((TextView) list.getChildAt(1)).getText().toString());
		// The divider is a ColorDrawable whose colour must match the palette's.
		assertEquals(MAFColorPalette.getInstance().getListView_DividerColor("Default"), ((ColorDrawable) list.getDivider()).getColor());
		assertEquals(MAFColorPalette.getInstance().getListView_DividerHeight("Default"), list.getDividerHeight());
	}
}
