// Stand-in for the monitoring library's application handler: sessions, the application start and activity resume/pause/stop, sent as event messages.
package com.hp.rum.mobile.rmservice;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.hp.rum.mobile.rmactions.RMEventMsg;
import com.hp.rum.mobile.statuscollector.StatusCollectorRum;
import com.hp.rum.mobile.utils.RLog;

import java.util.Map;
import java.util.WeakHashMap;

public class ApplicationHandler {

	private static final String RESUMED = "resumed", PAUSED = "paused", STOPPED = "stopped";

	private final StatusCollectorRum mStatus;
	// Activities report each lifecycle step once per class in their hierarchy; only changes are sent.
	private final Map<Activity, String> mStates = new WeakHashMap<Activity, String>();
	private final Map<Activity, Long> mResumedAt = new WeakHashMap<Activity, Long>();

	ApplicationHandler(StatusCollectorRum status) {
		mStatus = status;
	}

	public void startSession() {
		String id = mStatus.startSession();
		ProductMonitorServiceAPI.startReporting();
		RLog.log('i', "Session %s started", id);
		ProductMonitorServiceAPI.send(new RMEventMsg("session", "start", id));
	}

	public void endSession() {
		long duration = System.currentTimeMillis() - mStatus.getSessionStart();
		RLog.log('i', "Session %s ended after %s ms", mStatus.getSessionId(), duration);
		ProductMonitorServiceAPI.send(new RMEventMsg("session", "end", mStatus.getSessionId()).put("duration", duration));
	}

	public void onApplication_onCreate(Application app) {
		RMEventMsg msg = new RMEventMsg("application", "create", app.getPackageName())
				.put("sdk", Build.VERSION.SDK_INT).put("device", Build.MANUFACTURER + " " + Build.MODEL);
		try {
			msg.put("version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
		} catch (Exception e) {
			RLog.logErrorWithException("No package info", e);
		}
		ProductMonitorServiceAPI.send(msg);
	}

	public synchronized void onActivityResumed(Activity activity) {
		if (RESUMED.equals(mStates.put(activity, RESUMED))) {
			return;
		}
		mResumedAt.put(activity, System.currentTimeMillis());
		ProductMonitorServiceAPI.send(new RMEventMsg("activity", RESUMED, activity.getClass().getName()));
	}

	public synchronized void onActivityPaused(Activity activity) {
		if (!RESUMED.equals(mStates.get(activity))) {
			return;
		}
		mStates.put(activity, PAUSED);
		ProductMonitorServiceAPI.send(new RMEventMsg("activity", PAUSED, activity.getClass().getName())
				.put("duration", System.currentTimeMillis() - mResumedAt.get(activity)));
	}

	public synchronized void onActivityStopped(Activity activity) {
		if (!PAUSED.equals(mStates.get(activity))) {
			return;
		}
		mStates.put(activity, STOPPED);
		ProductMonitorServiceAPI.send(new RMEventMsg("activity", STOPPED, activity.getClass().getName()));
	}
}
