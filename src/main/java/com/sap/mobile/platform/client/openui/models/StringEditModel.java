package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * What the adapter of a string edit field reads from and sends to the field.
 */
public interface StringEditModel extends StringDisplayModel
{
    int getMinimumLength();

    int getMaximumLength();

    ProcessInputReturn processInput(String value);

    boolean isPasswordInput();
}
