/*
 * Shows the login screen, filling its labels, hints and buttons from the LoginModelController and
 * sending the entered user ID and password back to it. Pressing OK first runs a version lookup in
 * the background. When the installed version is below the reported minimum, an update dialog
 * appears. Otherwise, or when the lookup fails, doLogin hands the credentials to the model
 * controller. Cancel and Back both report UI_CLOSE and then shut the client core down. init must
 * have run before onResume, because onResume writes to the edit texts that init looks up.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.vallelia.telco.workmanager.util.AppVersion;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.ActionBarMenuOwner;
import com.pelrolio.agentry.client.android.ui.helpers.EditTextHelpers;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.SimpleActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.UserNameCase;
import com.pelrolio.agentry.core.mvc.LoginModelController;
import com.pelrolio.agentry.core.mvc.LoginView;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends AgentryActivityWithModelController<LoginModelController> implements LoginView, ActionBarMenuOwner {
	static final String TAG = "AgentryAndroidClient.LoginActivity";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	private ImageView _headerImage;
	private Button _okButton;
	private Button _cancelButton;
	private Button _exitDemoButton;
	EditText _userIDEditText;
	EditText _passwordEditText;
	private DatabaseReference mDatabase;
	/**
	 * Set by the version check: true when the update prompt may be skipped, which happens when the
	 * minimum version differs from the newest version.
	 */
	private boolean isSkip;
	/**
	 * Last user ID shown or entered, kept so that a failed login can put the same text back into
	 * the field.
	 */
	private String _userID;

	public void cancelClickHandler(View view) {
		// The model is told the screen closed before exitApplication shuts the core down;
		// onBackPressed keeps the same order.
		_modelController.uiComplete(ScreenResult.UI_CLOSE);
		exitApplication();
	}

	public void exitDemoClickHandler(View view) {
		_modelController.exitDemoMode();
	}

	public void launchAboutBox() {
		LOGGER.i(TAG, "Trying to launch about box activity");
		if (!_modelController.showAboutBox()) {
			LOGGER.w(TAG, "Couldn't show the about box");
		}
	}

	public void exitApplication() {
		ClientAppManagerInterop.getInstance().exitCore(true);

		// Finish every activity in this task.
		finishAffinity();
	}

	void makePasswordFieldVisible(int when) {
		// Scroll the password field into view after the given delay.
		final Timer t = new Timer();

		// The task cancels its own timer first, so the timer's background thread ends after this
		// single run.
		TimerTask helpTimer = new TimerTask() {
			@Override
			public void run() {
				t.cancel();
				// TimerTask runs on the timer's thread, but views may only be touched on the UI
				// thread.
				LoginActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Positions are read when the task runs, after the delay, not when it is
						// scheduled; the scroll offset is the bottom edge of the password field
						// within its parent.
						float y = _passwordEditText.getTop() + _passwordEditText.getMeasuredHeight();
						ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
						scrollView.scrollTo(0, (int) y);
					}
				});
			}
		};
		t.schedule(helpTimer, when);
	}

	@Override
	public void onBackPressed() {
		_modelController.uiComplete(ScreenResult.UI_CLOSE);
		exitApplication();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reload the header image for the new configuration.
		setHeaderImage();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isFinishing()) {
			LOGGER.d(TAG, this.getClass().getName() + " is finishing in onCreate(...)");
			return;
		}

		// The startup layout is shown only on a fresh start; the login views are always built.
		if (savedInstanceState == null) {

			setContentView(R.layout.startup);
		}

		init();

	}

	private void init() {
		// Clears the lockout flag every time the login views are built, including the rebuild
		// after a permissions grant.
		AgentryAndroidClient.getInstance().setClientIsLockingOut(false);

		// Change to set the real layout view
		setContentView(R.layout.login);

		StackableTabToolbar topToolbar = (StackableTabToolbar) findViewById(R.id.topToolbar);
		this.setUpTopToolbar(topToolbar);
		// Make this activity the menu Owner.
		topToolbar.setMenuOwner(this);
		// refreshMenu reads the toolbar through getTopToolbar, so it must come after
		// setUpTopToolbar.
		refreshMenu();

		setTitle(_modelController.getDialogCaptionStyle1());

		TextView userIDLabel = (TextView) findViewById(R.id.UserIDLabel);
		userIDLabel.setText(_modelController.getUserIDLabelText());

		TextView passwordLabel = (TextView) findViewById(R.id.PasswordLabel);
		passwordLabel.setText(_modelController.getPasswordLabelText());

		_okButton = (Button) findViewById(R.id.OK_button);
		_okButton.setText(_modelController.getOkButtonText());
		_okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				okClickHandler(v);
			}
		});

		_cancelButton = (Button) findViewById(R.id.Cancel_button);
		_cancelButton.setText(_modelController.getExitButtonText());
		_cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelClickHandler(v);
			}
		});

		_exitDemoButton = (Button) findViewById(R.id.ExitDemo_button);
		_exitDemoButton.setText(_modelController.getExitDemoButtonText());
		_exitDemoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDemoClickHandler(v);
			}
		});

		_userID = _modelController.getDisplayedUserIDString();
		_userIDEditText = (EditText) findViewById(R.id.UserIdEditText);
		_userIDEditText.setText(_userID);
		WidgetHelpers.applyOurTheme(this, _userIDEditText);

		// UPPER switches the keyboard to capitals and LOWER delegates to the helper; any other
		// case keeps the default input type.
		if (_modelController.getUserIDCase() == UserNameCase.UPPER) {
			_userIDEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		} else if (_modelController.getUserIDCase() == UserNameCase.LOWER) {
			EditTextHelpers.setEditLowerCaseOnly(_userIDEditText);
		}

		// Always show the soft keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		_userIDEditText.setHint(_modelController.getUserIDHintText());

		_passwordEditText = (EditText) findViewById(R.id.PasswordEditText);
		WidgetHelpers.applyOurTheme(this, _passwordEditText);

		_passwordEditText.setHint(_modelController.getPasswordHintText());

		// With a user ID already filled in, focus goes straight to the password field.
		if (_userID.isEmpty()) {
			_userIDEditText.requestFocus();
		} else {
			_passwordEditText.requestFocus();
		}

		_headerImage = (ImageView) findViewById(R.id.LoginImage_imageView);
		setHeaderImage();

		// Each time the user ID field gains focus, the password field is scrolled into view 100 ms
		// later.
		_userIDEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					LoginActivity.this.makePasswordFieldVisible(100);
				}
			}
		});

		// In demo mode both fields are disabled and the Exit Demo button is made visible.
		if (_modelController.isDemoMode()) {
			_exitDemoButton.setVisibility(View.VISIBLE);

			_userIDEditText.setEnabled(false);
			_passwordEditText.setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		RUMApplicationHook.onActivityResumed(this);
		super.onResume();

		// Refresh the fields from the model.
		_userID = _modelController.getDisplayedUserIDString();
		// Reloading from the model replaces any user ID typed before the pause, and the password
		// is always cleared.
		_userIDEditText.setText(_userID);

		_passwordEditText.setText("");
		// The longer 600 ms delay is used here than the 100 ms used on focus.
		makePasswordFieldVisible(600);
	}

	void setHeaderImage() {
		LargeImageHelper.setRestrictedLargeImage(getResources(), _headerImage, _modelController.getLoginImage());
	}

	@Override
	protected void finishAndFlagForRestart() {
		LOGGER.d(TAG, "finishAndPossibleRestart() calling startup: " + this.getClass().getName());
		// The restart flag is set before finish() so it is already in place when the activity goes
		// away.
		AgentryAndroidClient.getInstance().setRestartRequired(true);
		finish();
	}

	@Override
	public boolean onActionBarButtonClicked(IActionBarButton button) {
		button.execute();
		// Returning true reports the click as handled after the button's own action has run.
		return true;
	}

	@Override
	public void onEnabled(IActionBarButton btn, boolean enabled) {
		// The whole menu is rebuilt whatever button changed state.
		refreshMenu();
	}

	private void refreshMenu() {
		String aboutButtonText = _modelController.getAboutButtonText();

		// The menu holds a single About item with no second argument, and its action opens the
		// about box.
		SimpleActionBarButton aboutButton = new SimpleActionBarButton(aboutButtonText, null, new Runnable() {
			@Override
			public void run() {
				launchAboutBox();
			}
		});

		getTopToolbar().createSimpleMenu(Arrays.asList((IActionBarButton) aboutButton));
	}

	public void okClickHandler(View view) {

		// onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
		// thread, so the progress dialog is shown and dismissed on the UI thread around the
		// lookup.
		new AsyncTask<String, Void, String>() {
			ProgressDialog dialog;
			String response;
			private PackageInfo pInfo;

			@Override
			public void onPreExecute() {
				dialog = new ProgressDialog(LoginActivity.this);
				dialog.setMessage("Checking for Update.Please wait");
				dialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				// The result is a '|'-separated string that onPostExecute splits into fields.
				response = new AppVersion().getVersion(LoginActivity.this,"JiomField");
				return response;
			}

			@Override
			protected void onPostExecute(String result) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				try {
					pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					// Both sides are compared part by part as dot-separated numbers. For example,
					// installed "2.1" with a minimum of "2.3" prompts.
					String verCode = pInfo.versionName;

					// Field 3 is read as the newest version and field 5 as the minimum. For
					// example, installed 2.1 with minimum 2.3 and newest 2.3 gives a mandatory
					// prompt with no skip, while newest 2.5 adds an Update Later button.
					String[] resultList = response.split("\\|");
					if (response.contains("Success") && !response.isEmpty()) {
						String newVersionCode = resultList[3].toString().trim();
						String minVersionCode = resultList[5].toString().trim();

						if (compareVersions(verCode, minVersionCode) < 0) {
							if (compareVersions(minVersionCode, newVersionCode) == 0) {
								isSkip = false;
								setAlertDialog("Mandatory Update Available", "Mandatory Update Available", isSkip, minVersionCode);
							} else {
								isSkip = true;
								setAlertDialog("Update Available", "Mandatory Update Available", isSkip, minVersionCode);
							}
						} else {
							// The installed version is at or above the minimum, so login goes
							// ahead without a prompt.
							doLogin();
						}
					} else {
						doLogin();
					}
				} catch (Exception e) {
					doLogin();
				}
			}
		}.execute();

	}

	/**
	 * Returns -1, 0 or 1. Missing parts count as 0, so "2.1" equals "2.1.0", and parts compare as
	 * numbers, so "2.10" is above "2.9". A non-numeric part throws NumberFormatException to the
	 * caller.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private void checkForPermission() {
		String[] permissions = {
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
		// Request code 1 is the value onRequestPermissionsResult matches.
		ActivityCompat.requestPermissions(this, permissions, 1);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:
				// Only the first entry of grantResults is checked. When it is granted, init builds
				// the login views again; otherwise a toast warns and the screen stays as it is.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					init();
				} else {
					Toast.makeText(this, "Application will not work properly", Toast.LENGTH_LONG).show();
				}
				return;
			default:
				 // Other request codes are ignored.
				 break;
		}
	}
	private void doLogin() {
		// Captured before processInput so that a failed attempt can restore the same ID.
		_userID = _userIDEditText.getText().toString();
		_modelController.setUserID(_userIDEditText.getText().toString());
		_modelController.setPassword(_passwordEditText.getText().toString());

		if (_modelController.getPassword().isEmpty()) {
			// Input is processed even when the password is empty.
			_modelController.processInput();
		} else if (!_modelController.processInput()) {
			// The login attempt failed; reset the fields for another attempt.
			_userIDEditText.setText(_userID);
			_passwordEditText.setText("");
			_userIDEditText.requestFocus();
		}
	}

	/**
	 * Builds a non-cancelable update prompt whose message is fixed text apart from the version. Ok
	 * only shows a toast and closes the dialog without logging in. The Update Later button is
	 * added only when isSkip is true and continues with doLogin.
	 */
	private void setAlertDialog(String dialogTitle, String dialogM, boolean isSkip, String version) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
		alertDialog.setTitle(dialogTitle);
		alertDialog.setMessage("A new Version " + version + " for the application is available and it contains a critical fix. Please update to continue using the application.").setCancelable(false);
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Toast.makeText(LoginActivity.this, "Please update Application from App Store", Toast.LENGTH_LONG).show();
				dialog.cancel();

			}
		});
		if (isSkip) {
			alertDialog.setNegativeButton("Update Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					doLogin();
				}
			});
		}
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	@Override
    public void onPause() {
		// The monitoring hook is called before the superclass on pause, resume and stop alike.
		RUMApplicationHook.onActivityPaused(this);
		super.onPause();
    }
	@Override
	protected void onStop() {
		RUMApplicationHook.onActivityStopped(this);
		super.onStop();
	}
}
