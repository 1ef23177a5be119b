/*
 * Decodes images into Android bitmaps and shares them through a static map keyed by image name, or
 * by name plus size for scaled copies, and counts references so callers reuse one decoded bitmap.
 * getBitmap returns a cached entry or decodes through getBitmap2, which can sub-sample to a target
 * size and turn mask-colored pixels transparent. Each getBitmap, createScaledBitmap or ref must be
 * matched by one recycle. The last recycle removes the entry, frees the bitmap and subtracts its
 * size from a running byte total.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;

import java.util.HashMap;

/*
 * Bitmap cache/wrapper ...
 * Keeps reference-counted bitmaps keyed by image name so that the same
 * image is not loaded into memory more than once.
 */

public final class AgentryImageBitmap {
	public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
	public static final String TAG = "AgentryImageBitmap";
	
	/**
	 * An entry stays here until recycle brings its reference count to zero.
	 */
	private static HashMap<String, AgentryImageBitmap> _bitmapLookup = new HashMap<String, AgentryImageBitmap>();
	
	/**
	 * Running byte estimate: each decode in getBitmap2 and each createScaledBitmap adds, the mask
	 * copy swaps old bytes for new, and recycle subtracts.
	 */
	private static long _totalBytesAllocated = 0;
	

	/**
	 * Example: a 2000x1000 image with a 500x500 target gives widthRatio 4 and heightRatio 2, so 4
	 * is used and the result is 500x250. Rounding can undershoot: a width of 1200 gives
	 * round(2.4)=2, a decoded width of 600.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, 
			                                Point targetSize) {
	    // Raw height and width of image
	    int height = options.outHeight;
	    int width = options.outWidth;
	    int inSampleSize = 1;
	    
	    if (height > targetSize.y || width > targetSize.x) {

	        // Calculate ratios of height and width to requested height and width
	        final int widthRatio = Math.round((float) width / (float) targetSize.x);
	        final int heightRatio = Math.round((float) height / (float) targetSize.y);
	    
	        // Choose the larger ratio as inSampleSize value, so that both
	        // dimensions fit within the requested height and width.
	        inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
	    }
	    return inSampleSize;
	}



	public static AgentryImageBitmap getBitmap(AgentryImage image) {
		return getBitmap(image, null);
	}

	/**
	 * Returns null for a null or invalid image or a failed decode. targetSize only matters on the
	 * first decode, because the key is the name alone and a cache hit returns the existing bitmap
	 * at whatever size it was decoded.
	 */
	public static AgentryImageBitmap getBitmap(AgentryImage image, Point targetSize) {
		
		AgentryImageBitmap agentryBitmap = null;
		if ((image != null) && image.isValid()) {
			String keyName = image.getImageName();
			
			agentryBitmap = _bitmapLookup.get(keyName);
			if (agentryBitmap != null) {
				// Each hit adds a reference that the caller must release with recycle.
				agentryBitmap._references++;
				LOGGER.i(TAG, "AgentryImageBitmap.getBitmap: Found existing reference for " + keyName + " ... " + agentryBitmap._references);
			} 
			else {		
				Bitmap bm = getBitmap2(image, targetSize);
				if (bm == null) {
					LOGGER.w(TAG, "AgentryImageBitmap.getBitmap: Failed to decode bitmap data for " + keyName);
				} else {
					agentryBitmap = new AgentryImageBitmap(keyName, bm);
					_bitmapLookup.put(keyName, agentryBitmap);
					LOGGER.i(TAG, "AgentryImageBitmap.getBitmap: New reference for " + keyName);
				}
			}
		} 
		return agentryBitmap;
	}

	public static Bitmap getBitmap2(AgentryImage image) {
		return getBitmap2(image, null);
	}

