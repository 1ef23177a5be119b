// Stand-in for the monitoring library's crash reporter: the default uncaught exception handler stores each crash in the app's files for CrashReportSender, then passes it on.
package com.hp.rum.mobile.crashanalysis;

import android.app.Application;
import android.content.Context;

import com.hp.rum.mobile.utils.RLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static final CrashReporter sInstance = new CrashReporter();
	private Thread.UncaughtExceptionHandler mPrevious;
	private File mDir;

	public static CrashReporter getInstance() {
		return sInstance;
	}

	/** Installs this as the default handler in front of the current one (again, if the app replaced it). */
	public synchronized void init(Application app) {
		mDir = reportsDir(app);
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mPrevious = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		File dir;
		Thread.UncaughtExceptionHandler previous;
		synchronized (this) {
			dir = mDir;
			previous = mPrevious;
		}
		try {
			dir.mkdirs();
			try (PrintStream out = new PrintStream(new FileOutputStream(new File(dir, System.currentTimeMillis() + ".txt")), false, "UTF-8")) {
				e.printStackTrace(out);
			}
		} catch (IOException | RuntimeException io) {
			RLog.logErrorWithException("Can't store the crash", io);
		}
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}

	static File reportsDir(Context context) {
		return new File(context.getFilesDir(), "rum-crashes");
	}
}
