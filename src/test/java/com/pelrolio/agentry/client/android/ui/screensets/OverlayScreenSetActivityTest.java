/*
 * Checks that the Quick Note menu item opens the Note screen set in an overlay window, that the
 * window is sized from the display, and that a touch outside the window closes the overlay and
 * removes the set from the core's session. One test drives all three steps on the same overlay
 * activity.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.ScreenSetPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayScreenSetActivityTest
{
	@Test
	public void theOverlayIsAWindowOfTheCoresSizeThatATouchOutsideEnds()
	{
		Device device = Inspections.open();
		device.menu("Quick Note");
		OverlayScreenSetActivity overlay = device.waitFor(OverlayScreenSetActivity.class);
		ScreenSetPeer note = Inspections.top();
		assertEquals("Note", note.active().getInternalName());
		assertTrue(device.texts().contains("Note"));

		Point size = new Point();
		overlay.getWindowManager().getDefaultDisplay().getSize(size);
		int landscapeWidth = Math.max(size.x, size.y);
		int shortSide = Math.min(size.x, size.y);
		WindowManager.LayoutParams window = overlay.getWindow().getAttributes();
		// The width is 60% of the landscape width, capped at the short side, and the height is 40%
		// of the short side, with integer division. On a 480 x 800 display that gives min(480,
		// 480) = 480 wide and min(480, 192) = 192 high.
		assertEquals(Math.min(shortSide, landscapeWidth * 60 / 100), window.width);
		assertEquals(Math.min(shortSide, shortSide * 40 / 100), window.height);

		View decor = overlay.getWindow().getDecorView();
		Rect rect = new Rect();
		decor.getGlobalVisibleRect(rect);
		long t = SystemClock.uptimeMillis();
		// The touch lands 5 px right of and below the decor view's visible rectangle, so it falls
		// outside the window.
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.right + 5, rect.bottom + 5, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rect.right + 5, rect.bottom + 5, 0));
		device.pump();
		assertTrue(overlay.isFinishing());
		assertFalse(Core.get().session().screenSets().contains(note));
	}
}
