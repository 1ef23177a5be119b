package com.pelrolio.agentry.core.supportability;

/**
 * One traced request, made by the trace manager and handed back to it when the request ends.
 */
public interface AgentryE2ETraceRequestAdapter
{
}
