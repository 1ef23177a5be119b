/*
 * Connects the password-change screen to a native object using the same wrapper as the other
 * interop classes. Each call begins the native call, skips it if the native object is not valid,
 * otherwise passes getNativeObjectReference() to the matching native method, and ends the call in
 * a finally block. The three setters forward the old, new and confirmed passwords to native code
 * and do nothing when the object is invalid. Every getter returns an empty string in that case.
 * createUI only hands this instance to the ClientUIManagerInterop singleton.
 */
package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.ClientUIManagerInterop;

public class PasswordChangeInterop extends InputInterop<View> implements PasswordChangeModelController
{
    public PasswordChangeInterop()
    {
    }
    
    @Override
    public void createUI()
    {
        // No native call happens here, so there is no begin/end pair around it.
        ClientUIManagerInterop.getInstance().createPasswordChangeUI(this);
    }
    
    @Override
    public void oldPassword(String pass)
    {
        try {
            beginNativeMethodCall();
            // Because the method returns void, a password given while the object is invalid is
            // dropped and the caller gets no signal.
            if (!isNativeObjectValid()) {
                return;
            }
            // The password comes first and the reference second, the reverse of
            // ServerSelectionInterop.setURL; the order must match the native declaration.
            oldPassword(pass, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }
    
    @Override
    public void newPassword(String pass)
    {
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return;
            }
            // Like oldPassword, this passes the string before the reference.
            newPassword(pass, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }
    
    @Override
    public void confirmNewPassword(String pass)
    {
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return;
            }
            // The confirmation goes to native code separately from newPassword; nothing on the
            // Java side compares the two values.
            confirmNewPassword(pass, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }
    
    @Override
    public String getCancelButtonText()
    {
        // An empty string is the fallback for this getter and for every other text getter in the
        // class.
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getCancelButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String getDoneButtonText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getDoneButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String getUserID()
    {
        String result = "";
        // An invalid native object gives an empty user ID, not null, so callers can display the
        // result without a null check.
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            // The native counterpart is named userID rather than getUserID, so a search by the
            // getter's name will not find it.
            result = userID(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String getServerTransmissionRequiredNote()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getServerTransmissionRequiredNote(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String getOldPasswordPlaceholderText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getOldPasswordPlaceholderText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String getNewPasswordPlaceholderText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getNewPasswordPlaceholderText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }

    @Override
    public String getNewPasswordConfirmPlaceholderText()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getNewPasswordConfirmPlaceholderText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    @Override
    public String getPasswordChangeScreenTitle()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getPasswordChangeScreenTitle(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }
    
    /**
     * These natives are bound by name and parameter types. In each of them the reference is the
     * last parameter, placed after the password string where there is one.
     */
    public native void oldPassword(String pass, long objectRef);
    public native void newPassword(String pass, long objectRef);
    public native void confirmNewPassword(String pass, long objectRef);
    public native String getCancelButtonText(long objectRef);
    public native String getDoneButtonText(long objectRef);
    public native String userID(long objectRef);
    public native String getServerTransmissionRequiredNote(long objectRef);
    public native String getOldPasswordPlaceholderText(long objectRef);
    public native String getNewPasswordPlaceholderText(long objectRef);
    public native String getNewPasswordConfirmPlaceholderText(long objectRef);
    public native String getPasswordChangeScreenTitle(long objectRef);
}
