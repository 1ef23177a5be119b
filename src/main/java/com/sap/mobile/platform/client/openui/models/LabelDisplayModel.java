package com.sap.mobile.platform.client.openui.models;

/**
 * What the adapter of a label reads from and sends to the field.
 */
public interface LabelDisplayModel
{
    String getValue();
}
