/*
 * Holds string constants naming one custom permission group and two custom permissions, so code
 * can check or request them by name.
 */
package com.pelrolio.agentry.client.android;

public final class Manifest {


    public static final class permission_group {
        public static final String AGENTRY = "com.jio.telco.workmanager.permission.group.AGENTRY";
    }

    public static final class permission {
        public static final java.lang.String AGENTRY_IPC = "com.jio.telco.workmanager.permission.AGENTRY_IPC";

        public static final java.lang.String C2D_MESSAGE = "com.jio.telco.workmanager.permission.C2D_MESSAGE";
    }
}
