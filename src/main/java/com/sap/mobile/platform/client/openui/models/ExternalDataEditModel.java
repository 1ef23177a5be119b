package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * What the adapter of an external data edit field reads from and sends to the field.
 */
public interface ExternalDataEditModel extends ExternalDataDisplayModel
{
    ProcessInputReturn processInput(String value);
}
