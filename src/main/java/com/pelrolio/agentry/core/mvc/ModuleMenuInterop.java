/*
 * Connects a module-menu screen to a native object. Each public accessor wraps one native call in
 * beginNativeMethodCall and endNativeMethodCall, checks isNativeObjectValid, and then passes
 * getNativeObjectReference(), plus any argument, to a private native method with the same name. If
 * the native object is not valid, the native call is skipped and a fixed default comes back: an
 * empty string for text, null for images, 0 for the module count, false for flags and
 * ScreenResult.UI_ERR for logout. The finally blocks make sure every begin gets its end, both
 * after the early return and when the native call throws. createUI only hands this instance to the
 * ClientUIManagerInterop singleton.
 */
package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;

public class ModuleMenuInterop extends InputInterop<View> implements ModuleMenuModelController
{
    public ModuleMenuInterop()
    {
    }
    
    @Override
    public void createUI()
    {
        ClientUIManagerInterop.getInstance().createModuleMenuUI(this);
    }

    @Override
    public String getCaption()
    {
        // The result starts as the fallback value, so the invalid-object return and the normal
        // return both give back the same variable.
        String result = "";
        try {
            // The validity check sits inside the begin/end pair, so the check and the native call
            // it guards run within one pair.
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                // Returning here still runs the finally block, so endNativeMethodCall always
                // matches the begin above.
                return result;
            }
            result = getCaption(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public AgentryImage getModuleMenuImage()
    {
        // null is the fallback here, so any code that draws the menu image has to handle a missing
        // image.
        AgentryImage result = null;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getModuleMenuImage(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public int getModuleCount()
    {
        // A fallback of 0 means a caller looping from 0 to getModuleCount() - 1 runs no iterations
        // once the native object is invalid.
        int result = 0;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getModuleCount(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String getModuleName(int modIndex)
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            // modIndex goes to native code unchanged, with no range check on the Java side;
            // getModuleCount() is the only count the class offers for bounding it.
            result = getModuleName(getNativeObjectReference(), modIndex);
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public AgentryImage moduleImage(int modIndex)
    {
        // As with the menu image, an invalid object yields null rather than a placeholder image.
        AgentryImage result = null;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = moduleImage(getNativeObjectReference(), modIndex);
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public void displayModule(int modIndex)
    {
        // This method returns void, so a display request on an invalid native object is dropped
        // and the caller gets no signal.
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return;
            }
            displayModule(getNativeObjectReference(), modIndex);
        } finally {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean displayAboutBox()
    {
        // A false fallback means a false result cannot tell an invalid native object apart from a
        // false answer from the native side.
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = displayAboutBox(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String aboutButtonText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = aboutButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public ScreenResult clientLogOut()
    {
        // UI_ERR as the starting value means a logout attempted on an invalid native object
        // reports an error, not success.
        ScreenResult result = ScreenResult.UI_ERR;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = clientLogOut(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public boolean displayPasswordChangeDialog()
    {
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = displayPasswordChangeDialog(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String logOutButtonText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = logOutButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String changePasswordButtonText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = changePasswordButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public boolean canChangePassword()
    {
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = canChangePassword(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public boolean currentlyOffline()
    {
        // When the object is invalid this reports false, so a caller choosing between online and
        // offline states from this flag will show the online one.
        boolean result = false;
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = currentlyOffline(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public void workOffline(boolean offline)
    {
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return;
            }
            // Unlike getModuleName, moduleImage and displayModule, the flag comes before the
            // reference here; the order must match the native declaration below.
            workOffline(offline, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }
    
    @Override
    public String onlineOfflineCmdText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = onlineOfflineCmdText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }

    /**
     * These natives are bound to native code by name and parameter types, and each one takes the
     * native object reference as a long. Renaming one or changing its parameters breaks that
     * binding.
     */
    private native String getCaption(long objectRef);
    private native AgentryImage getModuleMenuImage(long objectRef);
    private native int getModuleCount(long objectRef);
    private native String getModuleName(long objectRef, int modIndex);
    private native AgentryImage moduleImage(long objectRef, int modIndex);
    private native void displayModule(long objectRef, int modIndex);
    private native boolean displayAboutBox(long objectRef);
    private native String aboutButtonText(long objectRef);

    private native ScreenResult clientLogOut(long objectRef);
    private native boolean displayPasswordChangeDialog(long objectRef);
    private native String logOutButtonText(long objectRef);
    private native String changePasswordButtonText(long objectRef);
    private native boolean canChangePassword(long objectRef);
    private native boolean currentlyOffline(long objectRef);
    private native void workOffline(boolean offline, long objectRef);
    private native String onlineOfflineCmdText(long objectRef);
}
