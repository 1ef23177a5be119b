package com.sap.mobile.platform.core.openui;

/**
 * The core's answer to input given to a field: whether it took the input, whether the value
 * changed and whether the screen must be updated.
 */
public class ProcessInputReturn
{
    private final boolean _accepted;
    private final boolean _changed;
    private final boolean _updateNeeded;

    public ProcessInputReturn(boolean accepted, boolean changed, boolean updateNeeded)
    {
        _accepted = accepted;
        _changed = changed;
        _updateNeeded = updateNeeded;
    }
}
