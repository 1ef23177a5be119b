package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * What the adapter of an integer edit field reads from and sends to the field.
 */
public interface IntegerEditModel extends IntegerDisplayModel
{
    int getMinimumValue();

    int getMaximumValue();

    ProcessInputReturn processIntegerInput(int value);
}
