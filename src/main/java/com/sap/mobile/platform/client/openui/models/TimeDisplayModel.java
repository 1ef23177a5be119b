package com.sap.mobile.platform.client.openui.models;

import java.util.GregorianCalendar;

/**
 * What the adapter of a time display field reads from and sends to the field.
 */
public interface TimeDisplayModel
{
    GregorianCalendar getValue();
}
