// Stand-in for the monitoring library's logger: formats its messages and writes them through android.util.Log.
package com.hp.rum.mobile.utils;

import android.util.Log;

import com.hp.rum.mobile.rmservice.RMSettings;

import java.util.Arrays;

public class RLog {

	public static void log(char level, String format, Object... args) {
		write(level, RMSettings.LOG_TAG_PREFIX, null, format, args);
	}

	public static void logTag(char level, String tag, String format, Object... args) {
		write(level, tag, null, format, args);
	}

	public static void logTagWithException(char level, String tag, Throwable e, String format, Object... args) {
		write(level, tag, e, format, args);
	}

	public static void logErrorWithException(String message, Throwable e) {
		write('e', RMSettings.LOG_TAG_PREFIX, e, message);
	}

	public static void logErrorWithException(Exception e, String message) {
		write('e', RMSettings.LOG_TAG_PREFIX, e, message);
	}

	private static void write(char level, String tag, Throwable e, String format, Object... args) {
		String msg = format;
		if (args.length > 0) {
			try {
				msg = String.format(format, args);
			} catch (RuntimeException badFormat) {
				msg = format + " " + Arrays.toString(args);
			}
		}
		if (e != null) {
			msg += "\n" + Log.getStackTraceString(e);
		}
		Log.println(priority(level), tag, msg);
	}

	private static int priority(char level) {
		switch (level) {
		case 'v': return Log.VERBOSE;
		case 'd': return Log.DEBUG;
		case 'w': return Log.WARN;
		case 'e': return Log.ERROR;
		default: return Log.INFO;
		}
	}
}
