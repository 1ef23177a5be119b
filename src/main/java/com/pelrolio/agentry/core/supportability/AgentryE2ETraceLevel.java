package com.pelrolio.agentry.core.supportability;

/**
 * End-to-end trace level, in increasing detail.
 */
public enum AgentryE2ETraceLevel
{
    Off,
    Low,
    Medium,
    High
}
