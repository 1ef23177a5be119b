/*
 * Connects the server-selection dialog to a native object. Five getters fetch the dialog's text:
 * the OK and Cancel labels, the URL label and hint, and the caption. setURL passes the URL back to
 * native code. Each call is wrapped in beginNativeMethodCall and endNativeMethodCall and skips the
 * native call when the object is not valid, in which case it returns an empty string or does
 * nothing. The class serves as the controller and also as its own ServerSelectionView type
 * argument.
 */
package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.ClientUIManagerInterop;

public class ServerSelectionInterop extends InputInterop<ServerSelectionView> implements ServerSelectionModelController,ServerSelectionView 
{
    public ServerSelectionInterop()
    {
    }

    @Override
    public void createUI()
    {
        // This method only delegates to the UI manager and needs no native begin/end pair.
        ClientUIManagerInterop.getInstance().createServerSelectionUI(this);
    }

    @Override
    public String getOKButtonText()
    {
        // An empty string is the fallback for each text getter here when the native object is
        // invalid.
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getOKButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }


    @Override
    public String getCancelButtonText()
    {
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
    public String getURLLabel()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getURLLabel(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;

    }

    @Override
    public String getURLHint()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getURLHint(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;

    }

    @Override
    public String getDialogCaption()
    {
        String result = "";
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                return result;
            }
            result = getDialogCaption(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
        return result;
    }

    @Override
    public void setURL(String url)
    {
        try {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) {
                // A URL given while the object is invalid is dropped, and the caller is not told.
                return;
            }
            // Here the reference comes first and the URL second, the opposite of the password
            // setters; the order must match the native setURL declaration.
            setURL(getNativeObjectReference(), url);
        } finally {
            endNativeMethodCall();
        }
    }


    /**
     * These natives are bound by name and parameter types, so renaming one or reordering its
     * parameters breaks the native binding.
     */
    private native String getOKButtonText(long objectRef);
    private native String getCancelButtonText(long objectRef);
    private native String getURLLabel(long objectRef);
    private native String getURLHint(long objectRef);
    private native String getDialogCaption(long objRef);

    private native void setURL(long objRef, String url);
}
