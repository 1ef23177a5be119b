// Stand-in for the monitoring library's status collector base: the application context the sender works in.
package com.hp.rum.mobile.statuscollector;

import android.content.Context;

public class StatusCollector {

	private final Context mAppContext;

	public StatusCollector(Context appContext) {
		mAppContext = appContext;
	}

	public Context getAppContext() {
		return mAppContext;
	}
}
