/*
 * Turns one source bitmap into a StateListDrawable and puts it on a view. The source is a vertical
 * strip of square frames, one per visual state, with its height 1 to 4 times its width.
 * setUpStates finds the frame count from the height-to-width ratio and scales the strip to a
 * target width. The setUpImage helpers then slice it and rescale each slice for non-widget types.
 * Each slice is registered under enabled, checked, pressed or selected state sets chosen by the
 * view's type. Bitmaps held by the drawables are recorded through trackBitmap or _extraBitmap so
 * that recycle() can free them, and getDrawable and putImageOnButton both append to the shared
 * _states.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageBitmap;
import com.pelrolio.agentry.client.android.ui.utils.BitmapHelper;

import java.util.ArrayList;

public class ButtonImage {

	/**
	 * Chooses the scaling path: buttonWidget keeps slices at strip size, while the other types
	 * rescale each slice to a height dimension from getImageHeightResId; toolbarButton and
	 * tabButton get extra handling in setUpStates.
	 */
	public enum ButtonTypeForImages {
		buttonWidget, actionButton, toolbarButton, tabButton
	};

	/**
	 * Bitmaps behind the drawables in _states, collected by trackBitmap so recycle() can free
	 * them; the list is created lazily, so it stays null until the first bitmap is tracked.
	 */
	private ArrayList<Bitmap>	_otherBitmaps;
	private Context				_context;
	/**
	 * Source strip as given; setUpStates reads it on each call, and when it is null both
	 * setUpStates and putImageOnButton do nothing.
	 */
	private Bitmap				_wholeBitmap;
	private ButtonTypeForImages	_buttonType;
	/**
	 * Target width in pixels; for factors 1 to 4 the strip is scaled to this width and factor
	 * times this height.
	 */
	private int					_defaultSize;
	
	/**
	 * Holds the single scaled bitmap made for a source whose height is not 1 to 4 times its width,
	 * since that path does not call trackBitmap.
	 */
	private Bitmap _extraBitmap;

	public ButtonImage(Context context) {
		_context = context;
	}
	
	/**
	 * A null or zero-width bitmap leaves _defaultSize at 0. Otherwise a 32 px wide bitmap at
	 * density 2 gives 32 * 2 = 64 from applyDimension.
	 */
	public ButtonImage(Context context, Bitmap bitmap, ButtonTypeForImages buttonType) {
		_buttonType = buttonType;
		_context = context;
		_wholeBitmap = bitmap;
		if (_wholeBitmap != null && _wholeBitmap.getWidth() > 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			_defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _wholeBitmap.getWidth(), dm);			
		}
	}
	
	/**
	 * Takes defaultSize as pixels as given, with no density conversion, unlike the three-argument
	 * bitmap constructor.
	 */
	public ButtonImage(Context context, Bitmap bitmap, ButtonTypeForImages buttonType, int defaultSize) {
		_buttonType = buttonType;
		_context = context;
		_wholeBitmap = bitmap;
		_defaultSize = defaultSize;
	}

	/**
	 * AgentryImageBitmap.getBitmap2 produces the bitmap; a null result goes through the bitmap
	 * constructor's null check and leaves _defaultSize at 0.
	 */
	public ButtonImage(Context context, AgentryImage agentryImage, ButtonTypeForImages buttonType) {
		this(context, AgentryImageBitmap.getBitmap2(agentryImage), buttonType);
	}

	public ButtonImage(Context context, AgentryImage agentryImage, ButtonTypeForImages buttonType, int defaultSize) {
		this(context, AgentryImageBitmap.getBitmap2(agentryImage), buttonType, defaultSize);
	}
	
	/**
	 * A negative attribute id in a state set means the flag must be absent, so each pair lets an
	 * entry match only when the flag is on or only when it is off.
	 */
	private int _enabledState  = android.R.attr.state_enabled;
	private int _disabledState =-android.R.attr.state_enabled;
	private int _checkedState  = android.R.attr.state_checked;
	private int _uncheckedState=-android.R.attr.state_checked;
	private int _pressedState  = android.R.attr.state_pressed;
	private int _unpressedState=-android.R.attr.state_pressed;
	private int _selectedState = android.R.attr.state_selected;
	private int _unselectedState=-android.R.attr.state_selected;
	
	/**
	 * Shared target that setUpStates and the setUpImage helpers append to; StateListDrawable uses
	 * the first entry whose state set matches, so the order of entries decides which image wins.
	 */
	private StateListDrawable _states = new StateListDrawable();
	
	/**
	 * Builds with a null view, so the setUpImage helpers take their final branch and key the
	 * frames on pressed rather than checked or selected.
	 */
	public Drawable getDrawable() {
		setUpStates(null);
		return _states;
	}

	/**
	 * Returns 0 for buttonWidget or a null type, and setUpStates's fallback treats 0 as "scale by
	 * pixel width" instead of by a dimension resource.
	 */
	protected int getImageHeightResId() {
		return _buttonType == ButtonTypeForImages.actionButton ? R.dimen.action_button_image_height_with_text : 
				_buttonType == ButtonTypeForImages.toolbarButton ? R.dimen.action_button_image_height_on_toolbar_lone :
				_buttonType == ButtonTypeForImages.tabButton ? R.dimen.tab_button_image_height :
				0;
	}
	
	/**
	 * Frees the source, the fallback bitmap and each tracked slice; after this the drawables in
	 * _states refer to recycled bitmaps.
	 */
	public void recycle() {
		AgentryImageBitmap.LOGGER.d("AgentryImageBitmap", "ButtonImage.recycle()");
		if (_wholeBitmap != null) {
			_wholeBitmap.recycle();
			_wholeBitmap=null;
		}
		if (_extraBitmap != null) {
			_extraBitmap.recycle();
			_extraBitmap=null;
		}
		if (_otherBitmaps != null) {
			for (Bitmap bm : _otherBitmaps) bm.recycle();
			// The list is emptied but kept, so later trackBitmap calls reuse it.
			_otherBitmaps.clear();
		}
	}
	
	
	
	
	/**
	 * Builds the states with the real view, so slices are keyed to checked, selected or pressed by
	 * its type, then installs the drawable where that view draws its image.
	 */
	public void putImageOnButton(View button) {
		if (_wholeBitmap != null) {
			setUpStates(button);
			// The order matters because CheckBox and RadioButton are also Buttons and ImageButton
			// is also an ImageView, so the narrower checks must run first.
			if (button instanceof CheckBox) {
				CheckBox checkbox = (CheckBox) button;
				checkbox.setButtonDrawable(_states);
			}
			else if (button instanceof RadioButton) {
				RadioButton radio = (RadioButton) button;
				radio.setButtonDrawable(_states);
			}
			else if (button instanceof ImageButton) {
				ImageButton imageButton = (ImageButton) button;
				imageButton.setImageDrawable(_states);
			}
			else if (button instanceof Button) {
				// Compound drawables are drawn at their bounds, so the bounds are set to the
				// minimum size first; buttonWidget puts the image left of the text, actionButton
				// puts it above, and other types attach nothing.
				_states.setBounds(0, 0, _states.getMinimumWidth(), _states.getMinimumHeight());
				if (_buttonType == ButtonTypeForImages.buttonWidget)						((Button) button).setCompoundDrawables(_states, null, null, null);
				if (_buttonType == ButtonTypeForImages.actionButton)					    ((Button) button).setCompoundDrawables(null, _states, null, null);
			}
			else if (button instanceof ImageView) {
				ImageView imageView = (ImageView) button;
				imageView.setImageDrawable(_states);
			}
		}
	}
	
	
	
	/**
	 * Single-frame source: one drawable goes under the empty state set, which matches any state.
	 */
	private void setUpImage1(Bitmap bitmap) {
		BitmapDrawable drawableWholeBitmap;
		
		if (_buttonType == ButtonTypeForImages.buttonWidget) {
			drawableWholeBitmap = new BitmapDrawable(_context.getResources(), trackBitmap(bitmap));
		}
		else {
    		// Non-widget types rescale the frame to their height dimension and recycle the input,
    		// keeping only the rescaled copy.
    		Bitmap newBitmap = BitmapHelper.getScaledBitmapByResId(_context.getResources(), bitmap, getImageHeightResId());
			drawableWholeBitmap = (BitmapDrawable) BitmapHelper.getDrawable(_context.getResources(), newBitmap);
			bitmap.recycle();
			trackBitmap(newBitmap);
		}
		_states.addState(new int[] {}, drawableWholeBitmap);
	}
	
	/**
	 * Two-frame source: the top half is the normal image and the bottom half the active one; for
	 * example, a 64×128 strip gives two 64×64 slices at y = 0 and y = 64.
	 */
	private void setUpImage2(View button, Bitmap bitmap) {
		Resources resources = _context.getResources();
		Bitmap unchecked = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()/2);
		Bitmap checked = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2, bitmap.getWidth(), bitmap.getHeight()/2);
		
		BitmapDrawable drawableUnchecked;
		BitmapDrawable drawableChecked;
		
		if (_buttonType == ButtonTypeForImages.buttonWidget) {
			drawableUnchecked = new BitmapDrawable(resources, trackBitmap(unchecked));
			drawableChecked = new BitmapDrawable(resources, trackBitmap(checked));
		}
		else {
    		Bitmap imUnchecked = BitmapHelper.getScaledBitmapByResId(resources, unchecked, getImageHeightResId());
			Bitmap imChecked = BitmapHelper.getScaledBitmapByResId(resources, checked, getImageHeightResId());
			drawableUnchecked = (BitmapDrawable) BitmapHelper.getDrawable(resources, imUnchecked);
			drawableChecked = (BitmapDrawable) BitmapHelper.getDrawable(resources, imChecked);
			unchecked.recycle();
			checked.recycle();
			trackBitmap(imUnchecked);
			trackBitmap(imChecked);
		}		
		// The strip is recycled here, leaving only the slices behind the drawables.
		bitmap.recycle();
		// Plain ImageViews key on the selected flag and Checkable views on the checked flag;
		// anything else, including ImageButton and a null view, keys on the pressed flag.
		if (button instanceof ImageView && !(button instanceof ImageButton)) {
			_states.addState(new int[] {_unselectedState}, drawableUnchecked);
			_states.addState(new int[] {_selectedState}, drawableChecked);
		}
		else if (button instanceof Checkable) {
			_states.addState(new int[] {_uncheckedState}, drawableUnchecked);
			_states.addState(new int[] {_checkedState}, drawableChecked);
		}
		else {
			_states.addState(new int[] {_unpressedState}, drawableUnchecked);
			_states.addState(new int[] {_pressedState}, drawableChecked);
		}
	}
	
	
	/**
	 * Three-frame source: the thirds are normal-enabled, active and normal-disabled; for example,
	 * a 48×144 strip is cut at y = 0, 48 and 96.
	 */
	private void setUpImage3(View button, Bitmap bitmap) {
		Resources resources = _context.getResources();
		Bitmap uncheckedEnabled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()/3);
		Bitmap checked = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/3, bitmap.getWidth(), bitmap.getHeight()/3);
		Bitmap uncheckedDisabled = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()*2/3, bitmap.getWidth(), bitmap.getHeight()/3);
		
		BitmapDrawable drawableUncheckedEnabled;
		BitmapDrawable drawableChecked;
		BitmapDrawable drawableUncheckedDisabled;
		
		if (_buttonType == ButtonTypeForImages.buttonWidget) {
			drawableUncheckedEnabled = new BitmapDrawable(resources, trackBitmap(uncheckedEnabled));
			drawableChecked = new BitmapDrawable(resources, trackBitmap(checked));
			drawableUncheckedDisabled = new BitmapDrawable(resources, trackBitmap(uncheckedDisabled));
		}
		else {
    		Bitmap imUncheckedEnabled = BitmapHelper.getScaledBitmapByResId(resources, uncheckedEnabled, getImageHeightResId());
			Bitmap imChecked = BitmapHelper.getScaledBitmapByResId(resources, checked, getImageHeightResId());
			Bitmap imUncheckedDisabled = BitmapHelper.getScaledBitmapByResId(resources, uncheckedDisabled, getImageHeightResId());
			drawableUncheckedEnabled = (BitmapDrawable) BitmapHelper.getDrawable(resources, imUncheckedEnabled);
			drawableChecked = (BitmapDrawable) BitmapHelper.getDrawable(resources, imChecked);
			drawableUncheckedDisabled = (BitmapDrawable) BitmapHelper.getDrawable(resources, imUncheckedDisabled);
			uncheckedEnabled.recycle();
			checked.recycle();
			uncheckedDisabled.recycle();
			trackBitmap(imUncheckedEnabled);
			trackBitmap(imChecked);
			trackBitmap(imUncheckedDisabled);
		}		
		bitmap.recycle();
		// Plain ImageViews get only two entries, so the disabled third goes unused for them.
		if (button instanceof ImageView && !(button instanceof ImageButton)) {
			_states.addState(new int[] {_unselectedState}, drawableUncheckedEnabled);
			_states.addState(new int[] {_selectedState}, drawableChecked);
		}
		else if (button instanceof Checkable) {
			// The active frame is keyed on checked or pressed alone, so it shows whether or not
			// the view is enabled; the disabled image applies only to the unchecked or unpressed
			// case.
			_states.addState(new int[] {_uncheckedState, _enabledState}, drawableUncheckedEnabled);
			_states.addState(new int[] {_checkedState}, drawableChecked);
			_states.addState(new int[] {_uncheckedState, _disabledState}, drawableUncheckedDisabled);
		}
		else {
			_states.addState(new int[] {_unpressedState, _enabledState}, drawableUncheckedEnabled);
			_states.addState(new int[] {_pressedState}, drawableChecked);
			_states.addState(new int[] {_unpressedState, _disabledState}, drawableUncheckedDisabled);
		}
	}
	
	
	
	/**
	 * Four-frame source: the quarters are normal-enabled, active-enabled, normal-disabled and
	 * active-disabled; for example, a 32×128 strip is cut at y = 0, 32, 64 and 96.
	 */
	private void setUpImage4(View button, Bitmap bitmap) {
		Resources resources = _context.getResources();
		Bitmap uncheckedEnabled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()/4);
		Bitmap checkedEnabled = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/4, bitmap.getWidth(), bitmap.getHeight()/4);
		Bitmap uncheckedDisabled = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2, bitmap.getWidth(), bitmap.getHeight()/4);
		Bitmap checkedDisabled = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()*3/4, bitmap.getWidth(), bitmap.getHeight()/4);
		
		BitmapDrawable drawableUncheckedEnabled;
		BitmapDrawable drawableCheckedEnabled;
		BitmapDrawable drawableUncheckedDisabled;
		BitmapDrawable drawableCheckedDisabled;
		
		if (_buttonType == ButtonTypeForImages.buttonWidget) {
			drawableUncheckedEnabled = new BitmapDrawable(resources, trackBitmap(uncheckedEnabled));
			drawableCheckedEnabled = new BitmapDrawable(resources, trackBitmap(checkedEnabled));
			drawableUncheckedDisabled = new BitmapDrawable(resources, trackBitmap(uncheckedDisabled));
			drawableCheckedDisabled = new BitmapDrawable(resources, trackBitmap(checkedDisabled));
		}
		else {
    		Bitmap imUncheckedEnabled = BitmapHelper.getScaledBitmapByResId(resources, uncheckedEnabled, getImageHeightResId());
			Bitmap imCheckedEnabled = BitmapHelper.getScaledBitmapByResId(resources, checkedEnabled, getImageHeightResId());
			Bitmap imUncheckedDisabled = BitmapHelper.getScaledBitmapByResId(resources, uncheckedDisabled, getImageHeightResId());
			Bitmap imCheckedDisabled = BitmapHelper.getScaledBitmapByResId(resources, checkedDisabled, getImageHeightResId());
			// Here the scaled slices are tracked as they are wrapped, and the unscaled quarters
			// are recycled afterwards.
			drawableUncheckedEnabled = (BitmapDrawable) BitmapHelper.getDrawable(resources, trackBitmap(imUncheckedEnabled));
			drawableCheckedEnabled = (BitmapDrawable) BitmapHelper.getDrawable(resources, trackBitmap(imCheckedEnabled));
			drawableUncheckedDisabled = (BitmapDrawable) BitmapHelper.getDrawable(resources, trackBitmap(imUncheckedDisabled));
			drawableCheckedDisabled = (BitmapDrawable) BitmapHelper.getDrawable(resources, trackBitmap(imCheckedDisabled));
			uncheckedEnabled.recycle();
			checkedEnabled.recycle();
			uncheckedDisabled.recycle();
			checkedDisabled.recycle();
		}
		bitmap.recycle();
		

		// Plain ImageViews register only the enabled pair, so both disabled quarters go unused for
		// them.
		if (button instanceof ImageView && !(button instanceof ImageButton)) {
			_states.addState(new int[] {_unselectedState, _enabledState}, drawableUncheckedEnabled);
			_states.addState(new int[] {_selectedState, _enabledState}, drawableCheckedEnabled);
		}
		else if (button instanceof Checkable) {
			_states.addState(new int[] {_uncheckedState, _enabledState}, drawableUncheckedEnabled);
			_states.addState(new int[] {_checkedState, _enabledState}, drawableCheckedEnabled);
			_states.addState(new int[] {_uncheckedState, _disabledState}, drawableUncheckedDisabled);
			_states.addState(new int[] {_checkedState, _disabledState}, drawableCheckedDisabled);
		}
		else {
			_states.addState(new int[] {_unpressedState, _enabledState}, drawableUncheckedEnabled);
			_states.addState(new int[] {_pressedState, _enabledState}, drawableCheckedEnabled);
			_states.addState(new int[] {_unpressedState, _disabledState}, drawableUncheckedDisabled);
			_states.addState(new int[] {_pressedState, _disabledState}, drawableCheckedDisabled);
		}
	}

	

	/*
	 * Build the states image
	 */
	void setUpStates(View button) {
		if (_wholeBitmap != null) {
			Resources resources = _context.getResources();
			// Stays 0 when the height is not an exact 1 to 4 multiple of the width, which sends
			// the strip to the unsliced fallback at the end; for example, 40×100 gives 0.
			int bitmapFactor = 0;
			// Starts from the constructor's width; only toolbarButton replaces it.
			int useWidth = _defaultSize;
			
			if (_wholeBitmap.getHeight()   == _wholeBitmap.getWidth()) {
				
				bitmapFactor = 1;
			}
			else if (_wholeBitmap.getHeight() == _wholeBitmap.getWidth()*2) {
				bitmapFactor = 2;
			}
			else if (_wholeBitmap.getHeight() == _wholeBitmap.getWidth()*3) {
				bitmapFactor = 3;
			}
			else if (_wholeBitmap.getHeight() == _wholeBitmap.getWidth()*4) {
				bitmapFactor = 4;
			}
			
			if (_buttonType == ButtonTypeForImages.toolbarButton) {
				if (bitmapFactor > 1) {
					// Keep the aspect ratio of one state image while scaling it to the large toolbar image height.
					int curWidth = _wholeBitmap.getWidth();
					int curHeight = _wholeBitmap.getHeight() / bitmapFactor;
					// Since factors above 1 need height equal to width times factor, each frame is
					// square; for example, 32×96 with factor 3 gives ratio 1, so useWidth equals
					// the toolbar image height.
					float factor = (float)curWidth / (float)curHeight;
	
					float height = (float)_context.getResources().getDimension(R.dimen.toolbar_large_image_height);
					useWidth = (int) (factor * height);
				}
				else {
					useWidth = (int) _context.getResources().getDimension(R.dimen.toolbar_large_image_height);
				}
			}
			if (_buttonType == ButtonTypeForImages.tabButton)
			{
				// Tab icons are scaled once to the tab height; a gray copy becomes the default
				// image and a tinted copy the selected one.
				Bitmap tabIcon = BitmapHelper.getScaledBitmapByResId(_context.getResources(), _wholeBitmap, getImageHeightResId());

				// Recolor the bitmap using a gray scale.
				Bitmap tabIconGray = tabIcon.copy(Bitmap.Config.ARGB_8888, true);
				Canvas grayCanvas = new Canvas(tabIconGray);
				Paint grayPaint = new Paint();
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
				grayPaint.setColorFilter(filter);
				// Draws the copy onto its own canvas through a zero-saturation filter, turning it
				// gray in place.
				grayCanvas.drawBitmap(tabIconGray, 0, 0, grayPaint);
				Drawable unselectedIcon = BitmapHelper.getDrawable(_context.getResources(), trackBitmap(tabIconGray));
				
				// Recolor the bitmap using a specific color.
				Bitmap selectedIcon = tabIconGray.copy(Bitmap.Config.ARGB_8888, true);
				Canvas canvas = new Canvas(selectedIcon);
				Paint paint = new Paint();
				
				int color = _context.getResources().getColor(R.color.tab_text_selected);
				// SRC_ATOP paints the color only where the icon has pixels and keeps transparent
				// areas clear, and alpha 200 of 255 lets some of the gray show through.
				PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				paint.setColorFilter(colorFilter);
				paint.setAlpha(200);
				canvas.drawBitmap(selectedIcon, 0, 0, paint);
				Drawable selectedIconDrawable = BitmapHelper.getDrawable(_context.getResources(), trackBitmap(selectedIcon));
				
				// The selected entry is added first because the empty state set after it matches
				// every state.
				_states.addState(new int[] {_selectedState}, selectedIconDrawable);
				_states.addState(new int[] {}, unselectedIcon);
			}
			if (bitmapFactor == 1) {
				// Factors 1 to 4 scale the strip to useWidth wide and factor × useWidth tall, so
				// each frame becomes a useWidth square; for example, useWidth 64 with factor 3
				// gives 64×192.
				Bitmap newBitmap = Bitmap.createScaledBitmap(_wholeBitmap, useWidth, useWidth, true);			
				setUpImage1(newBitmap);
			}
			else if (bitmapFactor == 2) {
	   			Bitmap newBitmap = Bitmap.createScaledBitmap(_wholeBitmap, useWidth, useWidth*2, true);
				setUpImage2(button, newBitmap);
			}
			else if (bitmapFactor == 3) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(_wholeBitmap, useWidth, useWidth*3, true);
				setUpImage3(button, newBitmap);
			}
			else if (bitmapFactor == 4) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(_wholeBitmap, useWidth, useWidth*4, true);
				setUpImage4(button, newBitmap);
			}
			else {
				Bitmap newBitmap;
				// With no frame layout, a type with no height dimension (0) scales the whole image
				// by pixel width, and the others scale to their height dimension.
				int taif = getImageHeightResId();
				if (taif == 0)
					newBitmap = BitmapHelper.getScaledBitmapByPixels(resources, _wholeBitmap, useWidth);
				else		
					newBitmap = BitmapHelper.getScaledBitmapByResId(resources, _wholeBitmap, taif);
				Drawable drawableWholeBitmap = BitmapHelper.getDrawable(resources, newBitmap);
				_states.addState(new int[] {}, drawableWholeBitmap);
				// Kept here rather than tracked, so recycle() frees it through _extraBitmap.
				_extraBitmap = newBitmap;
			}		
		}
	}

	/**
	 * Records a bitmap for recycle() and returns it, so callers can wrap a value inline.
	 */
	Bitmap trackBitmap(Bitmap bitmap) {
		if (_otherBitmaps == null)
			_otherBitmaps = new ArrayList<Bitmap>();
		_otherBitmaps.add(bitmap);
		return bitmap;
	}
	

	/**
	 * Needs a BitmapDrawable, or the cast throws; the disabled image is the icon drawn at alpha
	 * 100 of 255 onto a new transparent bitmap of its intrinsic size, placed in a fresh
	 * StateListDrawable rather than _states and not tracked.
	 */
	public StateListDrawable getTwoStateImages(Drawable icon) {
		Bitmap enabledBitmap = ((BitmapDrawable) icon).getBitmap();
		
		Bitmap disabledBitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(disabledBitmap);
		Paint paint = new Paint();
		paint.setAlpha(100);

		canvas.drawBitmap(enabledBitmap, 0, 0, paint);
		
		BitmapDrawable disabledImage = new BitmapDrawable(_context.getResources(), disabledBitmap);
		
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { -android.R.attr.state_enabled }, disabledImage);
		states.addState(new int[] { android.R.attr.state_enabled }, icon);
		return states;
	}

	
}
