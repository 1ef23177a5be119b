package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.AgentryLocation;

/**
 * What the adapter of a location display field reads from and sends to the field.
 */
public interface LocationDisplayModel
{
    AgentryLocation getValue();
}
