// Stand-in for the monitoring library's status collector: the current session.
package com.hp.rum.mobile.statuscollector;

import android.content.Context;

import java.util.UUID;

public class StatusCollectorRum extends StatusCollector {

	private volatile String mSessionId = "";
	private volatile long mSessionStart;

	public StatusCollectorRum(Context appContext) {
		super(appContext);
	}

	public String getSessionId() {
		return mSessionId;
	}

	public long getSessionStart() {
		return mSessionStart;
	}

	/** Returns the new session's id. */
	public String startSession() {
		mSessionStart = System.currentTimeMillis();
		mSessionId = UUID.randomUUID().toString();
		return mSessionId;
	}
}
