package com.pelrolio.agentry.client.android.ui.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.pelrolio.agentry.client.android.R;

/**
 * An image drawable that understands Agentry image logic. This class takes in an AgentryImage
 * object and an optional ImagePosition and ImagePresentation overrides. Using these overrides
 * and the dimensions of the draw area, it draws the bitmap in the draw area,
 * cropped or stretched as appropriate.
 */
public class AgentryImageDrawable extends Drawable
{
	// Special value: if it is passed as an explicit width or height to an AgentryImageDrawable,
	//	it indicates to the drawable that it should use the image's actual width or height.
	//	Note that this value is the same as ViewGroup.LayoutParams.WRAP_CONTENT.
	public static final int USE_IMAGE_DIMENSION = -2;
	
	/**
	 * Whenever the draw area is changed, notify other parties.
	 */
	public interface OnDrawAreaChangedListener
	{
		public abstract void onDrawAreaChanged(int newWidth, int newHeight);
	}

	private int _alpha = 0xFF; // opaque
	protected ColorFilter _colorFilter;

	/** The portion of the bitmap that is drawn. */
	protected Rect _imageDrawArea = new Rect();

	/** 
	 * The area of the viewport the image is drawn into. This will be larger than the size of the 
	 * bitmap if it is smaller, and smaller than the size of the bitmap if it is larger,
	 * depending on the presentation mode.
	 */
	protected Rect _viewPortDrawArea = new Rect();

	/** The image position. */
	private ImagePosition _imagePosition = ImagePosition.ImagePosition_UpperLeft;

	private ImagePresentation _imagePresentation = ImagePresentation.ImagePresentation_CropToFit;

	private int _oldWidth;
	private int _oldHeight;
	protected AgentryImage _agentryImage;
	protected AgentryImageBitmap _bitmap;

	/** The dimensions reported to the ImageView as the intrinsic size of this drawable. */
	private int _intrinsicWidth;
	private int _intrinsicHeight;
	
	private OnDrawAreaChangedListener _onDrawAreaChangedListener;

	/**
	 * Create a new AgentryDrawable.
	 * @param agentryImage The agentry image to load up for drawing.
	 * @param imagePosition An optional override for the image position. Pass null to use the position
	 * that is directly defined in the AgentryImage file.
	 * @param imagePresentation An optional override for the image presentation. Pass null to use the 
	 * presentation that is directly defined in the AgentryImage file.
	 * @param dimensions Not used.
	 */
	public AgentryImageDrawable(AgentryImage agentryImage, final ImagePosition imagePosition, 
			final ImagePresentation imagePresentation, Point dimensions)
	{
		// If the image is null or invalid, or no bitmap is obtained, the drawable stays empty:
		// draw() does nothing, the intrinsic size is 0 and isValid() returns false.
		_agentryImage = agentryImage;
		if (_agentryImage != null && _agentryImage.isValid())
		{
			_bitmap = AgentryImageBitmap.getBitmap(_agentryImage);
			if (_bitmap != null)
			{
				// The intrinsic size starts as the bitmap's own size. These calls read the bitmap,
				// so they must stay inside the non-null check.
				overrideSuggestedImageWidth(USE_IMAGE_DIMENSION);
				overrideSuggestedImageHeight(USE_IMAGE_DIMENSION);
				// A null override falls back to the AgentryImage's setting. Both setters also zero
				// the cached size, so the first draw computes the draw area.
				setImagePosition(imagePosition);
				setImagePresentation(imagePresentation);
			}
		}
	}

	/**
	 * Create a new AgentryDrawable with the default image settings from the given image.
	 * @param agentryImage The agentry image to load up for drawing.
	 */
	public AgentryImageDrawable(AgentryImage agentryImage)
	{
		this( agentryImage, null, null, null );
	}

	/**
	 * Create a new AgentryDrawable with the given overrides to the default image settings from 
	 * the given image.
	 * @param agentryImage The agentry image to load up for drawing.
	 * @param imagePosition An optional override for the image position. Pass null to use the position
	 * that is directly defined in the AgentryImage file.
	 * @param imagePresentation An optional override for the image presentation. Pass null to use the 
	 * presentation that is directly defined in the AgentryImage file.
	 */
	public AgentryImageDrawable(AgentryImage agentryImage, 
			final ImagePosition imagePosition, final ImagePresentation imagePresentation)
	{
		this(agentryImage, imagePosition, imagePresentation, null);
	}

