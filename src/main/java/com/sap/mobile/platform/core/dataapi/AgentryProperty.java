package com.sap.mobile.platform.core.dataapi;

import com.sap.mobile.platform.core.openui.AgentryLocation;

import java.util.GregorianCalendar;

/**
 * A property of the application's data, readable as each kind of value.
 */
public interface AgentryProperty extends AgentryData
{
    /**
     * Kind of value a property holds.
     */
    enum PropertyType
    {
        UNKNOWN
    }

    PropertyType getPropertyType();

    String asString();

    boolean asBoolean();

    long asLong();

    double asDouble();

    AgentryLocation asLocation();

    GregorianCalendar asDate();

    GregorianCalendar asTime();

    GregorianCalendar asDateAndTime();
}
