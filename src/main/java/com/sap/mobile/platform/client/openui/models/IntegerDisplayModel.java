package com.sap.mobile.platform.client.openui.models;

/**
 * What the adapter of an integer display field reads from and sends to the field.
 */
public interface IntegerDisplayModel
{
    int getValue();
}
