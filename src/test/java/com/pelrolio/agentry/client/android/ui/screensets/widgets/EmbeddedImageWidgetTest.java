package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jio.telco.workmanager.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmbeddedImageWidgetTest
{
	private static void tap(Device device, ImageView view, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		device.pump();
	}

	private static int pixel(ImageView view, float x, float y)
	{
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel((int) x, (int) y);
	}

	@Test
	public void aTapSelectsTheCellUnderItAndTheCoresHighlightShows()
	{
		Device device = Fields.open();
		device.click("Places");
		ImageView panel = Fields.view(device, "Panel", ImageView.class);
		device.pumpUntil(() -> panel.getDrawable() != null);
		assertTrue(Fields.widget(device, "Panel") instanceof EmbeddedImageWidget);
		// the 3 x 2 cells of the image, fitted (aspect kept) into the 200 x 120 px view, are 60 px squares from x = 10
		assertEquals(0xFF1565C0, pixel(panel, 160, 90));
		tap(device, panel, 160, 90);
		assertEquals("2,1", Fields.pending("Places", "Panel"));
		int selected = pixel(panel, 160, 90);
		assertTrue(Integer.toHexString(selected), Color.red(selected) > 0x70 && Color.blue(selected) < 0xA0);
		assertEquals(0xFF1565C0, pixel(panel, 40, 30));

		tap(device, panel, 40, 30);
		assertEquals("0,0", Fields.pending("Places", "Panel"));
		assertEquals(0xFF1565C0, pixel(panel, 160, 90));
	}
}
