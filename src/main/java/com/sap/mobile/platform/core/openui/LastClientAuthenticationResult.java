package com.sap.mobile.platform.core.openui;

/**
 * Outcome of the client's previous authentication attempt.
 */
public enum LastClientAuthenticationResult
{
    No_Prior_Attempt,
    Failed
}
