// Stand-in for the mobile platform supportability library (com.sap.smp.client.supportability): the trace level and the transaction being traced.
package com.sap.smp.client.supportability;

public class E2ETraceManager {
    private E2ETraceLevel level = E2ETraceLevel.NONE;
    private E2ETraceTransaction activeTransaction;

    E2ETraceManager() {
    }

    public synchronized void setE2ETraceLevel(E2ETraceLevel level) {
        this.level = level;
    }

    synchronized E2ETraceLevel getE2ETraceLevel() {
        return level;
    }

    /** Starts a transaction of that name; one still active is ended first. */
    public synchronized E2ETraceTransaction startTransaction(String name) {
        if (activeTransaction != null) {
            activeTransaction.endTransaction();
        }
        activeTransaction = new E2ETraceTransaction(this, name);
        return activeTransaction;
    }

    public synchronized E2ETraceTransaction getActiveTransaction() {
        return activeTransaction;
    }

    synchronized void ended(E2ETraceTransaction transaction) {
        if (activeTransaction == transaction) {
            activeTransaction = null;
        }
    }
}
