package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.util.GregorianCalendar;

/**
 * What the adapter of a date and time edit field reads from and sends to the field.
 */
public interface DateAndTimeEditModel extends DateAndTimeDisplayModel
{
    ProcessInputReturn processInput(GregorianCalendar timeAndDate);
}
