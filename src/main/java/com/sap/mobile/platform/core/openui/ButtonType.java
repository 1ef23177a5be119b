package com.sap.mobile.platform.core.openui;

/**
 * How a button field is drawn.
 */
public enum ButtonType
{
    ButtonStylePush,
    ButtonStyleCheckbox,
    ButtonStyleRadio
}
