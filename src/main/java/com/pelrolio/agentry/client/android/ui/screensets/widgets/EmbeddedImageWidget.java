/*
 * Shows an image as a grid of cells that the user can select. createContentView builds an
 * ImageView, which for full-size images comes from an inflated layout positioned by the image's
 * position. It then starts a LargeImageHelper that later delivers a gridded drawable through
 * imageCreated. Two flags bridge the gap until the drawable arrives: _needsReset makes
 * imageCreated apply the grid size and highlight settings, and _needsUpdate defers update until a
 * drawable exists. A touch records the grid cell under the finger, and a click then reports that
 * cell to the controller. onDestroy recycles the drawable and cancels the helper.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.sap.mobile.platform.core.openui.MaskColor;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageBitmap;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.helpers.GriddedAgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.core.HighlightType;
import com.pelrolio.agentry.core.mvc.screensets.widgets.EmbeddedImageWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.EmbeddedImageWidgetView;

public class EmbeddedImageWidget extends Widget<EmbeddedImageWidgetModelController> implements EmbeddedImageWidgetView, View.OnTouchListener, View.OnClickListener, LargeImageHelper.ImageListener
{
	static final String TAG = "AgentryAndroidClient.EmbeddedImageWidget";
	private GriddedAgentryImageDrawable _griddedAgentryImageDrawable;
	private ImageView _view;
	private LargeImageHelper _imageHelper;
	private boolean _needsUpdate;
	private boolean _needsReset;
	/**
	 * Both grid sizes stay at -1 until imageReset runs, and update draws cells only once both are
	 * positive.
	 */
	private int _gridWidth = -1;
	private int _gridHeight = -1;
	/**
	 * The cell under the most recent touch; it stays null until a touch lands on an existing
	 * drawable, so a click before that does nothing.
	 */
	private Point _point;
	
	public EmbeddedImageWidget(EmbeddedImageWidgetModelController interop)
	{
		super(interop);
	}
	
	@Override
	protected View createContentView()
	{
		AgentryImage aimage = _modelController.getImage();
		_view = new ImageView(getContext());
		// Display-only images get no touch or click listeners, so they never report a cell.
		if(!_modelController.isDisplayOnly())
		{
			_view.setOnTouchListener(this);
			_view.setOnClickListener(this);
		}
		_view.setScaleType(ImageView.ScaleType.FIT_XY);
		_needsReset = true;
		View result = _view;
		
		if( ((aimage != null) && aimage.isValid()) )
		{	
			// For full-size images the plain ImageView made above is replaced by the layout's
			// view, so the listeners and scale type must be applied again to the new view.
			if(aimage.getImagePresentation() == ImagePresentation.ImagePresentation_FullSize)
			{
				View contentView = inflateContentView(R.layout.embeddedimage_widget);
				_view = (ImageView)contentView.findViewById(R.id.embedded_image_view);
				if(!_modelController.isDisplayOnly())
				{
					_view.setOnTouchListener(this);
					_view.setOnClickListener(this);
				}
				_view.setScaleType(ImageView.ScaleType.FIT_XY);
				result = contentView;
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)_view.getLayoutParams();
				
				switch(aimage.getImagePosition())
				{
				case ImagePosition_LowerLeft:
					lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
					break;
				case ImagePosition_LowerMiddle:
					lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					break;
				case ImagePosition_LowerRight:
					lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
					break;
				case ImagePosition_MiddleLeft:
					lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
					break;
				case ImagePosition_MiddleRight:
					lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
					break;
				case ImagePosition_UpperLeft:
					lp.gravity = Gravity.TOP | Gravity.LEFT;
					break;
				case ImagePosition_UpperMiddle:
					lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					break;
				case ImagePosition_UpperRight:
					lp.gravity = Gravity.TOP | Gravity.RIGHT;
					break;
				// Any position not listed, including a centered one, falls back to CENTER.
				default:
					lp.gravity = Gravity.CENTER;
				}
				_view.setLayoutParams(lp);
				
		    }
			// A null or invalid image gets no helper, so no drawable is ever created; touches are
			// then ignored and update only sets the pending flag.
			_imageHelper = new LargeImageHelper(_view, aimage).setCreateGriddedDrawable().setListener(this).create();
		}
		return result;
	}	
	
	@Override
	public void imageChanged()
	{
		AgentryImage aimage = _modelController.getImage();
		if( ((aimage != null) && aimage.isValid()))
		{
			try
			{
				_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} 
			catch (java.lang.NoSuchMethodError nfe)
			{
				LOGGER.e(TAG, "setLayerType was added in API 11, but not found", nfe);
			}
			// Both flags are set so that the drawable the new helper delivers is given its grid
			// settings and is redrawn with the current selection.
			_needsReset = true;
			_needsUpdate = true;
			_imageHelper = new LargeImageHelper(_view, aimage).setCreateGriddedDrawable().setListener(this).create();
		}
		else
		{
			// update still sees the old drawable here; the drawable is recycled and cleared
			// afterwards, so later touches and updates see no image.
			update();
			if(_griddedAgentryImageDrawable != null)
			{
				_griddedAgentryImageDrawable.recycle();
				_griddedAgentryImageDrawable = null;
			}
		}
	}
	
	@Override
	public void imageCreated(AgentryImageDrawable image, Bitmap bitmap)
	{
		if(_griddedAgentryImageDrawable != null)
			_griddedAgentryImageDrawable.recycle();
		// The cast relies on every helper in this class being built with setCreateGriddedDrawable.
		_griddedAgentryImageDrawable = (GriddedAgentryImageDrawable)image;
		// A drawable that reports itself invalid is reconfigured even when no reset was requested.
		if( _needsReset || !_griddedAgentryImageDrawable.isValid() )
		{
			imageReset();
			_needsReset = false;
		}
		if(_needsUpdate)
		{
			update();
			_needsUpdate = false;
		}
	}
	
	void imageReset()
	{
		int rows = (int) _modelController.rowCount();
		int cols = (int) _modelController.columnCount();
		
		// Recording the size here is what lets update start setting cells.
		_gridWidth = cols;
		_gridHeight = rows;
		
		this._griddedAgentryImageDrawable.setGridDimensions(cols, rows);
		HighlightType ht = _modelController.highlightType();
		_griddedAgentryImageDrawable.setHighlightType(ht);

		// A selection colour is applied only for colour highlighting; other highlight types keep
		// the drawable's own overlay.
		if(ht == HighlightType.HT_Color)
		{
			MaskColor highlightColour = _modelController.highlightSelectedColor();
			_griddedAgentryImageDrawable.setGridElementOverlayColor(highlightColour);
		}

	}
	
	@Override
	public void onClick(View v)
	{
		if(_point != null)
		{
			forceAgentryFocus();
			_modelController.imageCellClicked(_point.x, _point.y);
		}
	}
	
	@Override
	public void onDestroy()
	{
		AgentryImageBitmap.LOGGER.d("AgentryImageBitmap", "EmbeddedImageWidget onDestroy()");
		super.onDestroy();
		// The drawable is recycled before the helper is cancelled, and the helper then also
		// recycles the drawable it holds.
		if(_griddedAgentryImageDrawable != null)
		{
			_griddedAgentryImageDrawable.recycle();
			_griddedAgentryImageDrawable = null;
		}
		if(_imageHelper != null)
		{	
			_imageHelper.cancel();
			_imageHelper.recycleAgentryImageDrawable();
			_imageHelper = null;
		}
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean handled;
		if(_griddedAgentryImageDrawable == null)
		{
			handled = false;
		}
		else
		{
			_point = _griddedAgentryImageDrawable.viewCoordinateToGridPosition(event.getX(), event.getY());
			// The result is whatever the widget's own touch handling reports; before a drawable
			// exists the event is reported as unhandled and no cell is recorded.
			handled = super.onTouchEvent(event);
		}
		return handled;
	}
	
	
	
	@Override
	public void update()
	{
		if(_griddedAgentryImageDrawable == null)
		{
			_needsUpdate = true;
		}
		else
		{
			_needsUpdate = false;
			// The loop bounds are read from the controller again rather than from the stored grid
			// size.
			if( (_gridWidth > 0) && (_gridHeight > 0) )
			{	
				int rows = (int) _modelController.rowCount();
				int cols = (int) _modelController.columnCount();
				for(int y=0; y<rows; ++y)
				{
					for(int x=0; x<cols; ++x)
					{
						boolean isShiny = _modelController.isImageCellSelected(x, y);
						
						if(!_griddedAgentryImageDrawable.setGridElement(x, y, isShiny))
						{
							LOGGER.w("Image EmbeddedImageWidget::update()", "Could not set the grid element");
							// break leaves only the inner loop, so the rest of that row is skipped
							// and the next row is still tried. For example, in a 3-by-4 grid, a
							// failure at x=2 of row 0 skips x=3 and continues with row 1.
							break;
						}
					}
				}
			}
		// The view is redrawn only when a drawable exists; otherwise the update is just marked as
		// pending.
		_view.invalidate();
		}
	}
}
