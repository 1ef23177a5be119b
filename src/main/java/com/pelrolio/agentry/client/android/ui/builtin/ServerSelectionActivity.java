/*
 * Asks the user for a server URL and checks it through the model controller. The field is
 * pre-filled on first resume from a static last-URL value, which is seeded from the stored server
 * name when empty. OK passes the text to the controller: accepted input reports UI_OK and is
 * remembered, while rejected input shows a dialog with the controller's error caption and message.
 * Back and Cancel both report UI_CANCEL without finishing the activity here.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.AgentryDialogFragment;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ServerSelectionModelController;
import com.pelrolio.agentry.core.mvc.ServerSelectionView;

/**
 * Activity to handle server name changes
 * 
 */
public class ServerSelectionActivity extends
		AgentryActivityWithModelController<ServerSelectionModelController>
		implements ServerSelectionView {

	private Button _cancelButton;
	/**
	 * True only from onCreate until the first onResume, which decides whether the field is filled
	 * or cleared.
	 */
	private boolean _firstOnResume;

	Button _okButton;
	EditText _serverText;
	
	/**
	 * Static, so every instance sees the URL last accepted by any of them.
	 */
	private static String _lastServerURL;

	@Override
	public void onBackPressed() {
		// Back does not finish the activity itself; it reports cancel to the controller.
		_modelController.uiComplete(ScreenResult.UI_CANCEL);
	}

	// OnClick handler for the Cancel button
	public void cancelClickHandler(View view) {
		_modelController.uiComplete(ScreenResult.UI_CANCEL);
	}

	// OnClick handler for the OK button
	public void okClickHandler(View view) {
		// The URL must be set on the controller before processInput validates it.
		_modelController.setURL(_serverText.getText().toString());

		if (_modelController.processInput()) {
			_modelController.uiComplete(ScreenResult.UI_OK);
			// The URL is remembered only after the controller has accepted it.
			setLastServerURL(_serverText.getText().toString());
		} else {
			// The error dialog takes its caption, message and button label from the controller;
			// the last argument is 0.
			AgentryDialogFragment alert = new AgentryDialogFragment();
			alert.setupDialog(_modelController.validationErrorCaption(),
					_modelController.validationErrorMessage(),
					_modelController.getOKButtonText(), 0);
			showDialogFragment(alert);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isFinishing()) {
			LOGGER.d("AgentryAndroidClient", this.getClass().getName() + " is finishing in onCreate(...)");
		} else {
			this.setContentView(R.layout.server_selection);

			StackableTabToolbar topToolbar = (StackableTabToolbar) findViewById(R.id.topToolbar);
			setUpTopToolbar(topToolbar);
			this.setTitle(_modelController.getDialogCaption());

			_okButton = (Button) findViewById(R.id.SS_OK_button);
			_okButton.setText(_modelController.getOKButtonText());

			_cancelButton = (Button) findViewById(R.id.SS_Cancel_button);
			_cancelButton.setText(_modelController.getCancelButtonText());

			_serverText = (EditText) findViewById(R.id.serverText);
			// When no URL has been remembered (null or empty), the stored server name is used as
			// the starting value.
			if ((getLastServerURL() == null) || (getLastServerURL().isEmpty()))
				setLastServerURL(Values.getInstance(this).getServerName());
			WidgetHelpers.applyOurTheme(this, _serverText);

			_serverText.setHint(_modelController.getURLLabel());

			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			_firstOnResume = true;
		}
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
		if (_firstOnResume) {
			// On the first resume, the remembered URL is filled in only if the field is still
			// empty, so text already in the field is kept.
			if (_serverText.getText().length() == 0) {
				_serverText.setText(getLastServerURL());
			}
			_firstOnResume = false;
		} else {
			// Every later resume clears the field.
			_serverText.setText("");
		}
	}

	/**
	 * A static method that facilitates the sharing of the latest entered URL
	 * among all ServerSelectionActivity instances. This is used to help this
	 * UI honor the Branding Data Server Name for the initial setup, whilst also
	 * offering the previously-entered URL for re-setup flows.
	 */
	public static String getLastServerURL() {
		return _lastServerURL;
	}

	/**
	 * Synchronized writer for the shared URL; the getter reads it without locking.
	 */
	static synchronized public void setLastServerURL(String _lastServerURL) {
		ServerSelectionActivity._lastServerURL = _lastServerURL;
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

	@Override
	protected void onStop() {
		RUMApplicationHook.onActivityStopped(this);
		super.onStop();
	}
}
