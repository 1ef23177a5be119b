package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.Definition;

/** The field widgets' tests' way in: a user logs in and opens the definition's "Fields" module. */
final class Fields
{
	private Fields()
	{
	}

	static Device open()
	{
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		ListView modules = device.waitFor(ModuleMenuActivity.class).findViewById(R.id.list);
		for (int i = 0; i < modules.getChildCount(); i++)
		{
			TextView module = modules.getChildAt(i).findViewById(R.id.text);
			if (module != null && module.getText().toString().equals("Fields"))
			{
				modules.performItemClick(modules.getChildAt(i), i, modules.getAdapter().getItemId(i));
			}
		}
		device.pumpUntil(() -> device.front() instanceof BaseScreenSetActivity);
		return device;
	}

	/** The widget whose label (or text) shows the text. */
	static Widget<?> widget(Device device, String text)
	{
		View view = device.find(text);
		while (!(view instanceof Widget))
		{
			view = (View) view.getParent();
		}
		return (Widget<?>) view;
	}

	static <V extends View> V view(Device device, String text, Class<V> type)
	{
		Widget<?> widget = widget(device, text);
		View[] found = new View[1];
		find(widget, type, found);
		return type.cast(found[0]);
	}

	/** The first shown view of the type in the front window. */
	static <V extends View> V first(Device device, Class<V> type)
	{
		View[] found = new View[1];
		find(device.front().getWindow().getDecorView(), type, found);
		return type.cast(found[0]);
	}

	private static void find(View view, Class<?> type, View[] found)
	{
		if (found[0] == null && type.isInstance(view) && view.isShown())
		{
			found[0] = view;
		}
		if (view instanceof android.view.ViewGroup)
		{
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
			{
				find(((android.view.ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** Types the text into the field and closes the keyboard with Done, which ends the input. */
	static void enter(Device device, EditText edit, String text)
	{
		device.type(edit, text);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		device.pump();
	}

	/** Installs another app whose activity takes the action (for data of the type, if given). */
	static void install(Device device, String app, String action, String type) throws Exception
	{
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_OPENABLE);
		if (type != null)
		{
			filter.addDataType(type);
		}
		device.install(app, filter);
	}

	/** Sets a number picker of the dialog on show (the date slider's, say). */
	static void pick(int pickerId, int value)
	{
		((android.widget.NumberPicker) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(pickerId)).setValue(value);
	}

	/** The change waiting for the next transmit for a field of the Fields screen set. */
	static String pending(String screen, String field)
	{
		return Core.get().session().pendingChanges().get("Fields." + screen + "." + field);
	}

	static Definition.Field definition(String screen, String field)
	{
		for (Definition.Screen s : Core.get().definition().screenSets.get("Fields").screens)
		{
			for (Definition.Field f : s.fields)
			{
				if (s.name.equals(screen) && f.name.equals(field))
				{
					return f;
				}
			}
		}
		return null;
	}
}
