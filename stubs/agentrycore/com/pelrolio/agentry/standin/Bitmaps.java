// Stand-in for the native core library: the bitmap work it does for the client (BitmapHelper's natives).
package com.pelrolio.agentry.standin;

import android.graphics.Bitmap;

/** Rotates a bitmap's pixels into a target of the turned size, by quarter turns clockwise (1, 2 or 3). */
public class Bitmaps
{
	public boolean rotate(Bitmap source, Bitmap target, int rotation)
	{
		int width = source.getWidth();
		int height = source.getHeight();
		boolean quarter = rotation == 1 || rotation == 3;
		if (rotation < 1 || rotation > 3 || target.getWidth() != (quarter ? height : width)
				|| target.getHeight() != (quarter ? width : height))
		{
			return false;
		}
		int[] from = new int[width * height];
		int[] to = new int[width * height];
		source.getPixels(from, 0, width, 0, 0, width, height);
		int targetWidth = target.getWidth();
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int at = rotation == 1 ? x * targetWidth + (height - 1 - y)
						: rotation == 2 ? (height - 1 - y) * targetWidth + (width - 1 - x)
						: (width - 1 - x) * targetWidth + y;
				to[at] = from[y * width + x];
			}
		}
		target.setPixels(to, 0, targetWidth, 0, 0, targetWidth, target.getHeight());
		return true;
	}
}