	public static Bitmap getBitmap2(AgentryImage image, Point targetSize) {
		
		Bitmap bitmap = null;
		
		if (image == null) return null;
		if (image.isValid() == false) return null;
		
		byte[] bitmapBytes = image.getBitmapData();
		Bitmap decodedBitmap = null;
		if (targetSize == null) {
			decodedBitmap = BitmapFactory.decodeByteArray((byte[])bitmapBytes, 0, bitmapBytes.length);
		} else {
		
			// Sub-sample to the target size rather than decoding at the model image size
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight; it allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray((byte[])bitmapBytes, 0, bitmapBytes.length, options);
	
			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, targetSize);
		
			options.inJustDecodeBounds = false;
			
			if (LOGGER.logs()) {
				// Estimate at 4 bytes per pixel; for example, 2000x1000 sampled by 4 gives
				// 2000*1000*4/16 = 500000. The product is computed in int before it is widened to
				// long.
				long willAlloc = (options.outWidth * options.outHeight * 4) / (options.inSampleSize * options.inSampleSize);
				LOGGER.i(TAG, "Sub-sampling image of size " + options.outWidth + " x " + options.outHeight + " by " + options.inSampleSize +
						" to accomodate target of " + targetSize.x + " x " + targetSize.y +  
						". Data has " + bitmapBytes.length + " bytes." + 
						" Estimate # of bytes about to alloc=" + willAlloc);
			}
			decodedBitmap = BitmapFactory.decodeByteArray((byte[])bitmapBytes, 0, bitmapBytes.length, options);
		}
		
		if (decodedBitmap != null) {
			trackBytesUsed(decodedBitmap);
			LOGGER.i(TAG, "Created bitmap of " + AgentryImageBitmap.getByteCount(decodedBitmap) + " bytes from " + bitmapBytes.length + " encoded bytes." +
					" Total allocated so far=" + _totalBytesAllocated);
		}
		
		// Masking applies only to bitmap-type images that carry a mask color.
		if ((decodedBitmap != null) && (image.getMaskColor() != null) && 
				(image.getImageType() == AgentryImage.ImageType.ImageType_Bitmap)) {
			
			int w = decodedBitmap.getWidth();
			int h = decodedBitmap.getHeight();
			int pixels[] = new int[w * h];
			
			//Copy into a mutable ARGB bitmap so mask colored pixels can be made transparent
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			decodedBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			// The byte total swaps the decoded size for the copy's size before the decoded bitmap
			// is recycled.
			trackBytesFreed(decodedBitmap);
			trackBytesUsed(bitmap);
			LOGGER.i(TAG, "Reassigned with mask color recovered " + 
				          AgentryImageBitmap.getByteCount(decodedBitmap) + ", newly allocated=" + AgentryImageBitmap.getByteCount(bitmap) + ", total bytes=" + AgentryImageBitmap._totalBytesAllocated);
			decodedBitmap.recycle();
			decodedBitmap = null;
			// Color.rgb sets full alpha, so only fully opaque pixels of exactly this color match
			// getPixel and become transparent.
			int maskColor = Color.rgb(image.getMaskColor().getRed(), 
					                  image.getMaskColor().getGreen(), 
					                  image.getMaskColor().getBlue());
			for (int x = 0; x < bitmap.getWidth(); x++) {
				for (int y = 0; y < bitmap.getHeight(); y++) {
					if (bitmap.getPixel(x,y) == maskColor) {
						bitmap.setPixel(x, y, Color.TRANSPARENT);
					}
				}
			}
		} else {
			bitmap = decodedBitmap;
		}
		
