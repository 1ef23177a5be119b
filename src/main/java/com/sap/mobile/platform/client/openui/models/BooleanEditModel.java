package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * What the adapter of a boolean edit field reads from and sends to the field.
 */
public interface BooleanEditModel extends BooleanDisplayModel
{
    ProcessInputReturn processInput(boolean value);
}
