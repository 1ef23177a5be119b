package com.pelrolio.agentry.client.android.ui.helpers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.sap.mobile.platform.core.openui.MaskColor;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.core.HighlightType;

/**
 * This AgentryImageDrawable derived class adds the following to the base class:
 * -highlighting of 'grids'
 */
public class GriddedAgentryImageDrawable extends AgentryImageDrawable {

	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
	private int _overlayColor = 0x21000000; //this is in argb format like this ->     alpha,   red,   green,   blue
	private int _adjustedOverlayColor = 0x21000000; //rgb is the same as _overlayColor but the alpha is adjusted for the current alpha

	private final int	_defaultAlpha = 0x80;
	private final int	_scaledDefaultAlpha = 0x80000000;
	
	private HighlightType _highlightType;
	
	/**
	 * Scales only the overlay's alpha by the drawable alpha and keeps its RGB. The unsigned shift
	 * stops sign extension from the top bit. Example: overlay alpha 0x21 (33) at drawable alpha
	 * 128 gives 33*128/255 = 16.
	 */
	private void adjustOverlayColor(){
		int ocAlpha = (_overlayColor & 0xff000000) >>> 24;
		int newOcalpha = (getAlpha() * ocAlpha) / 255;
		_adjustedOverlayColor = (_overlayColor & 0x00FFFFFF) + (newOcalpha << 24);
	}
	
	private int _cols , _rows;
	private boolean _gridElement[][];
	private float _gridElementWidth, _gridElementHeight;
	private int _drawStartX=0, _drawStartY=0;
	private Rect _whichElementsToDraw;
	
	
	
	private enum DrawMethod {
		CROP_OVERSIZE,
		RESIZED_OR_CROP_FIT;
	}
	private DrawMethod _drawMethod = DrawMethod.RESIZED_OR_CROP_FIT;	
	
	private boolean _redoPicture;
	private Picture _picture;
	
	/**
	 * Always marks the picture stale first, so even the early return below forces a rebuild. The
	 * grid is indexed [column][row].
	 */
	private void recalculateGrid(){
		_redoPicture = true;


		// Without rows, columns or a bitmap there is no grid, and draw() skips the overlay.
		if(_rows == 0 || _cols == 0 || _bitmap == null){
			_gridElement = null;
			return;
		}else{
			//don't bother reallocating if it's already the right size
			if(_gridElement == null || _gridElement.length != _cols || _gridElement[0].length != _rows)
				_gridElement = new boolean[_cols][_rows];
		}
			
	
		// A cropped oversized image measures cells in bitmap pixels, so only the cells that meet
		// the visible crop rectangle are worth drawing.
		if(wasImageOversizedCropped() ){
			_drawMethod = DrawMethod.CROP_OVERSIZE;
			_gridElementWidth = (float)_bitmap.getWidth() / (float)_cols;
			_gridElementHeight = (float)_bitmap.getHeight() / (float)_rows;
			
			int leftGridElement, rightGridElement, topGridElement, bottomGridElement;
			leftGridElement = (int)((float)_imageDrawArea.left / _gridElementWidth);
			rightGridElement = (int)((float)_imageDrawArea.right / _gridElementWidth);
			topGridElement = (int)((float)_imageDrawArea.top / _gridElementHeight);
			bottomGridElement = (int)((float)_imageDrawArea.bottom / _gridElementHeight);
			
			// The crop's right and bottom edges are exclusive, so their cell index can reach _cols
			// or _rows and is clamped back into the grid.
			if(rightGridElement >= _cols)
				rightGridElement = _cols-1;
			if(bottomGridElement >= _rows)
				bottomGridElement = _rows-1;
			
			_whichElementsToDraw = new Rect(leftGridElement, topGridElement, rightGridElement, bottomGridElement);
			if(_whichElementsToDraw.width() < 0 || _whichElementsToDraw.height() < 0)
				_whichElementsToDraw = null;
			
		}else{
			// Otherwise cells split the viewport evenly and are placed from its top-left corner.
			_drawMethod = DrawMethod.RESIZED_OR_CROP_FIT;
			_gridElementWidth = (float)_viewPortDrawArea.width() / (float)_cols;
			_gridElementHeight = (float)_viewPortDrawArea.height() / (float)_rows;
			
			_drawStartX = _viewPortDrawArea.left;
			_drawStartY = _viewPortDrawArea.top;
		}
	}
	
