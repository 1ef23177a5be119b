/*
 * Checks BitmapHelper.getRotatedBitmap on a 3x2 picture whose six pixels have distinct colours,
 * comparing the rotated pixel order for clockwise, flip and counter-clockwise turns. NoRotation
 * must hand back the very same bitmap.
 */
package com.pelrolio.agentry.client.android.ui.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapHelperTest
{
	/** A 3x2 picture, rows top down: A B C / D E F. */
	private static final int A = 0xff000001, B = 0xff000002, C = 0xff000003, D = 0xff000004, E = 0xff000005, F = 0xff000006;

	private static int[] pixels(Bitmap bitmap)
	{
		// Reads every pixel row by row, using the width as the stride, so the array lists each row
		// top down.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	@Test
	public void theCoreLibraryTurnsTheBitmapsPixels()
	{
		// Starts the app and waits for the login screen before any rotation.
		Device.start().waitFor(LoginActivity.class);
		Bitmap picture = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		picture.setPixels(new int[] {A, B, C, D, E, F}, 0, 3, 0, 0, 3, 2);

		Bitmap clockwise = BitmapHelper.getRotatedBitmap(picture, BitmapHelper.Rotation.RotateCW);
		// A clockwise turn swaps the sides: 3 wide becomes 2 wide and 3 high.
		assertEquals(2, clockwise.getWidth());
		// The left column of the source, bottom to top (D, A), becomes the top row, and so on.
		assertArrayEquals(new int[] {D, A, E, B, F, C}, pixels(clockwise));
		// A flip reverses the whole pixel order: the last pixel F comes first.
		assertArrayEquals(new int[] {F, E, D, C, B, A}, pixels(BitmapHelper.getRotatedBitmap(picture, BitmapHelper.Rotation.RotateFlip)));
		assertArrayEquals(new int[] {C, F, B, E, A, D}, pixels(BitmapHelper.getRotatedBitmap(picture, BitmapHelper.Rotation.RotateCCW)));
		// No rotation returns the input itself, not a copy.
		assertSame(picture, BitmapHelper.getRotatedBitmap(picture, BitmapHelper.Rotation.NoRotation));
	}
}
