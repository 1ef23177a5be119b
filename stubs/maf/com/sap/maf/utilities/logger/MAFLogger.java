// Stand-in for the mobile application framework's logger (com.sap.maf.utilities.logger): writes to the Android log.
package com.sap.maf.utilities.logger;

import android.util.Log;

public final class MAFLogger {
    private MAFLogger() {
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
