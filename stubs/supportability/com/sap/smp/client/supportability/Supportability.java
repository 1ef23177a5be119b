// Stand-in for the mobile platform supportability library (com.sap.smp.client.supportability): entry point to the end-to-end trace manager.
package com.sap.smp.client.supportability;

import android.content.Context;

public final class Supportability {
    private static final Supportability INSTANCE = new Supportability();

    private final E2ETraceManager traceManager = new E2ETraceManager();

    private Supportability() {
    }

    public static Supportability getInstance() {
        return INSTANCE;
    }

    public E2ETraceManager getE2ETraceManager(Context context) {
        return traceManager;
    }
}
