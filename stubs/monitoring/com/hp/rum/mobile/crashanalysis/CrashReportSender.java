// Stand-in for the monitoring library's crash sender: stored crashes become crash messages, and their files are removed.
package com.hp.rum.mobile.crashanalysis;

import android.app.Application;

import com.hp.rum.mobile.rmactions.RMCrashMsg;
import com.hp.rum.mobile.rmservice.InfraFactory;
import com.hp.rum.mobile.rmservice.ProductMonitorServiceAPI;
import com.hp.rum.mobile.utils.RLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CrashReportSender {

	private final Application mApp;

	public CrashReportSender(Application app) {
		mApp = app;
	}

	public void sendReportedCrashes() {
		File[] reports = CrashReporter.reportsDir(mApp).listFiles();
		if (reports == null) {
			return;
		}
		for (File report : reports) {
			try {
				RMCrashMsg msg = InfraFactory.newCrashMsg();
				msg.setErrorType("CRASH");
				msg.setExceptionDetailsFromStackTrace(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
				msg.setTime(report.lastModified());
				ProductMonitorServiceAPI.sendCrashMessage(msg);
				report.delete();
			} catch (IOException e) {
				RLog.logErrorWithException("Can't read the stored crash " + report, e);
			}
		}
	}
}
