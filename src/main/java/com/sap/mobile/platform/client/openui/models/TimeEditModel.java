package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.util.GregorianCalendar;

/**
 * What the adapter of a time edit field reads from and sends to the field.
 */
public interface TimeEditModel extends TimeDisplayModel
{
    ProcessInputReturn processInput(GregorianCalendar time);
}
