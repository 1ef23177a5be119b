/*
 * Scales, wraps and rotates Android bitmaps. The scaling overloads run from a drawable resource id
 * to a decoded bitmap, then to a pixel height read from a dimension resource, and end in
 * getScaledBitmapByPixels, which keeps the aspect ratio. getOrientationRotated reads a file's EXIF
 * orientation into a Rotation. getRotatedBitmap passes that Rotation to the native rotate, which
 * fills a bitmap of the turned size.
 */
package com.pelrolio.agentry.client.android.ui.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

import java.io.IOException;

/**
 * Helper for Bitmaps
 */
public final class BitmapHelper
{
	private final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
	private BitmapHelper() {}

	
	public static final Bitmap getScaledBitmap(Resources resources, int imageResId)
	{
		// Uses the tileview_toolbar_image_width dimension as the target height when the caller
		// gives none.
		return getScaledBitmap(resources, imageResId, R.dimen.tileview_toolbar_image_width);
	}
	
	public static final Bitmap getScaledBitmap(Resources resources, int resId,
											   int heightResId)
	{
		return getScaledBitmapByResId(resources, BitmapFactory.decodeResource(resources, resId), heightResId);
	}

	public static final Bitmap getScaledBitmapByResId(Resources resources, Bitmap bitmap, int heightResId)
	{
		// getDimension returns pixels as a float for the current display density, and the cast
		// drops the fraction.
		int useHeight = (int)resources.getDimension(heightResId);
		return getScaledBitmapByPixels(resources, bitmap, useHeight);
	}
	
	public static final Bitmap getScaledBitmapByPixels(Resources resources, Bitmap bitmap, int incomingHeight)
	{
		Bitmap scaledBitmap = null;
        // A null bitmap, such as one from a failed decode, makes the method return null rather
        // than throw.
        if (bitmap == null)
        {
            // should not happen!
        }
        else
        {
            // scale to the requested height, keeping the aspect ratio
            int curWidth = bitmap.getWidth(), curHeight = bitmap.getHeight();
            int useHeight = incomingHeight;
            // Width follows from the height ratio. A 200x100 bitmap scaled to height 50 gives
            // factor 0.5 and width 100. Fractional widths are cut off, so a width of 101 becomes
            // 50.
            float factor = useHeight / (float) curHeight;
            int useWidth = (int) (curWidth * factor);
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, useWidth, useHeight, true);
        }
		return scaledBitmap;
	}
	
	public static final Drawable getDrawable(Resources resources, Bitmap bitmap)
	{
      BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);

      // Sets the size of the drawable (based on its new rendering).
      bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
		
		return bitmapDrawable;
	}
	
	public enum Rotation
	{
		NoRotation(0),
		RotateCW(1),
		RotateFlip(2),
		RotateCCW(3);

		short _code;
		Rotation(int val){ _code = (short) val; }
		int getCode(){ return _code; }
		/**
		 * Each code step is a quarter turn, so RotateCCW (code 3) gives 270.
		 */
		int getInDegrees(){ return _code * 90; }
	}
	
	public static Bitmap getRotatedBitmap(Bitmap incoming, Rotation rotation)
	{
		Bitmap result = incoming;
		if(rotation != Rotation.NoRotation)
		{
			int targetWidth;
			int targetHeight;
			int srcWidth = incoming.getWidth();
			int srcHeight = incoming.getHeight();
			
			// A half turn keeps the dimensions, while quarter turns swap width and height, so a
			// 640x480 source needs a 480x640 target.
			if(rotation == Rotation.RotateFlip)
			{
				targetWidth = srcWidth;
				targetHeight = srcHeight;
			}
			else
			{
				targetWidth = srcHeight;
				targetHeight = srcWidth;
			}
			
			result = Bitmap.createBitmap(targetWidth, targetHeight, incoming.getConfig());
			// The native routine receives the enum code, not degrees. If it reports failure, the
			// unrotated input is returned and the newly created bitmap is dropped.
			boolean rotated = rotate(incoming, result, rotation.getCode());
			if(!rotated)
			{
				result = incoming;
			}
		}
		return result;
	}
	
	public static native boolean rotate(Bitmap source, Bitmap target,
										int rotation);
	
	public static Rotation getOrientationRotated(String filename)
	{
		Rotation result = Rotation.NoRotation;
		ExifInterface ei;
		try
		{
			ei = new ExifInterface(filename);
		} catch (IOException e)
		{
			LOGGER.e("AgentryAndroidClient", e.getMessage(), e);
			return result;
		}
		String orientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
		LOGGER.i("BitmapHelper", "Orientation=" + orientation);

		// Maps EXIF orientation values 6, 8 and 3 to a clockwise quarter turn, a counter-clockwise
		// quarter turn and a half turn. Any other value, or a missing tag, leaves NoRotation.
		if("6".equalsIgnoreCase(orientation))
		{
			result = Rotation.RotateCW;
		}
		else if("8".equalsIgnoreCase(orientation))
		{
			result = Rotation.RotateCCW;
		}
		else if("3".equalsIgnoreCase(orientation))
		{
			result = Rotation.RotateFlip;
		}
		return result;
	}

}