	/**
	 * Set the desired position for the image. Passing null will use the position that is
	 * specified in the AgentryImage object.
	 */
	public void setImagePosition(final ImagePosition position)
	{
		// A null position is read from _agentryImage, so that image must be non-null when no
		// override is given.
		_imagePosition = (position != null) 
		? position 
				: _agentryImage.getImagePosition();

		// Set these to 0 to force the draw to recalculate the drawArea() next time it's
		// called.
		_oldWidth = 0;
		_oldHeight = 0;
		invalidateSelf();
	}

	/**
	 * Set the desired presentation. Passing null will use the presentation that is
	 * specified in the AgentryImage object.
	 */
	public void setImagePresentation(final ImagePresentation presentation)
	{
		_imagePresentation = (presentation != null) 
		? presentation 
				: _agentryImage.getImagePresentation();

		// Set these to 0 to force the draw to recalculate the drawArea() next time it's
		// called.
		_oldWidth = 0;
		_oldHeight = 0;
		invalidateSelf();
	}

	/**
	 * Sets the width we'll pretend the image is. This is used by ImageView to decide how to
	 * size itself. It is not used to draw the image.
	 */
	public void overrideSuggestedImageWidth(final int newWidth)
	{
		// Any value other than USE_IMAGE_DIMENSION is stored as is, including MATCH_PARENT (-1).
		// USE_IMAGE_DIMENSION needs a loaded bitmap.
		_intrinsicWidth = (newWidth == USE_IMAGE_DIMENSION) 
		? _bitmap.getWidth() 
				: newWidth;
	}

	/**
	 * Sets the height we'll pretend the image is. This is used by ImageView to decide how to
	 * size itself.  It is not used to draw the image.
	 */
	public void overrideSuggestedImageHeight(final int newHeight)
	{
		_intrinsicHeight = (newHeight == USE_IMAGE_DIMENSION) 
		? _bitmap.getHeight() 
				: newHeight;
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (_bitmap != null)
		{
			final Rect bounds = getBounds();
			// A new Paint on each draw picks up the current alpha and color filter. Bitmap
			// filtering smooths the image when the two rectangles differ in size and it is scaled.
			Paint paint = new Paint();
			paint.setColorFilter(_colorFilter);
			paint.setAlpha(_alpha);
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			// The draw area depends only on the size, taken from bounds.right and bounds.bottom.
			// It is recalculated only when that size changes, or after a position or presentation
			// change has zeroed the cache.
			if (_oldWidth != bounds.right || _oldHeight != bounds.bottom){
				recalculateDrawArea(bounds.right, bounds.bottom);
			}

			// The source rect selects the part of the bitmap. The destination rect places and
			// scales that part within the bounds.
			canvas.drawBitmap(_bitmap.getBitmap(), _imageDrawArea, _viewPortDrawArea, paint);
		}
	}

	@Override
	public int getOpacity() {
		// TRANSPARENT is reported because the image may not cover all of the bounds and may carry
		// alpha.
		return  PixelFormat.TRANSPARENT;
	}

	@Override
	public void setAlpha(int alpha) {
		// The new alpha takes effect on the next draw. Nothing here invalidates the drawable.
		_alpha = alpha;

	}

	@Override
	public int getAlpha() {
		return _alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		_colorFilter = cf;
	}

	/**
	 * Get the bounds of the drawn image, relative to the bounds of the bitmap.
	 * @return The rect describing the drawn image.
	 */
	public Rect getImageBoundsRect()
	{
		// This returns the Rect that draw() itself uses, not a copy.
		return _imageDrawArea;
	}

	/**
	 * Get the bounds of the drawable, i.e. the actual viewport in which the 
	 * drawable is drawn.
	 * @return The rect describing the image drawable.
	 */
	public Rect getViewPortRect()
	{
		return _viewPortDrawArea;
	}

