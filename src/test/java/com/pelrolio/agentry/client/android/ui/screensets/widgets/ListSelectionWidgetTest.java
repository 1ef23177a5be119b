/*
 * Tests the list selection widget's spinner on the Pickers tab. Its adapter holds a placeholder
 * first, then the special value, then the sites. Lists.choose touches the spinner and sets a
 * selection. After each choice the test checks the core's pending change for Pickers.Site and the
 * spinner's shown text. The special value is sent as NONE while the spinner still shows "No site".
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;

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
public class ListSelectionWidgetTest
{
	@Test
	public void theSpinnerShowsItsPlaceholderUntilARowOrTheSpecialValueIsPicked()
	{
		Device device = Device.start();
		Lists.open(device, "Pickers");
		Spinner spinner = Lists.first(device, ListSelectionWidget.class).findViewById(R.id.list_selection_spinner);
		List<Object> choices = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
		{
			choices.add(spinner.getAdapter().getItem(i));
		}
		assertEquals(List.of("Choose a site", "No site", "Depot North", "Depot South", "Exchange East", "Exchange West"), choices);
		// Until a choice is made, the placeholder at position 0 is the shown selection.
		assertEquals("Choose a site", ((TextView) spinner.getSelectedView()).getText().toString());
		Lists.choose(device, spinner, "Exchange East");
		assertEquals("Exchange East", Lists.change("Pickers.Site"));
		assertEquals("Exchange East", ((TextView) spinner.getSelectedView()).getText().toString());
		Lists.choose(device, spinner, "No site");
		assertEquals("NONE", Lists.change("Pickers.Site"));
		assertEquals("No site", ((TextView) spinner.getSelectedView()).getText().toString());
	}
}
