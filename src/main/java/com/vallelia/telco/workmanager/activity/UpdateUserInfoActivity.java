/*
 * Reads user identifiers from the query string of the launching intent's data URI, optionally runs
 * an external OTP verification app, then writes the user record to the Firebase Realtime Database
 * under user_info and closes. Control runs init, getParametersFromAgentry, then either
 * checkOTPJioTrack with its answer arriving in onActivityResult, or addUserToFireBase directly. A
 * failed verification shows a non-cancelable dialog whose button launches verification again. The
 * fields set by getParametersFromAgentry are read by every later step, so that method must run
 * first.
 */
package com.vallelia.telco.workmanager.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.jio.telco.workmanager.R;
import com.vallelia.telco.workmanager.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoActivity extends Activity {

    private String TravelEndOTP;
    private DatabaseReference mDatabase;
    private String userId = "";
    private String personnelNumber = "";
    private String eccNumber = "";
    private String isOtpCheck = "";
    private String token = "";

    /**
     * Names of the query parameters read from the launching URI; a parameter that is absent comes
     * back as null from getQueryParameter.
     */
    private String USERID_TAG = "user_id";
    private String PERSONNEL_NUMBER_TAG = "personnel_number";
    private String ECC_NUMBER_TAG = "ecc_number";
    private String IS_OTP_CHECK_TAG = "is_otp_check";
    private String OTP_AUTHENTICATION_MSG = "User Authentication has been failed , Please retry ";

    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flow runs only on a fresh start, so a recreated activity with saved state does not
        // launch verification or write the record a second time.
        if(savedInstanceState == null){
            init();
        }
    }

    private void init() {
        getParametersFromAgentry();
        // A null flag, meaning is_otp_check was absent, takes the same path as any value other
        // than X; for example is_otp_check=x matches, because the comparison ignores case.
        if(isOtpCheck != null) {
            if (isOtpCheck.equalsIgnoreCase("X")) {
                checkOTPJioTrack();
            } else {
                addUserToFireBase();
            }
        }else{
            addUserToFireBase();
        }
    }

    private void getParametersFromAgentry() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Every identifier comes from the intent's data URI, so the activity expects to be started
        // with a URI such as one ending in ?user_id=...&ecc_number=...
        Uri uri = Uri.parse(getIntent().getDataString());
        userId = uri.getQueryParameter(USERID_TAG);
        personnelNumber = uri.getQueryParameter(PERSONNEL_NUMBER_TAG);
        eccNumber = uri.getQueryParameter(ECC_NUMBER_TAG);
        isOtpCheck = uri.getQueryParameter(IS_OTP_CHECK_TAG);
        token = FirebaseInstanceId.getInstance().getToken();
    }

    private void checkOTPJioTrack() {
        String url = "locationguru.jiotrack.startOtpVerification:/?";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed app handles the scheme, and in that case
        // the user is registered without verification.
        if (browserIntent.resolveActivity(getPackageManager()) != null) {
            // Request code 0 is not checked in onActivityResult, which reacts only to the result
            // code and the returned STATUS extra.
            startActivityForResult(browserIntent, 0);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the caught InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.app_not_available), Toast.LENGTH_SHORT).show();
            addUserToFireBase();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
            // RESULT_OK and RESULT_FIRST_USER are handled the same way. Success requires a STATUS
            // extra equal to SUCCESS, ignoring case.
            case RESULT_FIRST_USER:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String status = bundle != null ? bundle.getString("STATUS") : null;
                    if (status != null && status.length() > 0) {
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            Toast.makeText(UpdateUserInfoActivity.this, "User Authenticated Successfully", Toast.LENGTH_SHORT).show();
                            addUserToFireBase();
                            // This break leaves the whole switch, so the retry dialog below is
                            // skipped only on success.
                            break;
                        }
                    }
                    showAlertDialog( OTP_AUTHENTICATION_MSG,false, "Retry");
                } else {
                    showAlertDialog( OTP_AUTHENTICATION_MSG,false, "Retry");
                }
                break;
            case RESULT_CANCELED:
                showAlertDialog( OTP_AUTHENTICATION_MSG,false, "Retry");
                break;
            default:
                showAlertDialog( OTP_AUTHENTICATION_MSG,false, "Retry");
                break;
        }
    }
    /**
     * The dialog cannot be dismissed by back or outside taps, so its button, which calls
     * checkOTPJioTrack again, is the only way out. Every call in this class passes false, so only
     * the positive button is shown.
     */
    private void showAlertDialog(String message, boolean isShowNegativeButton, String positiveButtonMessage) {
        final     android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                 new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog))
         .create();
         alertDialog.setCancelable(false);
        final View view = LayoutInflater.from(this).inflate(R.layout.view_custom_alert_title, null);
        alertDialog.setCustomTitle(view);
        alertDialog.setMessage(message);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonMessage, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checkOTPJioTrack();
            }
        });
        if (isShowNegativeButton) {
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    checkOTPJioTrack();
                }
            });
        }
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.show();
    }

    /**
     * The write goes to /user_info/<ecc number> through updateChildren, replacing whatever record
     * that key held. The write is not awaited before finish closes the activity. If ecc_number was
     * absent, string concatenation makes the key the literal text null.
     */
    private void addUserToFireBase() {
        // Creates a new jio user model instance
        UserInfo post = new UserInfo(userId, token, personnelNumber, eccNumber);
        // Writes the user model under user_info/<ecc number>
        Map<String, Object> postValues = post.toMap();
        Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put("/user_info/" + eccNumber, postValues);
        mDatabase.updateChildren(childUpdates);
        finish();
    }

    /**
     * Each lifecycle callback reports to RUMApplicationHook before passing control to the
     * framework.
     */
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
