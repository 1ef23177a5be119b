// Stand-in for the monitoring library's system helpers: debug build, config file switch, foreground check, caller lookup.
package com.hp.rum.mobile.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.hp.rum.mobile.rmservice.InfraFactory;
import com.hp.rum.mobile.rmservice.RMSettings;
import com.hp.rum.mobile.statuscollector.StatusCollector;

import java.util.List;

public class SystemHelpers {

	/** True when the monitored application is a debuggable build. */
	public static boolean isDebug() {
		StatusCollector status = InfraFactory.getStatusCollector();
		try {
			return status != null && (status.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (RuntimeException notAttached) {
			return false;
		}
	}

	public static boolean enableHttpConfigServer() {
		return RMSettings.ENABLE_HTTP_CONFIG_SERVER;
	}

	/** True when this process is the one in the foreground. */
	public static boolean isApplicationActive(Application app) {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.pid == Process.myPid()) {
					return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/** "class.method" of the code that called the method calling this one. */
	public static String getCallingMethod() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// [0] getStackTrace, [1] this method, [2] the hook, [3] its caller
		return stack.length > 3 ? stack[3].getClassName() + "." + stack[3].getMethodName() : "";
	}
}
