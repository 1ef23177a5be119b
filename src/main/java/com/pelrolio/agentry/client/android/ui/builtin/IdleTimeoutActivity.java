/*
 * Shows a password prompt after an idle timeout; its labels, button texts, hint and header image
 * come from an IdleTimeoutModelController. OK copies the typed password into the controller,
 * clears the field and then asks the controller to process the input, while Cancel asks the
 * controller to exit. Back presses are ignored, so the user leaves only through these buttons, and
 * the field is cleared again on every resume. Pause, resume and stop are reported to
 * RUMApplicationHook before the base handlers run.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.EditTextHelpers;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.IdleTimeoutModelController;
import com.pelrolio.agentry.core.mvc.IdleTimeoutView;

/**
 * Screen for asking user to give password in order to continue using the ap when we enter into an idle timeout.
 */
public class IdleTimeoutActivity extends AgentryActivityWithModelController<IdleTimeoutModelController> implements IdleTimeoutView
{

	static final String TAG = "AgentryAndroidClient.IdleTimeoutActivity";	
	public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	/**
	 * Handle the Cancel screen effort to logout
	 */
	public void cancelClickHandler(View view)
	{
		// The activity does not finish itself here; leaving is up to the controller.
		_modelController.onExitPressed();
	}
	
	/**
	 * Handle the password
	 */
	public void okClickHandler(View view)
	{
		// The text must be read before the field is cleared, otherwise an empty password would be
		// passed on.
		_modelController.setPassword(_passwordEditText.getText().toString());
		_passwordEditText.setText("");
		// Runs after clearing, so the typed password is no longer shown whatever the controller
		// does next.
		_modelController.processInput();
	}
	
	/**
	 * An empty body swallows the back key, so the prompt can't be dismissed without OK or Cancel.
	 */
	@Override 
	public void onBackPressed() {
		//disable 
	}

	/**
	 * Called when the activity is first created (UI entry point)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// When already finishing after the base onCreate, no views are built or looked up.
		if (isFinishing())
		{
	    	LOGGER.d(TAG, getClass().getName() + " is finishing in onCreate(...)");
		}
		else
		{
			setContentView(R.layout.idle_timeout);
	
			StackableTabToolbar topToolbar = (StackableTabToolbar)findViewById(R.id.topToolbar);
			setUpTopToolbar(topToolbar);
			setTitle(getString(R.string.idle_timeout));
			
			TextView passwordLabel = (TextView) findViewById(R.id.PasswordLabel);
			passwordLabel.setText(_modelController.getPasswordLabelText());
			
			_okButton = (Button) findViewById(R.id.OK_button);
			_okButton.setText(_modelController.getOkButtonText());
			// Clicks forward to okClickHandler, which holds the submit logic.
			_okButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					okClickHandler(v);
				}
			});
	
			_cancelButton = (Button) findViewById(R.id.Cancel_button);
			_cancelButton.setText(_modelController.getExitButtonText());
			_cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					cancelClickHandler(v);
				}
			});
			
			// always show the soft keyboard for entering the password
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	
			_passwordEditText = (EditText) findViewById(R.id.PasswordEditText);
			WidgetHelpers.applyOurTheme(this, _passwordEditText);
			
			EditTextHelpers.setEditPassword(_passwordEditText);
			
			String passwordHint = _modelController.getPasswordHintText();
			_passwordEditText.setHint(passwordHint);
			// Focus goes to the password field so the keyboard, forced visible above, types into
			// it.
			_passwordEditText.requestFocus();
			_headerImage = (ImageView)findViewById(R.id.LoginImage_imageView);
			setHeaderImage();
		}
	}

	private ImageView _headerImage;

	private Button _okButton;

	private Button _cancelButton;

	/**
	 * Package-private and shared by okClickHandler and onResume, which both clear it.
	 */
	EditText _passwordEditText;



	/**
	 * Setup so when the section is re-displayed it's in the default state
	 */
	@Override
	public void onResume()
	{
		// The monitoring hook is told of the resume before the base class handles it.
		RUMApplicationHook.onActivityResumed(this);
		super.onResume();
		// activity has been returned to foreground, clear the controls so they don't show
		// old session information
		_passwordEditText.setText("");
	}

	void setHeaderImage()
	{
		// Shows the controller's login image, loaded with the activity's current Resources.
		LargeImageHelper.setRestrictedLargeImage(getResources(), _headerImage, _modelController.getLoginImage());
	}
	
	@Override
	public void onPause()
	{
		// The monitoring hook is told of the pause before the base class handles it.
		RUMApplicationHook.onActivityPaused(this);
		super.onPause();
	}
	
    @Override 
    protected void onStop() 
    {
    	// The monitoring hook is told of the stop before the base class handles it.
    	RUMApplicationHook.onActivityStopped(this);
    	super.onStop();
    }
}
