package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.DurationDisplayFormat;

/**
 * What the adapter of a duration display field reads from and sends to the field.
 */
public interface DurationDisplayModel
{
    DurationDisplayFormat getDurationDisplayFormat();

    int getValue();

    double getFractionalHourValue();
}
