package com.sap.mobile.platform.client.openui.models;

/**
 * What the adapter of a boolean display field reads from and sends to the field.
 */
public interface BooleanDisplayModel
{
    boolean getValue();
}
