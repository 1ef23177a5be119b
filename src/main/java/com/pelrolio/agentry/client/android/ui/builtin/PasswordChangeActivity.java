/*
 * Shows a password-change form driven by its model controller, which supplies the title, button
 * labels, note text, user ID and field hints. Done passes the old, new and confirmation entries to
 * the controller, clears the fields, and reports UI_OK only when processInput accepts the input.
 * Cancel finishes the activity and reports UI_CANCEL. The soft keyboard is forced visible, and
 * each lifecycle callback reports to the RUM hook before calling the superclass.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.PasswordChangeModelController;

/**
 * The activity for the Change Password dialog
 * 
 */
public class PasswordChangeActivity extends
		AgentryActivityWithModelController<PasswordChangeModelController> {
	private static final String TAG = "AgentryAndroidClient.ChangePassword";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private EditText _confPassEdit;
	private EditText _newPassEdit;
	private EditText _oldPassEdit;

	private Button _cancel, _done;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the activity is already finishing after super.onCreate, the form is not built.
		if (isFinishing()) {
			LOGGER.d(TAG, this.getClass().getName() + " is finishing in onCreate(...)");
		} else {
			setContentView(R.layout.password_change);

			StackableTabToolbar topToolbar = (StackableTabToolbar) findViewById(R.id.topToolbar);
			setUpTopToolbar(topToolbar);
			setTitle(_modelController.getPasswordChangeScreenTitle());
			// The controller is told the UI is initialized after the toolbar and title are set and
			// before the fields are filled.
			_modelController.onUIInitialized();

			_cancel = (Button) findViewById(R.id.password_screen_cancel);
			_done = (Button) findViewById(R.id.password_screen_finish);

			int iconSize = (int) getResources().getDimension(
					R.dimen.password_screen_button_icon_size);
			Drawable tickIcon = getResources().getDrawable(R.drawable.cancel);
			Drawable floppyIcon = getResources().getDrawable(R.drawable.finish);
			// setCompoundDrawables draws a drawable using its own bounds, so each icon is given a
			// square of the configured size first.
			tickIcon.setBounds(0, 0, iconSize, iconSize);
			floppyIcon.setBounds(0, 0, iconSize, iconSize);
			_cancel.setCompoundDrawables(tickIcon, null, null, null);
			_done.setCompoundDrawables(floppyIcon, null, null, null);

			_cancel.setText(_modelController.getCancelButtonText());
			_done.setText(_modelController.getDoneButtonText());

			TextView transmitMsg = (TextView) findViewById(R.id.TextViewTransmitMsg);
			transmitMsg.setText(_modelController.getServerTransmissionRequiredNote());

			EditText userIdEditText = (EditText) findViewById(R.id.UserIdEditText);
			// The user ID is pre-filled from the controller; only the three password fields are
			// read back on Done.
			userIdEditText.setText(_modelController.getUserID());

			_oldPassEdit = ((EditText) findViewById(R.id.UserOldPwd));
			_newPassEdit = ((EditText) findViewById(R.id.UserNewPwd));
			_confPassEdit = ((EditText) findViewById(R.id.UserConfPwd));

			_oldPassEdit.setHint(_modelController.getOldPasswordPlaceholderText());
			_newPassEdit.setHint(_modelController.getNewPasswordPlaceholderText());
			_confPassEdit.setHint(_modelController.getNewPasswordConfirmPlaceholderText());

			// Keeps the keyboard shown on entry, because the form is text input only.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			_done.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// collect all the data (we need them later)
					_modelController.oldPassword(_oldPassEdit.getText().toString());
					// All three values are handed to the controller before the fields are cleared,
					// because clearing destroys the only copy on screen.
					_modelController.newPassword(_newPassEdit.getText().toString());
					_modelController.confirmNewPassword(_confPassEdit.getText()
							.toString());

					// mask user input on UI
					_oldPassEdit.setText("");
					// Fields are cleared whether or not processInput succeeds, so a rejected
					// attempt must be typed again in full.
					_newPassEdit.setText("");
					_confPassEdit.setText("");

					/* transfer data to model controller */
					if (_modelController.processInput()) {
						// When processInput returns false, the screen stays open and nothing is
						// reported.
						_modelController.uiComplete(ScreenResult.UI_OK);
					}
				}
			});

			_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity finishes first, then the cancel result is reported to the
					// controller.
					finish();
					_modelController.uiComplete(ScreenResult.UI_CANCEL);
				}
			});
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		RUMApplicationHook.onActivityPaused(this);
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		RUMApplicationHook.onActivityResumed(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		RUMApplicationHook.onActivityStopped(this);
		super.onStop();
	}
}
