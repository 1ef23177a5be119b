package com.pelrolio.agentry.client.android.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.ClientAppManagerInterop;

public class AgentryActivity extends AppCompatActivity {
	
	final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
	@Override
	public void onResume() {

		//   *** RUM ***
		//   * We recommend that in the onResume method of each Activity,
		//   * a call is made to the RUMApplicationHook's 'onActivityResumed' method.
		RUMApplicationHook.onActivityResumed(this);

		if ((ClientAppManagerInterop.getInstance().isEncryptDatabase())
				&& !ClientAppManagerInterop.getInstance().allowScreenShare()) {
			LOGGER.i(this.getClass().getName(), "Client application is encrypt database and set windows secure flag.");
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		super.onResume();
		AgentryAndroidClient.getInstance().setActivityResume(this);
	}

	@Override
	public void onPause() {
		//   *** RUM ***
		//   * We recommend that in the onPause method of each Activity,
		//   * a call is made to the RUMApplicationHook's 'onActivityPaused' method.
		RUMApplicationHook.onActivityPaused(this);

		super.onPause();

		((AgentryAndroidClient) getApplicationContext()).getToastManager().cancel();
		((AgentryAndroidClient) getApplicationContext()).getTaskManager().cancel();
	}


	public void showDialogFragment(DialogFragment dialogFragment) {
		// Freeze the screen orientation while the dialog is shown.
		AgentryAndroidClient.getInstance().lockScreenOrientation(this);

		FragmentManager fragMgr = getSupportFragmentManager();
		FragmentTransaction ft = fragMgr.beginTransaction();

		//   Find out if one of the Dialog Fragments have been added
		Fragment prev = fragMgr.findFragmentByTag("dialog");
		if (prev != null) {
			// Remove previous fragment dialog
			ft.remove(prev);
		}

		// Add fragment to the transaction back stack
		ft.addToBackStack(null);

		dialogFragment.show(ft, "dialog");
	}

	//   *** RUM ***
    //   * We recommend that in the onStop method of each Activity,
    //   * a call is made to the RUMApplicationHook's 'onActivityStopped' method.
	@Override
	protected void onStop() {
		RUMApplicationHook.onActivityStopped(this);
		super.onStop();
	}
}
