// Stand-in for the mobile platform supportability library (com.sap.smp.client.supportability): a trace that can't be given.
package com.sap.smp.client.supportability;

public class E2ETraceException extends Exception {
    private static final long serialVersionUID = 1L;

    public E2ETraceException(String message) {
        super(message);
    }
}
