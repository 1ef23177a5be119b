package com.pelrolio.agentry.core;

/**
 * Outcome of a rule evaluated through IPC and the value the rule gave.
 */
public class IPCRuleResult
{
    private final IPCResult _result;
    private final String _data;

    public IPCRuleResult(IPCResult result, String data)
    {
        _result = result;
        _data = data;
    }

    public IPCResult getResult()
    {
        return _result;
    }

    public String getData()
    {
        return _data;
    }
}
