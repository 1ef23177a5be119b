package com.pelrolio.agentry.client.android.ui.screensets;

import android.view.View;
import android.widget.EditText;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.Definition;
import com.pelrolio.agentry.standin.ScreenSetPeer;

import java.util.List;

/** The way into the definition's Inspections module, whose screen sets the screen-set tests use. */
public final class Inspections
{
	private Inspections()
	{
	}

	/** Starts the app, logs in with a user of the definition and opens the Inspections module. */
	public static Device open()
	{
		Device device = Device.start();
		// the user's fingers work the screen: touch mode, as on a device that is touched
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		LoginActivity login = device.waitFor(LoginActivity.class);
		device.type((EditText) login.findViewById(R.id.UserIdEditText), "TECH01");
		device.type((EditText) login.findViewById(R.id.PasswordEditText), "field123");
		device.click("Log In");
		device.pumpUntil(() -> Core.get().session().user() != null);
		List<Definition.Module> modules = Core.get().definition().modules;
		for (int i = 0; i < modules.size(); i++)
		{
			if (modules.get(i).name.equals("Inspections"))
			{
				int module = i;
				Core.get().ui(() -> Core.get().session().openModule(module));
			}
		}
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
