package com.sap.mobile.platform.client.openui.models;

/**
 * What the adapter of a string display field reads from and sends to the field.
 */
public interface StringDisplayModel
{
    String getValue();

    boolean isWordWrapAllowed();

    boolean isCarriageReturnAllowed();
}
