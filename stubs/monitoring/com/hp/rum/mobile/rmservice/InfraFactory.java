// Stand-in for the monitoring library's factory: one application handler, status collector, hybrid handler and crash sender per process.
package com.hp.rum.mobile.rmservice;

import android.app.Application;

import com.hp.rum.mobile.crashanalysis.CrashReportSender;
import com.hp.rum.mobile.rmactions.RMCrashMsg;
import com.hp.rum.mobile.statuscollector.StatusCollectorRum;

public class InfraFactory {

	private static StatusCollectorRum sStatus;
	private static ApplicationHandler sAppHandler;
	private static HybridAppHandler sHybridHandler;
	private static CrashReportSender sCrashReportSender;

	/** May run from the Application's constructor: nothing here touches its context. */
	public static synchronized ApplicationHandler getApplicationHandler(Application app) {
		if (sAppHandler == null) {
			sStatus = new StatusCollectorRum(app);
			sAppHandler = new ApplicationHandler(sStatus);
		}
		return sAppHandler;
	}

	/** Null until getApplicationHandler has run. */
	public static synchronized StatusCollectorRum getStatusCollector() {
		return sStatus;
	}

	public static RMCrashMsg newCrashMsg() {
		return new RMCrashMsg();
	}

	public static synchronized HybridAppHandler getHybridHandler() {
		if (sHybridHandler == null) {
			sHybridHandler = new HybridAppHandler();
		}
		return sHybridHandler;
	}

	public static synchronized CrashReportSender getCrashReportSender(Application app) {
		if (sCrashReportSender == null) {
			sCrashReportSender = new CrashReportSender(app);
		}
		return sCrashReportSender;
	}
}
