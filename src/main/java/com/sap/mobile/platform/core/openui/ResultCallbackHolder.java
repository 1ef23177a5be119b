package com.sap.mobile.platform.core.openui;

/**
 * An activity that hands the result of the next activity it starts to a callback.
 */
public interface ResultCallbackHolder
{
    void setOnActivityResult(ResultCallback resultCallback);
}
