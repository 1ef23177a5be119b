package com.sap.mobile.platform.core.openui;

/**
 * Whether an action can be run from a list row or tile.
 */
public enum ActionEnableType
{
    ActionNoOperation,
    ActionEnable
}
