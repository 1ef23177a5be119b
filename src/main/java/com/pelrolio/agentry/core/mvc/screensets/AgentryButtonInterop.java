/*
 * Connects a screen button's native object to its button view. Queries for caption, enabled state,
 * menu placement, popup flag, button type and image, plus the button action, go to native methods
 * keyed by the object reference. setEnabled and updateImage go to the view that the screen created
 * for this object. Each native query sits between beginNativeMethodCall and endNativeMethodCall,
 * with the end call in a finally block. When the native object is no longer valid, each query
 * returns a fixed fallback instead of calling native code.
 */
package com.pelrolio.agentry.core.mvc.screensets;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.internal.AgentryManagedObject;

public class AgentryButtonInterop extends AgentryManagedObject implements AgentryButtonModelController, AgentryButtonView
{
    private boolean _enabled;
    private AgentryButtonView _button;
    
    public AgentryButtonInterop(DetailScreenBaseInterop screen)
    {
        // The screen's createButton builds the view with this object as its model controller. The
        // native-backed getters below never touch _button, so they can answer even while that call
        // is still running.
        this._button = screen.createButton(this);
    }
    
    @Override
    public String getCaption()
    {
        // The finally block pairs endNativeMethodCall with beginNativeMethodCall on every exit,
        // including the early return of an empty caption for an invalid native object.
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
    public void setEnabled(boolean enabled)
    {
        // View-side calls like this one go straight to the button view, with no native call and no
        // validity check.
        this._button.setEnabled(enabled);
    }
    
    @Override
    public void updateImage()
    {
        this._button.updateImage();
    }
    
    @Override
    public boolean isOnButtonMenu()
    {
        try
        {
            beginNativeMethodCall();

            if(!isNativeObjectValid())
                return false;
            
            return isOnButtonMenu(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean enabled()
    {
        try
        {
            beginNativeMethodCall();
            // Like isOnButtonMenu and isPopupMenu, an invalid native object reports false, so the
            // button reads as disabled.
            if(!isNativeObjectValid())
                return false;
            return enabled(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean isPopupMenu()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return false;
            return isPopupMenu(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public AgentryButtonType getButtonType()
    {
        try
        {
            beginNativeMethodCall();
            // When the native object is invalid, the type falls back to Action_Button rather than
            // null.
            if(!isNativeObjectValid())
                return AgentryButtonType.Action_Button;
            return getButtonType(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public AgentryImage getButtonImage()
    {
        try
        {
            beginNativeMethodCall();

            // Unlike the other getters, the image falls back to null, so callers must cope with a
            // missing image.
            if(!isNativeObjectValid())
                return null;
            
            return getButtonImage(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public void executeButtonAction()
    {
        try
        {
            beginNativeMethodCall();
            // Pressing a button whose native object is invalid does nothing.
            if(!isNativeObjectValid())
                return;
            executeButtonAction(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    private native String getCaption(long objectReference);
    private native AgentryButtonType  getButtonType(long objectReference);
    private native boolean enabled(long objectReference);
    private native boolean isOnButtonMenu(long objectReference);
    private native boolean isPopupMenu(long objectReference);
    private native AgentryImage getButtonImage(long objectReference);
    private native void executeButtonAction(long objectReference);
}
