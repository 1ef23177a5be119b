/*
 * Shows the startup layout and calls the client singleton's startup on creation. Each lifecycle
 * callback reports to the RUM hook before calling the superclass.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.app.Activity;
import android.os.Bundle;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;

public class SplashActivity extends Activity {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.startup);

		// Runs on every onCreate, including when the activity is recreated.
		AgentryAndroidClient.getInstance().startup();
	}

	@Override
	protected void onPause() {
		RUMApplicationHook.onActivityPaused(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		RUMApplicationHook.onActivityResumed(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		RUMApplicationHook.onActivityStopped(this);
		super.onStop();
	}
}
