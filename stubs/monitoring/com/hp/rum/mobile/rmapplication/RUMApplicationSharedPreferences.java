// Stand-in for the monitoring library's preferences: enabled-by-API flag, running activity count and last pause time, kept under "HPRumPreferences" keys in the app's default preferences.
package com.hp.rum.mobile.rmapplication;

import android.content.Context;
import android.content.SharedPreferences;

public class RUMApplicationSharedPreferences {

	private static final String PREFIX = "HPRumPreferences";
	private static final String ENABLED_BY_API = PREFIX + ".serviceEnabledByAPI";
	private static final String LAST_PAUSED = PREFIX + ".lastPausedTime";
	private static final String RUNNING = PREFIX + ".runningActivitiesCount";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	/** Null when the API never set it. */
	public static Boolean getServiceEnabledByAPI(Context context) {
		SharedPreferences prefs = prefs(context);
		return prefs.contains(ENABLED_BY_API) ? prefs.getBoolean(ENABLED_BY_API, true) : null;
	}

	public static void registerAPIListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
		prefs(context).registerOnSharedPreferenceChangeListener(listener);
	}

	public static void setLastPausedTimeToEpoch(Context context) {
		prefs(context).edit().putLong(LAST_PAUSED, 0).apply();
	}

	public static void setLastPausedTimeToNow(Context context) {
		prefs(context).edit().putLong(LAST_PAUSED, System.currentTimeMillis()).apply();
	}

	public static long getLastPausedTime(Context context) {
		return prefs(context).getLong(LAST_PAUSED, 0);
	}

	public static int getRunningActivitiesCount(Context context) {
		return prefs(context).getInt(RUNNING, 0);
	}

	public static void setRunningActivitiesCount(Context context, int count) {
		prefs(context).edit().putInt(RUNNING, count).apply();
	}

	public static void setRunningActivitiesCountAndLastPaused(Context context, int count, long lastPaused) {
		prefs(context).edit().putInt(RUNNING, count).putLong(LAST_PAUSED, lastPaused).apply();
	}
}