		return bitmap;
		
	}
	
	public static long getByteCount(Bitmap bitmap) {
		// Below HONEYCOMB_MR1 the size is estimated at 4 bytes per pixel.
		return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) ? 
									bitmap.getByteCount() : 
									bitmap.getWidth() * bitmap.getHeight() * 4;   // estimate
	}

	public static long getBytesUsed() {
		return _totalBytesAllocated;
	}
	
	public static long trackBytesFreed(Bitmap bitmap) {
		_totalBytesAllocated -= getByteCount(bitmap);
		return _totalBytesAllocated;
	}
	
	public static long trackBytesUsed(Bitmap bitmap) {
		_totalBytesAllocated += getByteCount(bitmap);
		return _totalBytesAllocated;
	}

	private final String      _id;
	private Bitmap     _bitmap;
	protected int             _references; 
	
	private AgentryImageBitmap(String id, Bitmap bitmap) {
		_id = id;
		_bitmap = bitmap;
		_references = 1;
	}
	
	
	public Drawable createDrawable(Resources resources) {
        BitmapDrawable d = new BitmapDrawable(resources, getBitmap());
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        return d;
	}
	
	/**
	 * The key is the source id plus the size, for example id:64x32. A cache hit only adds a
	 * reference to the scaled entry; the source entry's count is not changed.
	 */
	public AgentryImageBitmap createScaledBitmap(int useWidth, int useHeight) {
		
		StringBuffer buf = new StringBuffer();
		buf.append(_id);
		buf.append(":");
		buf.append(useWidth);
		buf.append("x");
		buf.append(useHeight);
		String newId = buf.toString();
		
		AgentryImageBitmap agentryBitmap = _bitmapLookup.get(newId);
		if (agentryBitmap == null) {
			LOGGER.i(TAG, "CreateScaledBitmap: New reference for " + newId);

			Bitmap newBitmap = Bitmap.createScaledBitmap(_bitmap, useWidth, useHeight, true);
			trackBytesUsed(newBitmap);
			agentryBitmap = new AgentryImageBitmap(newId, newBitmap);
			_bitmapLookup.put(newId, agentryBitmap);
		} else {
			agentryBitmap._references++;
			LOGGER.i(TAG, "CreateScaledBitmap: Found existing reference for " + newId + " ... " + agentryBitmap._references);
		}
		return agentryBitmap;
		
	}
	
	public AgentryImageBitmap createScaledByPixels(Resources resources, int incomingHeight) {
		
		int curWidth = getWidth();
		int curHeight = getHeight();
		
		int useHeight = incomingHeight;
		// Keeps the aspect ratio: a 200x100 bitmap asked for height 50 gets factor 0.5 and width
		// 100. The width is truncated, not rounded.
		float factor = useHeight/(float)curHeight;
		int useWidth = (int)(curWidth * factor);
		return createScaledBitmap(useWidth, useHeight);
	}
	

	public AgentryImageBitmap createScaledByResId(Resources resources, int heightResId) {
		
		// getDimension returns pixels for the current display; the cast truncates any fraction.
		int useHeight = (int)resources.getDimension(heightResId);
		return createScaledByPixels(resources, useHeight);
		
	}
	
	
	public Bitmap getBitmap() {
		return _bitmap;
	}
	
	public int getHeight() {
		return _bitmap.getHeight();
	}
	
	public int getWidth() {
		return _bitmap.getWidth();
	}

	public void recycle() {
		
		// Pre-decrement: the bitmap is freed when this call drops the count to zero or below.
		if (--_references <= 0) {
			trackBytesFreed(_bitmap);
			LOGGER.i(TAG, "AgentryImageBitmap.recycle() key= " + 
			         _id + " SAVING BYTES=" + AgentryImageBitmap.getByteCount(_bitmap) + ", total now=" + _totalBytesAllocated);
			// remove returns null when no entry has this id.
			if (_bitmapLookup.remove(_id) == null) {
				LOGGER.e(TAG, "Did not remove from dictionary; lookup reference failed for " + _id + ".");
			} 
			else 
			{
 				LOGGER.i(TAG, "AgentryImageBitmap.recycle() key= " + 
 				        _id + " Removed from dictionary"); 
			}
			_bitmap.recycle();
			// After this, getWidth, getHeight, createDrawable and createScaledBitmap on this
			// object would fail, so a caller must not use it after its last recycle.
			_bitmap = null;
		} 
		else {
			LOGGER.i(TAG, "AgentryImageBitmap.recycle() key= " +
			        _id + " ref=" + _references);  
		}
	}

	/**
	 * Adds a reference without a lookup; it must be matched by one more recycle.
	 */
	public void ref() {
		_references++;
	}
}
