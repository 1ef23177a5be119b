// Stand-in for the mobile platform supportability library (com.sap.smp.client.supportability): how much an end-to-end trace records.
package com.sap.smp.client.supportability;

public enum E2ETraceLevel {
    NONE, LOW, MEDIUM, HIGH
}
