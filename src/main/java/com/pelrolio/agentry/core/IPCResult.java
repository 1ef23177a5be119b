package com.pelrolio.agentry.core;

/**
 * Outcome of a request another app makes through IPC, with the activity result code it is
 * answered with.
 */
public enum IPCResult
{
    /** Activity.RESULT_OK, which rule evaluation answers with on success. */
    RESULT_OK(-1),
    RESULT_NOT_LOGGED_IN(1),
    RESULT_INVALID_MODULE(2),
    RESULT_INVALID_RULE(3),
    RESULT_INVALID_ACTION(4),
    RESULT_INVALID_TRANSACTION(5);

    private final int _resultCode;

    private IPCResult(int resultCode)
    {
        _resultCode = resultCode;
    }

    public int getResultCode()
    {
        return _resultCode;
    }
}