	/**
	 * Sets the grid dimensions and performs any initialization necessary to
	 * apply the gird
	 * @param _newCols number of columns
	 * @param _newRows number of rows
	 */
	public void setGridDimensions(int _newCols, int _newRows){
		_cols = _newCols;
		_rows = _newRows;

		recalculateGrid();
	}
	
	@Override
	protected void recalculateDrawArea(int width, int height) {	
		super.recalculateDrawArea(width, height);

		recalculateGrid();
	}
	

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// The overlay is drawn on top of the image and only when a grid and a highlight type are
		// set.
		if(_rows == 0 || _cols == 0 || _gridElement == null || _highlightType == null || _highlightType == HighlightType.HT_None)
			return;

		// The recorded picture is reused until a grid, colour or layout change marks it stale.
		if(_redoPicture) updatePicture();
		
		if(_picture != null)
			canvas.drawPicture(_picture);
	}
	
	public void setGridElementOverlayColor(MaskColor color) {
		_redoPicture = true;
		_overlayColor = Color.rgb(color.getRed(), color.getGreen(), color.getBlue());
		
		// A MaskColor has no alpha, so the default half alpha (0x80) is put in the top byte.
		_overlayColor = (_overlayColor  & 0x00ffffff) + _scaledDefaultAlpha;
		
		adjustOverlayColor();
	}
	/**
	 * The colour is taken as ARGB, with its own alpha kept.
	 */
	public void setGridElementOverlayColor(int color) {
		_redoPicture = true;
		_overlayColor = color;

		
		adjustOverlayColor();
	}

	/**
	 * Sets whether or not a grid element is covered by an object in this screen
	 * @param x Column position of element to set
	 * @param y Row position of element to set
	 * @param covered true if this grid element should be highlighted, false otherwise
	 * @return False if the grid has not been allocated, true otherwise.
	 */
	public boolean setGridElement(int x, int y, boolean covered){
		if (_gridElement == null)
		{
			LOGGER.w("Image GriddedAgentryImageDrawable::setGridElement", "(_gridElement == null)");
			return false;
		}
		// An index at or beyond the grid size is ignored but the call still returns true. The
		// picture is only marked stale when the value actually changes.
		if(x < _cols && y < _rows){
			if(_gridElement[x][y] != covered)
				_redoPicture = true;
			
			_gridElement[x][y] = covered;
		}
		return true;
	}
	
	/**
	 * True when the draw area is not the whole bitmap. It reads _bitmap, so it needs a loaded
	 * bitmap.
	 */
	public boolean wasImageOversizedCropped(){
		return _imageDrawArea.left != 0 || _imageDrawArea.top != 0 || 
				_imageDrawArea.right != _bitmap.getWidth() || _imageDrawArea.bottom != _bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		_redoPicture = true;
		
		adjustOverlayColor();
	}    

	/**
	 * Converts a touchscreen coordinate to a grid position. This could be useful
	 * so a caller knows which table cell a touch coordinate corresponds to.
	 * @param x x-coordinate
	 * @param y y-coordinate
	 * @return the grid position for that coordinate or null if the grid position
	 * could not be determined
	 */
	public Point viewCoordinateToGridPosition(float x, float y) {
		// A cell size of exactly +0.0 means no grid has been computed yet. Touches outside the
		// viewport have no cell.
		if( Float.floatToIntBits(_gridElementWidth) == 0 || Float.floatToIntBits(_gridElementHeight) == 0 || !_viewPortDrawArea.contains((int)x, (int)y))
			return null;

		if(wasImageOversizedCropped())
			return oversizeCropViewCoordinateToGridPosition(x, y);
	
		return standardViewCoordinateToGridPosition(x, y);
	}
	

	/**
	 * Cells here are in bitmap pixels, so the view point is moved into viewport space and then
	 * offset by the crop origin.
	 */
	private Point oversizeCropViewCoordinateToGridPosition(float x,
			float y) {
		float tx, ty;
		
		//brings the coordinates back to where they would be if the view were intended to start 0,0
		tx = x - _viewPortDrawArea.left;
		ty = y - _viewPortDrawArea.top;
		
		//normalizes to bitmap coords
		tx += _imageDrawArea.left;
		ty += _imageDrawArea.top;
		
		//normalizes to cell coords
		Point p = new Point((int) (tx / _gridElementWidth),
				(int) (ty / _gridElementHeight));
		return p;
	}

	/**
	 * Cells here are in viewport pixels, so only the viewport origin is subtracted.
	 */
	private Point standardViewCoordinateToGridPosition(float x,
			float y) {
		
		float tx, ty;
		
		//brings the coordinates back to where they would be if the view were intended to start 0,0
		tx = x - _viewPortDrawArea.left;
		ty = y - _viewPortDrawArea.top;
		
		//normalizes to cell coords
		Point p = new Point((int) (tx / _gridElementWidth),
				(int) (ty / _gridElementHeight));
		return p;
	}

	/**
	 * Converts a grid position to the coordinates that can be used for drawing
	 * @param x The column number 
	 * @param y The row number
	 * @return The coordinates to use for drawing this element as a RectF, or null
	 * if the element is out of range or not highlighted
	 */
	private RectF gridPosToDrawPosition(int x, int y){
		RectF r = null;
		
		if(isWithinElementGrid(x, y) ){
			if(_drawMethod == DrawMethod.RESIZED_OR_CROP_FIT){
				if(_gridElement[x][y]){
					float r1, r2, b1, b2;
					r1 = _drawStartX + x*_gridElementWidth;
					b1 = _drawStartY + y*_gridElementHeight;
					r2 = r1 + _gridElementWidth;
					b2 = b1 + _gridElementHeight;
					
					r = new RectF(r1, b1, r2, b2);
				}
			}else{ //_DrawMethod == CROP_OVERSIZE
				// The cell is clipped to the crop rectangle, moved to crop-relative coordinates,
				// then to viewport coordinates. In this mode only HT_Color yields a rectangle.
				if(_whichElementsToDraw != null && _gridElement[x][y]){
					float r1, r2, b1, b2;
					r1 = x*_gridElementWidth;
					b1 = y*_gridElementHeight;
					r2 = r1 + _gridElementWidth;
					b2 = b1 + _gridElementHeight;
					
					if(r1 < _imageDrawArea.left) r1 = _imageDrawArea.left;
					if(b1 < _imageDrawArea.top) b1 = _imageDrawArea.top;
					if(r2 > _imageDrawArea.right) r2 = _imageDrawArea.right;
					if(b2 > _imageDrawArea.bottom) b2 = _imageDrawArea.bottom;
					
					r1 -= _imageDrawArea.left;
					r2 -= _imageDrawArea.left;
					b1 -= _imageDrawArea.top;
					b2 -= _imageDrawArea.top;
					
					r1 += _viewPortDrawArea.left;
					r2 += _viewPortDrawArea.left;
					b1 += _viewPortDrawArea.top;
					b2 += _viewPortDrawArea.top;
					
					
					if (_highlightType == HighlightType.HT_Color){
					r = new RectF(r1, b1, r2, b2);
					}
				}
			}
		}
		
		return r;
	}
	
	public void setHighlightType(HighlightType highlightType) {
		_highlightType = highlightType;
		_redoPicture = true;
	}
	
	private void updatePicture(){
		_redoPicture = false;
		
		if(_highlightType == null){
			_picture = null;
		}else if(_highlightType == HighlightType.HT_None){
			_picture = null;
		}else if(_highlightType == HighlightType.HT_3D){
			make3DOverlay();
		}else{
			Paint p = new Paint();
			p.setColor(_adjustedOverlayColor);
			
			_picture = new Picture();
			// The picture covers from 0,0 to the viewport's bottom-right, because the rectangles
			// use absolute view coordinates.
			Canvas c = _picture.beginRecording(_viewPortDrawArea.right, _viewPortDrawArea.bottom);
			
			for(int y=0; y < _rows; y++)
				for(int x=0; x < _cols; x++){				
					RectF r = gridPosToDrawPosition(x, y);
					if(r == null) continue;
					c.drawRect(r, p);
				}
			
			_picture.endRecording();
		}
	}
	
	// 3D highlighting draws no overlay
	private void make3DOverlay(){
		_picture = null;
	}

	private boolean isWithinElementGrid(int x, int y){
		return x >= 0 && y >= 0 && x < _cols && y < _rows;
	}

	@Override
	public boolean isValid() {
		// A drawable with no rows or columns does not count as valid.
		return super.isValid() && _rows > 0 && _cols > 0;
	}
	
	public GriddedAgentryImageDrawable(AgentryImage imageData) {
		super(imageData);
		// Starts with an empty grid; callers set real dimensions later.
		setGridDimensions(0, 0);
	}

	public GriddedAgentryImageDrawable(AgentryImage imageData, ImagePosition position, ImagePresentation presentation) {
		super(imageData, position, presentation);
		setGridDimensions(0, 0);
	}

	public GriddedAgentryImageDrawable(AgentryImage imageData, ImagePosition position, ImagePresentation presentation, Point target) {
		super(imageData, position, presentation, target);
		setGridDimensions(0, 0);
	}
}
