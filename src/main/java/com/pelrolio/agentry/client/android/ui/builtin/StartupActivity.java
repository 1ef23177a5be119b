package com.pelrolio.agentry.client.android.ui.builtin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.Values;

/**
 * Entry activity: routes the launch intent either to client startup or back to an instance that is
 * already running.
 */
public class StartupActivity extends Activity {
    static final String TAG = "StartupActivity";
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    public static final String NOTIFICATION_STARTUP = "notify";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOGGER.i(TAG, "StartupActivity.onCreate");
        super.onCreate(savedInstanceState);
        // Layout and startup run only on a fresh create; a recreated activity with saved state
        // skips both.
        if (savedInstanceState == null) {
            setContentView(R.layout.startup);
            // From Android M on, permissions are granted at runtime, so init waits for the
            // permission callback instead of running here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkForPermission();
            } else {
                init();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        Values values = Values.getInstance(this);
        if (values.isScreenOrientationLocked()) {
            setRequestedOrientation(values.getScreenOrientation());
        }
        processIntent(this.getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //Just process the intent.
        processIntent(intent);
    }

    private void checkForPermission() {
        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.VIBRATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.WAKE_LOCK
        };
        // Request code 1 must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result, fine location, decides. The other entries are ignored,
                // and on denial init is not called, so startup does not run from this path.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {
                    // permission denied,
                    Toast toast = Toast.makeText(this, "Application won't work properly", Toast.LENGTH_LONG);
                    toast.show();
                }
                return;
            }
        }
    }

    /**
     * "notify" and "firebase" actions finish this activity once the module menu has been shown.
     * "firebase" also finishes if any activity is running. Otherwise the client is started.
     */
    void processIntent(Intent intent) {
        if ((intent != null) && (intent.getAction() != null) && intent.getAction().equals(NOTIFICATION_STARTUP)) {
            //Check to see if app has been running for a while, e.g. app was minimized
            if (AgentryAndroidClient.getModuleMenuShown()) {
                //Going back to an existing running instance of the app, so just finish this activity
                LOGGER.i(TAG, "Interrupted current activity, going back to it.");
                finish();
            } else {
                //App is running, but hasn't been unlocked yet, so keep showing the splash screen
                LOGGER.i(TAG, "Module menu not yet seen. Keeping splash screen until CORE brings up login activity.");
                AgentryAndroidClient.getInstance().startup();
            }
        } else if ((intent != null) && (intent.getAction() != null) && intent.getAction().equals("firebase")) {
            //Check to see if app has been running for a while, e.g. app was minimized
            if (AgentryAndroidClient.getModuleMenuShown()) {
                //Going back to an existing running instance of the app, so just finish this activity
                LOGGER.i(TAG, "Interrupted current activity, going back to it.");
                finish();
            } else {
                //see if we are on the stack
                if (AgentryAndroidClient.getInstance().getActivityCount() > 0) {
                    //going back to existing activity
                    finish();
                } else {
                    //No activity is running yet, so start the app
                    AgentryAndroidClient.getInstance().startup();
                }
            }
        } else {
            //Regular, first-time run of app
            LOGGER.i(TAG, "Regular start of startup activity by user it is assumed.");
            // A null intent, null action or any other action is treated as a normal launch.
            AgentryAndroidClient.getInstance().startup();
        }
    }

    @Override
    protected void onPause() {
        // The RUM hook is reported before super in pause, resume and stop alike; keep all three
        // overrides consistent.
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
