package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * What the adapter of a duration edit field reads from and sends to the field.
 */
public interface DurationEditModel extends DurationDisplayModel
{
    ProcessInputReturn processInput(int value);

    ProcessInputReturn processDecimalInput(double value);

    int getMinimumValue();

    int getMaximumValue();

    double getMinimumFractionalHour();

    double getMaximumFractionalHour();
}
