package com.sap.mobile.platform.core.openui;

/**
 * Outcome of an action the core was asked to run.
 */
public enum ActionResult
{
    Action_Complete,
    Action_Pending,
    Action_Cancel,
    Action_BackUp,
    Action_Error
}
