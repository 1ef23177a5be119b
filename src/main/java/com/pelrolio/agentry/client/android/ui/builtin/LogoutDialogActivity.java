/*
 * Hosts a logout confirmation dialog whose title, message and button texts all come from
 * ClientAppManagerInterop. The dialog is not cancelable, so the activity ends only through one of
 * its two buttons. Logout swaps in the startup layout, shuts the core down and finishes. Cancel
 * just finishes.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.core.ClientAppManagerInterop;

public class LogoutDialogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar is removed before any content is set, as requestWindowFeature requires;
        // the dialog carries the title itself.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String logoutPrompt = ClientAppManagerInterop.getInstance().getLogoutPromptMessage();
        String title = ClientAppManagerInterop.getInstance().getTimeZoneDialogTitle();
        String logout = ClientAppManagerInterop.getInstance().getLogoutButtonText();
        String cancel = ClientAppManagerInterop.getInstance().getCancelButtonText();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(logoutPrompt)
                .setCancelable(false);

        builder.setPositiveButton(logout, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // The startup layout is shown behind the closing dialog while shutDown runs
                // directly on this thread before finish().
                LogoutDialogActivity.this.setContentView(R.layout.startup);
                ClientAppManagerInterop.getInstance().shutDown();
                LogoutDialogActivity.this.finish();
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Cancel leaves the core running and only closes this activity.
                LogoutDialogActivity.this.finish();
            }
        });


        AlertDialog alert = builder.create();
        alert.show();

    }


    @Override
    protected void onPause() {
        // Each lifecycle hook is called before the matching superclass method.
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
