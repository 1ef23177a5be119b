package com.sap.mobile.platform.core.dataapi;

/**
 * A node of the application's data: an object, collection or property, with its place in the
 * data graph.
 */
public interface AgentryData
{
    /**
     * Kind of data node.
     */
    enum DataType
    {
        PROPERTY,
        UNKNOWN
    }

    DataType getDataType();

    String getDisplayName();

    String getName();

    AgentryData getRoot();

    AgentryData getAncestor();

    int getDescendantCount();

    AgentryData getDescendant(int position);
}
