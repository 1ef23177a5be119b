package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * What the adapter of a decimal edit field reads from and sends to the field.
 */
public interface DecimalEditModel extends DecimalDisplayModel
{
    double getMinimumValue();

    double getMaximumValue();

    ProcessInputReturn processInput(double value);
}
