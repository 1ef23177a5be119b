package com.pelrolio.agentry.client.android.ui.screensets;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.ScreenSetPeer;

import java.util.List;

/** The way into the definition's Inspections module, whose screen sets the screen-set tests use. */
public final class Inspections
{
	private Inspections()
	{
	}

	/** Starts the app, logs in with a user of the definition and taps the Inspections module of the module menu. */
	public static Device open()
	{
		Device device = Device.start();
		// the user's fingers work the screen: touch mode, as on a device that is touched
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		device.logIn("TECH01", "field123");
		ListView list = device.waitFor(ModuleMenuActivity.class).findViewById(R.id.list);
		View row = device.find("Inspections");
		while (row.getParent() != list)
		{
			row = (View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		device.waitFor(TabbedScreenSetActivity.class);
		return device;
	}

	/** The text field of the widget with the label. */
	public static EditText field(Device device, String label)
	{
		return ((View) device.find(label).getParent()).findViewById(R.id.edit_text_for_string_integer_decimal);
	}

	/** The screen set on top, as the core sees it. */
	public static ScreenSetPeer top()
	{
		List<ScreenSetPeer> sets = Core.get().session().screenSets();
		return sets.get(sets.size() - 1);
	}
}
