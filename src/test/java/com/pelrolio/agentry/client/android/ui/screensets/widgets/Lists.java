package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.standin.Core;

import java.util.ArrayList;
import java.util.List;

/** The way to the Lists module's screens (log in, tap the module, show a tab) and a user's touches on lists. */
final class Lists
{
	private Lists()
	{
	}

	static TabbedScreenSetActivity open(Device device, String tab)
	{
		device.logIn("TECH01", "field123");
		return module(device, tab);
	}

	/** Taps the Lists module on the module menu (the user is logged in) and shows the tab. */
	static TabbedScreenSetActivity module(Device device, String tab)
	{
		device.waitFor(ModuleMenuActivity.class);
		tapRow(device, "Lists");
		TabbedScreenSetActivity set = device.waitFor(TabbedScreenSetActivity.class);
		device.click(tab);
		return set;
	}

	/** Lets a second pass on the device, so that delayed work (the next frames' layout, say) is done. */
	static void settle(Device device)
	{
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		device.pump();
	}

	/** The change waiting for transmit under the field of the Lists screen set. */
	static String change(String screenAndField)
	{
		return Core.get().session().pendingChanges().get("Lists." + screenAndField);
	}

	/** The shown views of the class, in view order, in the front activity and its dialogs. */
	static <V extends View> List<V> all(Device device, Class<V> cls)
	{
		List<V> views = new ArrayList<>();
		for (View root : device.roots())
		{
			collect(root, cls, views);
		}
		return views;
	}

	static <V extends View> V first(Device device, Class<V> cls)
	{
		return all(device, cls).get(0);
	}

	private static <V extends View> void collect(View view, Class<V> cls, List<V> into)
	{
		if (cls.isInstance(view) && view.isShown())
		{
			into.add(cls.cast(view));
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), cls, into);
			}
		}
	}

	/** The row of a list that shows the text. */
	static View row(Device device, String text)
	{
		View view = device.find(text);
		while (!(view.getParent() instanceof AdapterView))
		{
			view = (View) view.getParent();
		}
		return view;
	}

	/** Taps the row of a list that shows the text. */
	static void tapRow(Device device, String text)
	{
		View row = row(device, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		device.pump();
	}

	/** Long-presses the text: its nearest holder that takes a long press, or its list row. */
	static void longPress(Device device, String text)
	{
		View view = device.find(text);
		while (!view.isLongClickable() && !(view.getParent() instanceof AdapterView))
		{
			view = (View) view.getParent();
		}
		view.performLongClick();
		device.pump();
	}

	/** Taps the view, as its parent sees the touch. */
	static void touch(Device device, View view)
	{
		ViewGroup parent = (ViewGroup) view.getParent();
		float x = view.getLeft() + view.getWidth() / 2f;
		float y = view.getTop() + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		device.pump();
	}

	/** Pinches the view wider by the factor, as its parent sees the two fingers. */
	static void pinch(Device device, View view, float factor)
	{
		ViewGroup parent = (ViewGroup) view.getParent();
		float x = view.getLeft() + view.getWidth() / 2f;
		float y = view.getTop() + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, y, x));
		parent.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, x, x + 200));
		for (int step = 1; step <= 10; step++)
		{
			parent.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, y, x, x + 200 * (1 + (factor - 1) * step / 10)));
		}
		parent.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, x, x + 200 * factor));
		parent.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, y, x));
		device.pump();
	}

	private static MotionEvent fingers(long down, int action, float y, float... xs)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
				android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** Long-presses the view and drops it on the target, as a drag and drop of the system does. */
	static void dragAndDrop(Device device, View view, View target)
	{
		ViewGroup parent = (ViewGroup) view.getParent();
		float x = view.getLeft() + view.getWidth() / 2f;
		float y = view.getTop() + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		for (int action : new int[] {android.view.DragEvent.ACTION_DRAG_STARTED, android.view.DragEvent.ACTION_DROP})
		{
			target.dispatchDragEvent(android.view.DragEvent.obtain(action, target.getWidth() / 2f, target.getHeight() / 2f, 0, 0, 0,
					view, null, null, null, null, action == android.view.DragEvent.ACTION_DROP));
		}
		parent.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		device.pump();
	}

	/** Touches the spinner, then picks the entry with the text from its choices. */
	static void choose(Device device, Spinner spinner, String text)
	{
		long down = SystemClock.uptimeMillis();
		spinner.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		spinner.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 5, 5, 0));
		pick(device, spinner, text);
	}

	/** Picks the entry with the text from the spinner's choices. */
	static void pick(Device device, Spinner spinner, String text)
	{
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
		{
			if (text.equals(spinner.getAdapter().getItem(i)))
			{
				spinner.setSelection(i);
				device.pump();
				return;
			}
		}
		throw new AssertionError("no " + text + " to pick");
	}

	/**
	 * Gives the device a camera whose scanner app sees a QR code of the text.
	 * Call {@link #noScanner()} when done.
	 */
	static void scanner(String text) throws Exception
	{
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
				com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
		android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++)
		{
			for (int y = 0; y < 200; y++)
			{
				frame.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		java.io.File file = java.io.File.createTempFile("frame", ".png");
		file.deleteOnExit();
		try (java.io.OutputStream out = new java.io.FileOutputStream(file))
		{
			frame.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("scanner.frame", file.getPath());
	}

	static void noScanner()
	{
		System.clearProperty("scanner.frame");
	}
}
