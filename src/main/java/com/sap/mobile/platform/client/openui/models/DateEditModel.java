package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.util.GregorianCalendar;

/**
 * What the adapter of a date edit field reads from and sends to the field.
 */
public interface DateEditModel extends DateDisplayModel
{
    ProcessInputReturn processInput(GregorianCalendar date);
}
