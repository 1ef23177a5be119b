/*
 * Adapts a core button model controller into an action bar entry that holds an icon, an enabled
 * flag, an optional listener and a list of sub-menu entries. setEnabled stores the flag and
 * reports it to the listener. execute runs the button action, gated by the screen set when the
 * listener is one. setupImage builds the icon from the button image and records the image type, so
 * updateImage can later rebuild the icon against the front activity.
 */
package com.pelrolio.agentry.client.android.ui.screensets.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivity;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ButtonImage;
import com.pelrolio.agentry.client.android.ui.utils.BitmapHelper;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButton;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonModelController;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonView;

import java.util.ArrayList;

public class AgentryActionBarButton extends AgentryButton implements AgentryButtonView,IActionBarButton{
	
	/**
	 * MultiStateImage builds a state-aware drawable through ButtonImage; NormalImage scales a
	 * single bitmap to the menu image height.
	 */
	public enum ImageType {MultiStateImage, NormalImage};
	
	Drawable _icon;
	OnEnabledListener _onEnabledListener;
	boolean _enabled;
	/**
	 * Null until the first addMenuEntry call, so getSubEntries returns null for a button with no
	 * sub-entries.
	 */
	ArrayList<IActionBarButton> _menuEntries;
	/**
	 * Set by setupImage and read by updateImage; while it is null, updateImage does nothing.
	 */
	private ImageType _type;

	public AgentryActionBarButton(AgentryButtonModelController interop) {
		super(interop);
	}
	
	@Override
	public void addMenuEntry(IActionBarButton btn)
	{
		if(_menuEntries==null)
			_menuEntries = new ArrayList<IActionBarButton>();
		
		_menuEntries.add(btn);
	}

	@Override
	public void execute() {
		// When the listener is a screen set activity, its button-press gate decides whether the
		// action runs; with any other listener, or none, the action runs at once.
		if(_onEnabledListener instanceof BaseScreenSetActivity)
		{
			BaseScreenSetActivity ssa = (BaseScreenSetActivity)_onEnabledListener;
			
			if(ssa.isButtonPressesEnabled()) // only run the action while the screen set accepts button presses
				executeButtonAction();
		}
		else
			executeButtonAction();
	}

	@Override
	public Drawable getIcon() {
		return _icon;
	}

	@Override
	public ArrayList<IActionBarButton> getSubEntries() {
		return _menuEntries;
	}

	@Override
	public String getText() {
		return getCaption();
	}
	
	public AgentryButtonModelController getMC(){
		return _modelController;
	}

	@Override
	public boolean isEnabled() {
		return _enabled;
	}

	@Override
	public void setEnabled(boolean enabled){
		_enabled = enabled;
		// The listener is notified on every call, even when the value is unchanged.
		if(_onEnabledListener != null)
			_onEnabledListener.onEnabled(this, _enabled);
	}
	
	@Override
	public void setOnEnabledListener(OnEnabledListener onEnabledListener) {
		_onEnabledListener = onEnabledListener;
	}

	public void setupImage(Context ctx, ImageType type) {

		_type = type;
		AgentryImage aimage = getButtonImage();
		// With no button image, _icon keeps whatever value it had before.
		if(aimage != null)
		{
			if(type == ImageType.MultiStateImage)
			{
				ButtonImage buttonImage = new ButtonImage(ctx, aimage, ButtonImage.ButtonTypeForImages.actionButton);
				_icon = buttonImage.getDrawable();
			}
			else
			{
				Bitmap bm = AgentryImageDrawable.getBitmapForAgentryImage(aimage);
				Bitmap scaledBM = BitmapHelper.getScaledBitmapByResId(ctx.getResources(), bm, R.dimen.menu_image_height);
				_icon = BitmapHelper.getDrawable(ctx.getResources(), scaledBM);
				// The source bitmap is recycled only after the scaled drawable has been built from
				// it.
				bm.recycle();
			}
		}
		
	}
	
	@Override
	public void updateImage(){
		AgentryActivity activity = AgentryAndroidClient.getInstance().getFrontActivity();
		// Nothing happens without a front activity to use as the context, or before setupImage has
		// set a type.
		if(activity != null && _type != null)
		{
			_icon=null; // cleared so that setupImage rebuilds the icon
			// If there is no button image at this point, the icon stays null after the rebuild.
			setupImage(activity, _type);
		}
	}
}
