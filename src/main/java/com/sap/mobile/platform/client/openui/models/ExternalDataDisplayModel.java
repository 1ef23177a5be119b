package com.sap.mobile.platform.client.openui.models;

/**
 * What the adapter of an external data display field reads from and sends to the field.
 */
public interface ExternalDataDisplayModel
{
    String getFilePath();
}
