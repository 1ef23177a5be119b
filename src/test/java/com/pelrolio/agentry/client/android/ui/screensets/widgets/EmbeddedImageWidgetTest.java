/*
 * Checks that a tap on the Panel image selects the grid cell under it, sending the cell to the
 * core as "column,row", and that the drawable then highlights that cell. tap sends a down and an
 * up at one point; drawn paints the view and reads a private field of its
 * GriddedAgentryImageDrawable by reflection.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.helpers.GriddedAgentryImageDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedImageWidgetTest
{
	private static void tap(Device device, ImageView view, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		device.pump();
	}

	/** What the image's drawable paints: the highlighted cells and their overlay colour. */
	private static Object drawn(ImageView view, String what) throws ReflectiveOperationException
	{
		// The view is drawn into a throwaway bitmap of its own size before the field is read, so
		// the value read follows a draw made after the latest tap.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		Field field = GriddedAgentryImageDrawable.class.getDeclaredField(what);
		field.setAccessible(true);
		// The view's drawable must be a GriddedAgentryImageDrawable; otherwise Field.get throws
		// IllegalArgumentException.
		return field.get(view.getDrawable());
	}

	@Test
	public void aTapSelectsTheCellUnderItAndTheCoresHighlightShows() throws Exception
	{
		Device device = Fields.open();
		device.click("Places");
		ImageView panel = Fields.view(device, "Panel", ImageView.class);
		assertTrue(Fields.widget(device, "Panel") instanceof EmbeddedImageWidget);
		device.pumpUntil(() -> panel.getDrawable() != null);
		assertEquals(200, panel.getWidth());
		assertEquals(120, panel.getHeight());
		// _gridElement is indexed column first: [2][1] is column 2, row 1.
		assertFalse(((boolean[][]) drawn(panel, "_gridElement"))[2][1]);

		// the 3 x 2 cells of the image, fitted (aspect kept) into the 200 x 120 px view, are 60 px squares from x = 10
		tap(device, panel, 160, 90);
		// Worked: (160 - 10) / 60 = 2.5 gives column 2, and 90 / 60 = 1.5 gives row 1.
		assertEquals("2,1", Fields.pending("Places", "Panel"));
		assertTrue(((boolean[][]) drawn(panel, "_gridElement"))[2][1]);
		assertEquals(0x80FF0000, drawn(panel, "_overlayColor"));

		tap(device, panel, 40, 30);
		// (40 - 10) / 60 = 0.5 gives column 0 and 30 / 60 gives row 0; the earlier cell is no
		// longer highlighted.
		assertEquals("0,0", Fields.pending("Places", "Panel"));
		assertTrue(((boolean[][]) drawn(panel, "_gridElement"))[0][0]);
		assertFalse(((boolean[][]) drawn(panel, "_gridElement"))[2][1]);
	}
}
