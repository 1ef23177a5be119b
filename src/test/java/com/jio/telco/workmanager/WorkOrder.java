package com.jio.telco.workmanager;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;

import java.util.ArrayList;
import java.util.List;

/** A user's way to the definition's work order: log in, open it, enter a field, pick a spinner entry. */
public final class WorkOrder
{
	private WorkOrder()
	{
	}

	/** Starts the app, logs in as TECH01 and opens the Work Orders module. */
	public static Device open()
	{
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		openModule(device);
		return device;
	}

	/** Picks Work Orders on the module menu. */
	public static void openModule(Device device)
	{
		ListView modules = device.waitFor(ModuleMenuActivity.class).findViewById(com.pelrolio.agentry.client.android.R.id.list);
		for (int i = 0; i < modules.getChildCount(); i++)
		{
			TextView module = modules.getChildAt(i).findViewById(com.pelrolio.agentry.client.android.R.id.text);
			if (module != null && module.getText().toString().equals("Work Orders"))
			{
				modules.performItemClick(modules.getChildAt(i), i, modules.getAdapter().getItemId(i));
			}
		}
		device.waitFor(TabbedScreenSetActivity.class);
	}

	/** Types into the edit field of the label. */
	public static void enter(Device device, String label, String text)
	{
		List<View> edits = new ArrayList<>();
		Device.collect((View) device.find(label).getParent(), v -> v instanceof EditText && v.isShown(), edits::add);
		device.type((EditText) edits.get(0), text);
	}

	/** The shown view of the id, in the front window or a dialog over it. */
	@SuppressWarnings("unchecked")
	public static <V extends View> V view(Device device, int id)
	{
		List<View> found = new ArrayList<>();
		for (View root : device.roots())
		{
			Device.collect(root, v -> v.getId() == id && v.isShown(), found::add);
		}
		return found.isEmpty() ? null : (V) found.get(found.size() - 1);
	}

	/** Touches the spinner, as a finger does, and picks the entry at the position. */
	public static void pick(Device device, Spinner spinner, int position)
	{
		long now = SystemClock.uptimeMillis();
		spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		spinner.setSelection(position);
		device.pump();
	}
}
