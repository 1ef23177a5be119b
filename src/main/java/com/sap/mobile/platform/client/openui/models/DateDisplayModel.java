package com.sap.mobile.platform.client.openui.models;

import java.util.GregorianCalendar;

/**
 * What the adapter of a date display field reads from and sends to the field.
 */
public interface DateDisplayModel
{
    GregorianCalendar getValue();
}
