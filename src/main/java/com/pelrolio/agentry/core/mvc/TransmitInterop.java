/*
 * Connects the transmit dialog to a native object and also forwards native-side updates to the
 * Java view. Getters, setters and the start and cancel actions all use the usual wrapper: call
 * beginNativeMethodCall, skip the native call when isNativeObjectValid is false, and call
 * endNativeMethodCall in a finally block, with fallbacks of an empty string, 0 or false. The UI
 * must be built through createFullTransmitUI or createReducedTransmitUI, because createUI refuses.
 * updateTransmitStatus and notifyTransmitStateChange push to _view without the native wrapper. The
 * override of agentryManagedObjectDestroyed also tells the UI manager that this controller has
 * been invalidated.
 */
package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.ClientUIManagerInterop;

public class TransmitInterop extends InputInterop<TransmitView> implements TransmitModelController, TransmitView
{
    public TransmitInterop()
    {
    }
    
    @Override
    public void createUI()
    {
        // Throwing forces callers to choose the full or reduced variant, because the generic entry
        // point cannot tell which one is wanted.
        throw new UnsupportedOperationException("Call createFullTransmitUI() or createReducedTransmitUI() instead");
    }
    
    public void createFullTransmitUI()
    {
        // The assert only runs when assertions are enabled. It checks that no view is attached
        // yet, so each instance builds its UI once.
        assert (_view == null);
        ClientUIManagerInterop.getInstance().createFullTransmitUI(this);
    }
    
    public void createReducedTransmitUI()
    {
        // This is the same precondition as the full variant, guarding the reduced one.
        assert (_view == null);
        ClientUIManagerInterop.getInstance().createReducedTransmitUI(this);
    }
    
    @Override
    public int configCount()
    {
        // A fallback of 0 means a caller that lists configurations from configCount() shows none
        // once the native object is invalid.
        int result = 0;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = configCount(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String configKeyAtPosition(int x)
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            // x goes to native code unchanged, with no range check against configCount() on the
            // Java side. The position comes before the reference in the native call.
            result = configKeyAtPosition(x, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String configValueAtPosition(int x)
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            // This takes the same position argument as configKeyAtPosition, so a key and a value
            // can be read for the same x.
            result = configValueAtPosition(x, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String pleaseSelectConfigText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = pleaseSelectConfigText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String transmitConfigToUse()
    {
        // This getter overload returns an empty string when the object is invalid; the setter
        // overload below returns false.
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = transmitConfigToUse(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public boolean transmitConfigToUse(String config)
    {
        // A false fallback means a caller cannot tell an invalid object apart from the native side
        // rejecting the given configuration.
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = transmitConfigToUse(config, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public boolean startTransmit()
    {
        // The same ambiguity applies here: false comes back both when the transmit was not started
        // natively and when the object is invalid.
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = startTransmit(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public boolean cancelTransmit()
    {
        // Cancel uses the same false fallback as start.
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = cancelTransmit(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public boolean canStartTransmit()
    {
        // With an invalid object this reports false, so any control enabled by this flag stays
        // disabled.
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = canStartTransmit(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public boolean canCancelTransmit()
    {
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = canCancelTransmit(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public boolean okButtonEnabled()
    {
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = okButtonEnabled(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public boolean canSelectOnlineOffline()
    {
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = canSelectOnlineOffline(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public boolean workOffline()
    {
        // This no-argument overload reads the offline flag, and the boolean overload below sets
        // it; both fall back silently when the object is invalid.
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = workOffline(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public void workOffline(boolean selected)
    {
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return;
            }
            // The flag comes before the reference here, matching the native declaration.
            workOffline(selected, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }
    
    @Override
    public String offlineButtonText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = offlineButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String onlineButtonText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = onlineButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String startButtonText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = startButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String stopButtonText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = stopButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String okButtonText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = okButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String cancelButtonText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = cancelButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public void updateTransmitStatus(String status)
    {
        // These calls skip the native wrapper because they only touch the Java view. A null
        // status, or a view not yet created, drops the update.
        if (status!= null && _view != null) {
            _view.updateTransmitStatus(status);
        }
    }
    
    @Override
    public void notifyTransmitStateChange()
    {
        // If the view has not been created yet, the state-change notice is dropped.
        if (_view != null) {
            _view.notifyTransmitStateChange();
        }
    }
    
    @Override
    protected void agentryManagedObjectDestroyed()
    {
        // super runs first, so the UI manager is notified only after the base class has handled
        // the destruction.
        super.agentryManagedObjectDestroyed();
        ClientUIManagerInterop.getInstance().agentryModelControllerInvalidated(this);
    }
    
    @Override
    public int getStatusTextMaxLen()
    {
        // When the object is invalid this returns 0, so any length limit derived from it is 0.
        int result = 0;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            // The native name is statusTextMaxLen, without the get prefix used by the Java method.
            result = statusTextMaxLen(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }

    /**
     * These natives are bound by name and parameter types. The reference is always the last
     * parameter, coming after x, config or selected where one is present.
     */
    private native int configCount(long objectRef);
    private native String configKeyAtPosition(int x, long objectRef);
    private native String configValueAtPosition(int x, long objectRef);
    private native String pleaseSelectConfigText(long objectRef);
    private native String transmitConfigToUse(long objectRef);
    private native boolean transmitConfigToUse(String config, long objectRef);

    private native String autoConnectionText(long objectRef);
    private native boolean canShowConnection(long objectRef);
    private native boolean canSelectConnection(long objectRef);
    private native boolean canShowOnlineOffline(long objectRef);
    private native String onlineOfflineButtonText(long objectRef);
    private native boolean workOffline(long objectRef);
    private native void workOffline(boolean selected, long objectRef);
    private native String offlineButtonText(long objectRef);
    private native String onlineButtonText(long objectRef);
    private native boolean canSelectOnlineOffline(long objectRef);
    private native boolean canShowTransmitDialog(long objectRef);
    private native boolean canCloseTransmitDialog(long objectRef);
    private native boolean startTransmit(long objectRef);
    private native boolean cancelTransmit(long objectRef);
    private native boolean canStartTransmit(long objectRef);
    private native boolean canCancelTransmit(long objectRef);
    private native boolean okButtonEnabled(long objectRef);

    private native String stopButtonText(long objectRef);
    private native String startButtonText(long objectRef);
    private native String okButtonText(long objectRef);
    private native String cancelButtonText(long objectRef);
    private native String connectionLabelText(long objectRef);
    private native String closeButtonText(long objectRef);
    private native String useOfflineButtonText(long objectRef);
    private native int statusTextMaxLen(long objectRef);
    private native String dialogCaptionStyle1(long objectRef);
    private native String dialogCaptionStyle2(long objectRef);
}
