/*
 * Shows transmit progress in a TransmitDialogFragment that onCreate finds or creates, and sends
 * every status and UI refresh from the model controller to that fragment.
 * notifyTransmitStateChange uses runOnUiThread, so the refresh runs on the UI thread whichever
 * thread calls it. A back press reports a cancel to the controller and then finishes. Destroying
 * the activity reloads the application-wide styles.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.sap.mobile.platform.client.openui.jiomfield.TransmitDialogFragment;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.TransmitModelController;
import com.pelrolio.agentry.core.mvc.TransmitView;

public class TransmitActivity extends AgentryActivityWithModelController<TransmitModelController>
                              implements TransmitView {

    private TransmitDialogFragment dialogFragment;


    public TextView getStatusTextView() {
        return dialogFragment.getStatusTextView();
    }

    @Override
    public void notifyTransmitStateChange() {
        runOnUiThread(new Runnable() {
            public void run() {
                dialogFragment.updateUI();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The controller gets UI_CANCEL before finish() so it learns how the screen ended;
        // super.onBackPressed is not called, and finish() closes the activity instead.
        _modelController.uiComplete(ScreenResult.UI_CANCEL);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the dialog after a configuration change that the activity handles itself, so
        // the dialog matches the new size or orientation.
        dialogFragment.updateUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // Every other method dereferences dialogFragment, so it must be assigned here before
        // onResume or onConfigurationChanged can run. An activity made again keeps the dialog
        // the system made again with it.
        dialogFragment = (TransmitDialogFragment) fm.findFragmentByTag("Transmit Fragment");
        if (dialogFragment == null) {
            // Only created on a fresh start, and shown under the same tag the lookup above uses,
            // so a later recreation finds this instance.
            dialogFragment = new TransmitDialogFragment(this, _modelController);
            dialogFragment.show(fm, "Transmit Fragment");
        }

        setContentView(R.layout.web_activity_layout);
    }

    @Override
    public void onResume() {
        RUMApplicationHook.onActivityResumed(this);
        super.onResume();
        // Refreshes on each resume so the dialog shows the current transmit state when the
        // activity comes back to the front.
        dialogFragment.updateUI();
    }

    public void updateTransmitStatus(String text) {
        dialogFragment.updateTransmitStatus(text);
    }

    @Override
    public void onDestroy() {
        // Styles are reloaded before super.onDestroy, while the activity is still being torn down.
        AgentryAndroidClient.getInstance().loadApplicationStyles();
        super.onDestroy();
    }

	@Override
	public void onPause() {
		RUMApplicationHook.onActivityPaused(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		RUMApplicationHook.onActivityStopped(this);
		super.onStop();
	}
}
