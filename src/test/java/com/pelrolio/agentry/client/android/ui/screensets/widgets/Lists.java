package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.Definition;

import java.util.ArrayList;
import java.util.List;

/** The way to the Lists module's screens (log in, open the module, show a tab) and a user's touches on lists. */
final class Lists
{
	private Lists()
	{
	}

	static TabbedScreenSetActivity open(Device device, String tab)
	{
		LoginActivity login = device.waitFor(LoginActivity.class);
		device.type((EditText) login.findViewById(R.id.UserIdEditText), "TECH01");
		device.type((EditText) login.findViewById(R.id.PasswordEditText), "field123");
		device.click("Log In");
		device.pumpUntil(() -> "TECH01".equals(Core.get().session().user()));
		Definition definition = Core.get().definition();
		for (int i = 0; i < definition.modules.size(); i++)
		{
			if (definition.modules.get(i).name.equals("Lists"))
			{
				int module = i;
				Core.get().ui(() -> Core.get().session().openModule(module));
			}
		}
		TabbedScreenSetActivity set = device.waitFor(TabbedScreenSetActivity.class);
		device.click(tab);
		return set;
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

	static void longPressRow(Device device, String text)
	{
		row(device, text).performLongClick();
		device.pump();
	}

	/** Touches the view (down, then up after the given time), as its parent sees the touch. */
	static void touch(Device device, View view, long holdMs)
	{
		ViewGroup parent = (ViewGroup) view.getParent();
		float x = view.getLeft() + view.getWidth() / 2f;
		float y = view.getTop() + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		if (holdMs > 0)
		{
			org.robolectric.shadows.ShadowLooper.idleMainLooper(holdMs, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		parent.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		device.pump();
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
	 * Gives the device a camera whose scanner app sees a QR code of the text (needs native graphics).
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
