package com.pelrolio.agentry.core;

import com.sap.mobile.platform.core.openui.AgentryLocation;

/**
 * A location source the core reads the current position from.
 */
public interface GPSDeviceInterface
{
    AgentryLocation getLocation();
}
