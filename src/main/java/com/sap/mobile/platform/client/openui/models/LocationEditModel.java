package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * What the adapter of a location edit field reads from and sends to the field.
 */
public interface LocationEditModel extends LocationDisplayModel
{
    ProcessInputReturn processInput(AgentryLocation location);
}
