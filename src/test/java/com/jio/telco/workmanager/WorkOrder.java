package com.jio.telco.workmanager;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.standin.Core;

import java.util.ArrayList;
import java.util.List;

/** A user's way through the definition's work order: log in, open it, enter remarks, run its buttons. */
public final class WorkOrder
{
	private WorkOrder()
	{
	}

	/** Starts the app, logs in as TECH01 and opens the Work Orders module. */
	public static Device open()
	{
		Device device = Device.start();
		LoginActivity login = device.waitFor(LoginActivity.class);
		device.type(login.findViewById(com.pelrolio.agentry.client.android.R.id.UserIdEditText), "TECH01");
		device.type(login.findViewById(com.pelrolio.agentry.client.android.R.id.PasswordEditText), "field123");
		device.click("Log In");
		Core.get().session().openModule(0);
		device.pump();
		return device;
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

	/** Runs the screen's action button of the caption, from the toolbar's action list. */
	public static void run(Device device, String caption)
	{
		List<View> spinners = new ArrayList<>();
		for (View root : device.roots())
		{
			Device.collect(root, v -> v instanceof Spinner && v.isShown(), spinners::add);
		}
		for (View view : spinners)
		{
			Spinner spinner = (Spinner) view;
			touch(spinner, true);
			for (int i = 1; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
			{
				Object item = spinner.getAdapter().getItem(i);
				if (item instanceof IActionBarButton && caption.equals(((IActionBarButton) item).getText()))
				{
					pick(device, spinner, i);
					return;
				}
			}
		}
		throw new AssertionError("no action " + caption + " on screen: " + device.texts());
	}

	/** Touches the spinner, as a finger does, and picks the entry at the position. */
	public static void pick(Device device, Spinner spinner, int position)
	{
		touch(spinner, false);
		spinner.setSelection(position);
		device.pump();
	}

	private static void touch(Spinner spinner, boolean lift)
	{
		long now = SystemClock.uptimeMillis();
		spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		if (lift)
		{
			spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		}
	}
}