	/**
	 * Returns a bitmap for the given agentry image.
	 * 
	 * @param agentryImage the agentry image
	 * @return the bitmap
	 * @see AgentryImageBitmap
	 */
	public static Bitmap getBitmapForAgentryImage(AgentryImage agentryImage)
	{
		return AgentryImageBitmap.getBitmap2(agentryImage);
	}
	
	/**
	 * Register a new listener for when the draw area has changed.
	 */
	public void setOnDrawAreaChangedListener(final OnDrawAreaChangedListener newListener)
	{
		_onDrawAreaChangedListener = newListener;
	}
	/**
	 * Sets an {@link ImageView} to use the {@link AgentryImageDrawable} of given {@link AgentryImage}.
	 *  
	 * @param view the imageview
	 * @param image the {@link AgentryImage}  
	 * @param imagePosition the position of the image. if null , position from given {@link AgentryImage} is used.
	 * @param imagePresentation the presentation type of the image. if null , presentation from given {@link AgentryImage} is used.
	 * @param maxWidth the width to set the imageview to. if using parent value pass {@link ViewGroup.LayoutParams}.MATCH_PARENT
	 * @param maxHeight the height to set the imageview to. if using parent value pass {@link ViewGroup.LayoutParams}.MATCH_PARENT
	 */
	public static void setImageViewWithAgentryImage(final ImageView view, 
			final AgentryImage image, 
			final ImagePosition imagePosition, 
			final ImagePresentation imagePresentation,
			int maxWidth, int maxHeight)
	{
		if(image == null || !image.isValid())
			return;
		if (view == null)
			return;
		
		// Clear the drawable before changing the dimensions of the ImageView.
		view.setImageDrawable(null);

		ImagePresentation presentation = image.getImagePresentation();
		ImagePosition position = image.getImagePosition();		
		int width = maxWidth;
		int height = maxHeight;
		//override values if given
		presentation = imagePresentation != null ? imagePresentation : presentation;
		position = imagePosition != null ? imagePosition : position;
		Point dimensions = LargeImageHelper.getSize(image);

		//set layout params and maxwidth and maxheight
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		// USE_IMAGE_DIMENSION (-2) equals WRAP_CONTENT. The view wraps its content and is capped
		// at the size that LargeImageHelper.getSize() reports for the image.
		if (maxWidth == USE_IMAGE_DIMENSION)
		{
			width = dimensions.x;
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		else
		{
			// -1 is MATCH_PARENT. Any other value is used as the layout size in pixels. The view
			// must already have layout params.
			params.width = (maxWidth == -1) ? ViewGroup.LayoutParams.MATCH_PARENT : maxWidth;
		}
		if (maxHeight == USE_IMAGE_DIMENSION)
		{
			height = dimensions.y;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		else
		{
			params.height = (maxHeight == -1) ? ViewGroup.LayoutParams.MATCH_PARENT : maxHeight;
		}
		
		// No maximum is set for MATCH_PARENT, so only the parent bounds the view. An explicit size
		// serves as both the layout size and the cap.
		if (width != ViewGroup.LayoutParams.MATCH_PARENT)
		{
			view.setMaxWidth(width);
		}
		
		if (height != ViewGroup.LayoutParams.MATCH_PARENT)
		{
			view.setMaxHeight(height);
		}

		//set scale to fit since the presentation of the bitmap the init with creates does not matter
		view.setScaleType(ImageView.ScaleType.FIT_XY);

		//inits and creates background image
		final LargeImageHelper largeImageRunnable = 
				new LargeImageHelper(view, image, position, presentation);
		largeImageRunnable.create();
	}
	
	/**
	 * Translates the maximum static image screen height percent from the resources into
	 * a suggested image height value based on the device's current display metrics. 
	 * 
	 * @param resources
	 * @return the suggested static image height
	 */
	public static int getSuggestedStaticImageHeight(Resources resources) {
		// Example: 40 percent on a display 2000 pixels tall gives 800. The cast drops any
		// fractional pixel.
		Integer maxImageHeightPercent = resources.getInteger(R.integer.max_static_image_screen_height_percent);
		double maxImageHeightPercentDouble = (double) maxImageHeightPercent / 100.0;
		Integer screenHeight = resources.getDisplayMetrics().heightPixels;
		return (int) (screenHeight * maxImageHeightPercentDouble);
	}


	/**
	 * Calculate the necessary draw area based on the viewport and the bitmap position
	 * and presentation. 
	 */
	protected void recalculateDrawArea(int w, int h)
	{
		if (_bitmap != null)
		{
			if(w <= 0 || h <= 0)
			{
				//Empty rect
				_imageDrawArea.left = 0;
				_imageDrawArea.top = 0;
				_imageDrawArea.right = 0;
				_imageDrawArea.bottom = 0;
				//Empty rect
				_viewPortDrawArea.left = 0;
				_viewPortDrawArea.top = 0;
				_viewPortDrawArea.right = 0;
				_viewPortDrawArea.bottom = 0;
			}
			else
			// Each mode sets both rectangles. _imageDrawArea is in bitmap pixels and
			// _viewPortDrawArea is in bounds pixels.
			switch (_imagePresentation)
			{
			case ImagePresentation_StretchToFit:
				// IMAGE
				_imageDrawArea.left = 0;
				_imageDrawArea.top = 0;
				_imageDrawArea.right = _bitmap.getWidth();
				_imageDrawArea.bottom = _bitmap.getHeight();
				// VIEWPORT
				_viewPortDrawArea.left = 0;
				_viewPortDrawArea.top = 0;
				_viewPortDrawArea.right = w;
				_viewPortDrawArea.bottom = h;

				break;
			case ImagePresentation_LockAspectRatio:
				recalculateDrawAreaFitToAspectRatio(w, h);

				break;
			case ImagePresentation_CropToFit:
				recalculateDrawAreaCropToFit(w, h);

				break;
			case ImagePresentation_FullSize:
				// The bitmap is drawn 1:1 from the upper left, ignoring position, only when it is
				// larger than the viewport in both dimensions; it then extends past the viewport.
				// Otherwise crop-to-fit places it, which also keeps its natural size.
				if (_bitmap.getWidth() > w && _bitmap.getHeight() > h)
				{
					// IMAGE
					_imageDrawArea.left = 0;
					_imageDrawArea.top = 0;
					_imageDrawArea.right = _bitmap.getWidth();
					_imageDrawArea.bottom = _bitmap.getHeight();
					// VIEWPORT
					_viewPortDrawArea.left = 0;
					_viewPortDrawArea.top = 0;
					_viewPortDrawArea.right = _bitmap.getWidth();
					_viewPortDrawArea.bottom = _bitmap.getHeight();
				}
				else
				{
					recalculateDrawAreaCropToFit(w, h);
				}
				break;

			default:
				recalculateDrawAreaCropToFit(w, h);
				break;
			}

			// The size is cached so the next draw with the same bounds skips this work. The
			// listener receives the viewport size, not the image size.
			_oldWidth = w;
			_oldHeight = h;
			if (_onDrawAreaChangedListener != null)
			{
				_onDrawAreaChangedListener.onDrawAreaChanged(w, h);
			}
		}
	}

	/**
	 * Crop-to-fit never scales. Each axis is handled on its own: the bitmap is cropped where it is
	 * larger and positioned where it is smaller. Both rectangles therefore have the same extent on
	 * each axis.
	 */
	private void recalculateDrawAreaCropToFit(int w, int h)
	{
		// WIDTH
		if (_bitmap.getWidth() <= w)
			// The viewport is wider than our image, so we can use
			// the whole image, but the viewport retains its original
			// width. The ImagePosition will describe how the image
			// is drawn in the viewport.
			recalculateDrawAreaCropToFitViewPortIsWider(w);
		else
			// The image is wider than the viewport, so the viewport will be
			// preserved, and only part of the image drawn.  The ImagePosition will
			// describe what portion of the image is taken.
			recalculateDrawAreaCropToFitImageIsWider(w);

		// HEIGHT
		_imageDrawArea.top = 0;
		_imageDrawArea.bottom = h;
		_viewPortDrawArea.top = 0;
		_viewPortDrawArea.bottom = h;

		if (_bitmap.getHeight() <= h)
			// The viewport is taller than our image, so we can use
			// the whole image, but the viewport retains its original
			// height. The ImagePosition will
			// describe how the image is drawn in the viewport.
			recalculateDrawAreaCropToFitCanvasIsTaller(h);
		else
			// The image is taller than the viewport, so the viewport will be
			// preserved, and only part of the image drawn. The ImagePosition will
			// describe what portion of the image is taken.
			recalculateDrawAreaCropToFitImageIsTaller(h);
	}

	private void recalculateDrawAreaCropToFitImageIsTaller(final int h)
	{
		// The viewport ultimately cannot be taller than its drawn
		// bit, per the original height of the viewport:
		_viewPortDrawArea.top=0;
		_viewPortDrawArea.bottom=h;

		// What portion of the image is takes depends on the ImagePosition.

		switch (_imagePosition)
		{
		case ImagePosition_LowerLeft:
		case ImagePosition_LowerMiddle:
		case ImagePosition_LowerRight:
			// We take the bottom portion of the image:
			_imageDrawArea.top = _bitmap.getHeight()-h;
			_imageDrawArea.bottom = _bitmap.getHeight();
			break;
		case ImagePosition_MiddleLeft:
		case ImagePosition_MiddleRight:
		case ImagePosition_Center:
			// We take the middle portion of the image:
			_imageDrawArea.top = (_bitmap.getHeight()/2) - (h/2);
			_imageDrawArea.bottom = _imageDrawArea.top+h;
			break;
		default:
			// We take the top portion of the image:
			_imageDrawArea.top=0;
			_imageDrawArea.bottom=h;
			break;
		}
	}

	private void recalculateDrawAreaCropToFitCanvasIsTaller(final int h)
	{
		// The image takes up its entire height:
		_imageDrawArea.top=0;
		_imageDrawArea.bottom= _bitmap.getHeight();

		// The image is drawn in the viewport according to the ImagePosition.

		switch (_imagePosition)
		{
		case ImagePosition_LowerLeft:
		case ImagePosition_LowerMiddle:
		case ImagePosition_LowerRight:
			// We align the image with the bottom of the viewport:
			_viewPortDrawArea.top = h-_bitmap.getHeight();
			_viewPortDrawArea.bottom = h;
			break;

		case ImagePosition_MiddleLeft:
		case ImagePosition_MiddleRight:
		case ImagePosition_Center:
			// We center the image in the viewport:
			_viewPortDrawArea.top = (h/2) - (_bitmap.getHeight()/2);
			_viewPortDrawArea.bottom = _viewPortDrawArea.top+_bitmap.getHeight();
			break;

		default:
			// We top-align the image in the viewport:
			_viewPortDrawArea.top=0;
			_viewPortDrawArea.bottom= _bitmap.getHeight();
			break;
		}
	}

	private void recalculateDrawAreaCropToFitImageIsWider(int w)
	{
		// The viewport retains its original width:
		_viewPortDrawArea.left=0;
		_viewPortDrawArea.right=w;

		// What portion of the image is takes depends on the ImagePosition.

		switch (_imagePosition)
		{
		case ImagePosition_UpperRight:
		case ImagePosition_MiddleRight:
		case ImagePosition_LowerRight:
			// We take the right portion of the image:
			_imageDrawArea.left = _bitmap.getWidth()-w;
			_imageDrawArea.right = _bitmap.getWidth();
			break;
		case ImagePosition_UpperMiddle:
		case ImagePosition_Center:
		case ImagePosition_LowerMiddle:
			// We take the middle portion of the image:
			_imageDrawArea.left = (_bitmap.getWidth()/2) - (w/2);
			_imageDrawArea.right = _imageDrawArea.left+w;
			break;
		default:
			// We take the left portion of the image:
			_imageDrawArea.left=0;
			_imageDrawArea.right=w;
			break;
		}
	}

	private void recalculateDrawAreaCropToFitViewPortIsWider(final int w)
	{
		// The image takes up its entire width:
		_imageDrawArea.left=0;
		_imageDrawArea.right=_bitmap.getWidth();

		// The image is drawn in the viewport according to the ImagePosition

		switch (_imagePosition)
		{
		case ImagePosition_UpperRight:
		case ImagePosition_MiddleRight:
		case ImagePosition_LowerRight:
			// We align the image with the right border of the viewport:
			_viewPortDrawArea.left = w-_bitmap.getWidth();
			_viewPortDrawArea.right = w;
			break;

		case ImagePosition_UpperMiddle:
		case ImagePosition_Center:
		case ImagePosition_LowerMiddle:
			// We center the image in the viewport:
			_viewPortDrawArea.left = (w/2) - (_bitmap.getWidth()/2);
			_viewPortDrawArea.right=_viewPortDrawArea.left+_bitmap.getWidth();
			break;

		default:
			// We left-align the image in the viewport:
			_viewPortDrawArea.left=0;
			_viewPortDrawArea.right= _bitmap.getWidth();
			break;
		}
	}

	/**
	 * The whole bitmap is scaled with its aspect ratio kept, so that it fits the viewport in at
	 * least one dimension. The position then places the result along each axis.
	 */
	private void recalculateDrawAreaFitToAspectRatio(int w, int h)
	{
		// IMAGE
		_imageDrawArea.left = 0;
		_imageDrawArea.top = 0;
		_imageDrawArea.right = _bitmap.getWidth();
		_imageDrawArea.bottom = _bitmap.getHeight();
		// VIEWPORT
		int newW;
		int newH;

		// Case of the image already being correct.
		if (_bitmap.getWidth() == w && _bitmap.getHeight() == h)
		{
			_viewPortDrawArea.left = 0;
			_viewPortDrawArea.top = 0;
			_viewPortDrawArea.right = _bitmap.getWidth();
			_viewPortDrawArea.bottom = _bitmap.getHeight();
			return;
		}
		// Determine a new width and height to use so as to get the aspect ratio.
		else if (_bitmap.getWidth() >= w && _bitmap.getHeight() <= h)
		{
			// Scale to fit the width: that will make the image too short if the aspect ratio
			// is kept, but that's OK it will go on the bottom.
			newW = w;
			// Example: a 400x200 bitmap in a 200x200 viewport gets scale 0.5 and is drawn at
			// 200x100.
			double scale = ((double) w / (double) _bitmap.getWidth());
			newH = (int) Math.ceil(_bitmap.getHeight() * scale);
		}
		else if (_bitmap.getWidth() <= w && _bitmap.getHeight() >= h)
		{
			// Scale to fit the height: that will make the image too narrow if the aspect
			// ratio is kept, but that's OK it will go on the right.
			double scale = ((double) h / (double) _bitmap.getHeight());
			// Example: a 100x400 bitmap in a 200x200 viewport gets scale 0.5 and is drawn at
			// 50x200.
			newW = (int) Math.ceil(_bitmap.getWidth() * scale);
			newH = h;
		}
		else if (_bitmap.getWidth() > w && _bitmap.getHeight() > h)
		{
			// The image is bigger than the viewport, scale it down to fit. Scale according to 
			// the shorter axis.
			double scaleW = (double) _bitmap.getWidth() / (double) w;
			double scaleH = (double) _bitmap.getHeight() / (double) h;
			// Dividing by the larger ratio makes the limiting axis fit exactly. Example: an
			// 800x400 bitmap in a 200x200 viewport has ratios 4 and 2, so dividing by 4 gives
			// 200x100.
			if (scaleW > scaleH)
			{
				// Math.ceil rounds a fractional size up, so a side can end up one pixel larger
				// than the exact scaled value.
				newW = (int) Math.ceil(_bitmap.getWidth() / scaleW);
				newH = (int) Math.ceil(_bitmap.getHeight() / scaleW);
			}
			else
			{
				newW = (int) Math.ceil(_bitmap.getWidth() / scaleH);
				newH = (int) Math.ceil(_bitmap.getHeight() / scaleH);
			}
		}
		else if (_bitmap.getWidth() < w && _bitmap.getHeight() < h)
		{
			// The image is smaller than the viewport, scale it up to fit within the 
			// viewport, according to the longer axis.
			double scaleW = (double) w / (double) _bitmap.getWidth();
			double scaleH = (double) h / (double) _bitmap.getHeight();
			// Multiplying by the smaller ratio keeps both axes inside the viewport. Example: a
			// 50x100 bitmap in a 200x200 viewport has ratios 4 and 2, so multiplying by 2 gives
			// 100x200.
			if (scaleW < scaleH)
			{
				newW = (int) Math.ceil(_bitmap.getWidth() * scaleW);
				newH = (int) Math.ceil(_bitmap.getHeight() * scaleW);
			}
			else
			{
				newW = (int) Math.ceil(_bitmap.getWidth() * scaleH);
				newH = (int) Math.ceil(_bitmap.getHeight() * scaleH);
			}
		}
		else
		{
			// Not reachable with the cases above; the viewport is left unchanged.
			return;
		}

		// WIDTH
		switch (_imagePosition)
		{
		case ImagePosition_UpperRight:
		case ImagePosition_MiddleRight:
		case ImagePosition_LowerRight:
			// We align the image with the right border of the viewport:
			_viewPortDrawArea.left = w-newW;
			_viewPortDrawArea.right = w;
			break;

		case ImagePosition_UpperMiddle:
		case ImagePosition_Center:
		case ImagePosition_LowerMiddle:
			// We center the image in the viewport:
			_viewPortDrawArea.left = (w/2) - (newW/2);
			_viewPortDrawArea.right=_viewPortDrawArea.left+newW;
			break;

		default:
			// We left-align the image in the viewport:
			_viewPortDrawArea.left=0;
			_viewPortDrawArea.right= newW;
			break;
		}

		// HEIGHT
		switch (_imagePosition)
		{
		case ImagePosition_LowerLeft:
		case ImagePosition_LowerMiddle:
		case ImagePosition_LowerRight:
			// We align the image with the bottom of the viewport:
			_viewPortDrawArea.top = h-newH;
			_viewPortDrawArea.bottom = h;
			break;

		case ImagePosition_MiddleLeft:
		case ImagePosition_MiddleRight:
		case ImagePosition_Center:
			// We center the image in the viewport:
			_viewPortDrawArea.top = (h/2) - (newH/2);
			_viewPortDrawArea.bottom=_viewPortDrawArea.top+newH;
			break;

		default:
			// We top-align the image in the viewport:
			_viewPortDrawArea.top=0;
			_viewPortDrawArea.bottom= newH;
			break;
		}
	}

	public void recycle()
	{
		AgentryImageBitmap.LOGGER.d("AgentryImageBitmap", "AgentryImageDrawable.recycle()");
		// After recycling, _bitmap is null, so draw() does nothing and isValid() returns false.
		// The intrinsic size keeps its last value.
		if (_bitmap != null)
		{
			_bitmap.recycle();
			_bitmap = null;
		}
	}

	/**
	 * Return the width of the underlying image. It may have been resized to fit into the 
	 * draw area, but this just returns the base width.
	 */
	public int getAgentryImageWidth()
	{
		return _bitmap != null ? _bitmap.getWidth() : 0;
	}

	/**
	 * Return the height of the underlying image. It may have been resized to fit into the 
	 * draw area, but this just returns the base height.
	 */
	public int getAgentryImageHeight()
	{
		return _bitmap != null ? _bitmap.getHeight() : 0;
	}

	/**
	 * The area we have to draw in.
	 *  
	 * @return The area we have to draw in.
	 */
	public final Rect getViewportArea()
	{
		return _viewPortDrawArea;
	}

	@Override
	public int getIntrinsicHeight()
	{
		return _intrinsicHeight;
	}

	@Override
	public int getIntrinsicWidth()
	{
		return _intrinsicWidth;
	}

	public boolean isValid()
	{
		// The drawable is valid only while a bitmap is loaded and the image itself reports valid.
		return _agentryImage != null && _bitmap != null ? _agentryImage.isValid() : false;
	}
}
