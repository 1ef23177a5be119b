package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.ClientUIManagerInterop;

/**
 * A screen set that displays over the top of another screen set
 *
 */
public class OverlayScreenSetInterop extends ScreenSetInterop<OverlayScreenSetView> implements OverlayScreenSetModelController, OverlayScreenSetView
{
    /**
     * The view is created by the UI manager. This method neither stores nor returns a reference to
     * it.
     */
    @Override
    public void createUI()
    {
        ClientUIManagerInterop.getInstance().createOverlayScreenSetUI(this);
    }
    
    /**
     * @return    The height of this screen set, or 0 if the native object is not valid
     */
    @Override
    public int getHeight() {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid()) {
                return 0;
            }
            
            // The native side reports the size, so a 0 from either getter may mean the native
            // object is gone rather than an empty size.
            return getHeight(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * @return    The width of this screen set, or 0 if the native object is not valid
     */
    @Override
    public int getWidth()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid()) {
                return 0;
            }
            return getWidth(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    private native int getWidth(long objectReference);
    private native int getHeight(long objectReference);
}
