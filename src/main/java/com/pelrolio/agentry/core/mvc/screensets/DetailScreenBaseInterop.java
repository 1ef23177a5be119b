/*
 * Links a detail screen's native object to its UI screen by acting as both model controller and
 * view. getModelController returns the object itself, while getUI returns _screen. View calls are
 * forwarded to _screen: adding widgets, creating buttons, setting focus, marking creation complete
 * and reading the minimum row height. Model queries and events go to native methods keyed by the
 * object reference, each between begin and end native calls with the end in finally. An invalid
 * native object yields "", null, false, 0 or no action. _screen is never set here, so subclasses
 * must assign it before any forwarded view call.
 */
package com.pelrolio.agentry.core.mvc.screensets;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetView;
import com.pelrolio.agentry.internal.AgentryManagedObject;

public class DetailScreenBaseInterop extends AgentryManagedObject implements DetailScreenView, DetailScreenModelController
{
    /**
     * The UI counterpart of this screen. It is protected and filled by subclasses, for example in
     * ListTransactionTileDetailScreenInterop.createScreen, and getUI returns it unchanged.
     */
    protected DetailScreenView _screen;
    
    @Override
    public DetailScreenModelController getModelController() {
        // The interop is its own model controller, so code that holds it as a view can reach the
        // native-backed queries directly.
        return this;
    }
    
    @Override
    public DetailScreenView getUI() {
        return _screen;
    }
    
    // DetailScreenModelController    
    @Override
    public String getCaption()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return "";
            return getCaption(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public AgentryImage getImage()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return null;
            // Both the screen image and the background image fall back to null when the native
            // object is invalid.
            return getImage(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public AgentryImage getBackgroundImage()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return null;
            return getBackgroundImage(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean backgroundImageObscuredByControls()
    {
        try
        {
            beginNativeMethodCall();
            
            if(!isNativeObjectValid())
                return false;
            
            return backgroundImageObscuredByControls(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean isEnabled()
    {
        try
        {
            beginNativeMethodCall();

            if(!isNativeObjectValid())
                return false;
            
            return isEnabled(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    // DetailScreenView
    @Override
    public void addWidget(WidgetView widget)
    {
        // Widget and button creation pass straight to the UI screen with no native call, and both
        // need _screen to be set already.
        this._screen.addWidget(widget);
    }

    @Override
    public AgentryButtonView createButton(AgentryButtonModelController buttonMC)
    {
        // AgentryButtonInterop's constructor calls this with itself, so a button interop can only
        // be built after the screen's UI exists.
        return this._screen.createButton(buttonMC);
    }
    
    @Override
    public void setFocusOnWidget(int id,
            com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController.WidgetFocusReason reason)
    {
        this._screen.setFocusOnWidget(id, reason);
    }

    @Override
    public int getID()
    {
        try
        {
            beginNativeMethodCall();
            // An invalid native object yields ID 0.
            if(!isNativeObjectValid())
                return 0;
            return getID(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public boolean validateAndSetFields()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return false;
            // Validation reports false when the native object is gone, so a detached screen counts
            // as not validated.
            return validateAndSetFields(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public void screenElementCreationComplete() {
        this._screen.screenElementCreationComplete();
    }
    
    @Override
    public void onVisibleLayoutSizeChanged(int recentWidthInPixels, int recentHeightInPixels)
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return;
            // The new visible size is passed on to native code and not stored on the Java side. An
            // invalid object drops the notification.
            onVisibleLayoutSizeChanged(getNativeObjectReference(), recentWidthInPixels, recentHeightInPixels);
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean allowRecordNavigation()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return false;
            // All record-navigation queries and moves return false on an invalid native object.
            // Navigation then reads as unavailable, and a requested move as not made.
            return allowRecordNavigation(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean recordNavigationNextEnabled()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return false;
            return recordNavigationNextEnabled(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean recordNavigationPreviousEnabled()
    {
        try
        {
            beginNativeMethodCall();
            
            if(!isNativeObjectValid())
                return false;
            
            return recordNavigationPreviousEnabled(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean recordNavigationNext()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return false;
            return recordNavigationNext(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean recordNavigationPrevious()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return false;
            return recordNavigationPrevious(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public int getMinimumLayoutRowHeight()
    {
        // The minimum row height comes from the UI screen, not from native code.
        return _screen.getMinimumLayoutRowHeight();
    }
    
    @Override
    public String getInternalName()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return "";
            return getInternalName(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public void uiRedraw()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return;
            uiRedraw(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public void tileDetailScreenPostActivate(boolean forceFocus)
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return;
            // The Java method name differs from the native entry point:
            // tileDetailScreenPostActivate calls the native postActivate, passing forceFocus
            // through unchanged.
            postActivate(getNativeObjectReference(), forceFocus);
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public boolean isLabelPositionTop()
    {
        try
        {
            beginNativeMethodCall();
            
            if(!isNativeObjectValid())
                return false;
            
            return isLabelPositionTop(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * Native entry points. Each takes the value of getNativeObjectReference as its first argument.
     */
    private native boolean backgroundImageObscuredByControls(long objectReference);
    private native boolean isEnabled(long objectReference);
    private native int getID(long objectReference);
    private native AgentryImage getBackgroundImage(long objectReference);
    private native AgentryImage getImage(long objectReference);
    private native String getCaption(long objectReference);
    private native String getInternalName(long objectReference);
    private native boolean allowRecordNavigation(long objectReference);
    private native boolean recordNavigationNext(long objectReference);
    private native boolean recordNavigationPrevious(long objectReference);
    private native boolean recordNavigationNextEnabled(long objectReference);
    private native boolean recordNavigationPreviousEnabled(long objectReference);
    private native boolean isLabelPositionTop(long objectReference);
    private native boolean validateAndSetFields(long objectReference);
    private native void onVisibleLayoutSizeChanged(long objectReference, int cxWidth, int cxHeight);
    private native void uiRedraw(long objectReference);
    private native void postActivate(long objectReference, boolean forceFocus);
}
