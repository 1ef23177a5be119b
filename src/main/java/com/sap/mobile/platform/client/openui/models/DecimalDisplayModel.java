package com.sap.mobile.platform.client.openui.models;

/**
 * What the adapter of a decimal display field reads from and sends to the field.
 */
public interface DecimalDisplayModel
{
    double getValue();
}
