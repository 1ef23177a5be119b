/*
 * Base class for screen sets that join a native object to a UI view of type VIEW. View-directed
 * calls are cast to ScreenSetView and forwarded: adding and activating screens, enabled states,
 * validation dialogs and button presses. Queries and events go to native methods between begin and
 * end native calls: caption, end, screen activation, open transactions, cancelability, visibility
 * and style strings. These fall back to "", false or no action when the native object is invalid.
 * Among the forwarding methods, only updateScreenSetUI and setButtonPressesEnabled check for a
 * missing view; the others assume it exists.
 */
package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.TransactionUpdateType;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;

/**
 * Common superclass for screen set interops such as {@link OverlayScreenSetInterop}
 */
public abstract class ScreenSetInterop<VIEW extends ScreenSetView> extends ModelControllerInterop<VIEW> implements ScreenSetModelController, ScreenSetView
{
    @Override
    public void addScreen(DetailScreenModelController screen)
    {
        ((ScreenSetView)getUI()).addScreen(screen);
    }
    
    /**
     * Informs the associated UI that this screen set is done creating its screens and it shouldn't expect any more
     */
    @Override
    public void screenCreationComplete()
    {
        ((ScreenSetView)getUI()).screenCreationComplete();
    }
    
    @Override
    public void updateScreenSetUI()
    {
        ScreenSetView uiView = (ScreenSetView)getUI();
        // Unlike addScreen and activateScreen, this method tolerates a missing view by skipping
        // the update.
        if (null != uiView)
        {
            uiView.updateScreenSetUI();
        }
    }
    
    @Override
    public void activateScreen(DetailScreenModelController screen)
    {
        ((ScreenSetView)getUI()).activateScreen(screen);
    }
    
    /**
     * The long is handed to the view unchanged; this class does not read its bits.
     */
    @Override
    public void setScreenEnabledStates(long enabledStates)
    {
        ((ScreenSetView)getUI()).setScreenEnabledStates(enabledStates);
    }
    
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
    public void end(ScreenResult screenResult)
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return;
            // On an invalid native object the screen result is dropped, and no native end call
            // happens.
            end(getNativeObjectReference(), screenResult);
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public void onScreenActivated(DetailScreenModelController screen)
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return;
            // Native code receives the activated screen's model controller object itself, not a
            // reference number.
            onScreenActivated(getNativeObjectReference(), screen);
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean processOpenTransactions(TransactionUpdateType updateType)
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return false;
            // An invalid native object reports false, as if no open transactions had been
            // processed.
            return processOpenTransactions(getNativeObjectReference(), updateType);
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean isCurrentActionCancelable()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return false;
            return isCurrentActionCancelable(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * The validation dialogs read the protected _view field directly rather than getUI(). The
     * warning's boolean answer comes solely from the view.
     */
    @Override
    public void displayValidationFailure(String prompt, String title, String okLabel)
    {
        ((ScreenSetView)this._view).displayValidationFailure(prompt, title, okLabel);
    }
    
    @Override
    public boolean displayValidationWarning(String prompt, String title, String ignoreLabel, String abortLabel)
    {
        return ((ScreenSetView)this._view).displayValidationWarning(prompt, title, ignoreLabel, abortLabel);
    }
    
    @Override
    public void setButtonPressesEnabled(boolean enabled)
    {
        // A missing view is allowed only while the screen set is not visible. If _view is null and
        // native code reports the UI visible, IllegalStateException is thrown; otherwise the
        // request is silently ignored.
        if (null == _view) {
            if (this.isUIVisible()) {
                throw new IllegalStateException("current view is null while screen set is visible.");
            }
        } else {
            ((ScreenSetView)_view).setButtonPressesEnabled(enabled);
        }
    }
    
    /**
     * Not an override. It returns false for an invalid native object, so setButtonPressesEnabled
     * ignores a missing view once the native object is gone.
     */
    public boolean isUIVisible() {
        try
        {
            beginNativeMethodCall();
            
            if(!isNativeObjectValid())
                return false;
            
            return isUIVisible(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
        
    }
    
    @Override
    public boolean isNavigationDrawerEnabled() {
        try
        {
            beginNativeMethodCall();
            
            if(!isNativeObjectValid())
                return false;
            
            return isNavigationDrawerEnabled(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public String getTabStyleJSONString() {
        try
        {
            beginNativeMethodCall();
            
            if(!isNativeObjectValid())
                return "";
            
            // The style strings come back from native code as JSON text, or "" when the native
            // object is invalid. This class does not parse them.
            return getTabStyleJSONString(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public String getScreenSetHeaderStyleJSONString() {
        try
        {
            beginNativeMethodCall();
            
            if(!isNativeObjectValid())
                return "";
            
            return getScreenSetHeaderStyleJSONString(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * Native entry points, each called with the value of getNativeObjectReference first.
     */
    private native void end(long objectReference, ScreenResult screenResult);
    private native String getCaption(long objectReference);
    private native void onScreenActivated(long objectReference, DetailScreenModelController modelController);
    private native boolean processOpenTransactions(long objectReference, TransactionUpdateType updateType);
    private native boolean isCurrentActionCancelable(long objectReference);
    private native boolean isUIVisible(long objectReference);
    private native boolean isNavigationDrawerEnabled(long objectReference);
    private native String getTabStyleJSONString(long objectReference);
    private native String getScreenSetHeaderStyleJSONString(long objectReference);
}
