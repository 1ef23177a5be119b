package com.pelrolio.agentry.core.supportability;

/**
 * The platform's end-to-end trace manager, driven by the core.
 */
public interface AgentryE2ETraceManagerAdapter
{
    void setTraceLevel(AgentryE2ETraceLevel level);

    void startTrace(String userID);

    void stopTrace();

    boolean isTraceStarted();

    String getTraceResults();

    AgentryE2ETraceRequestAdapter newTraceRequest();

    void addTraceRequest(AgentryE2ETraceRequestAdapter request);
}
