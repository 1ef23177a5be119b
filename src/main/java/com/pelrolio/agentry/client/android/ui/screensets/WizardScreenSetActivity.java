package com.pelrolio.agentry.client.android.ui.screensets;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;

import java.util.Vector;

/**
 * Activity that implements the wizard screen set view.
 * 
 */
public class WizardScreenSetActivity extends BaseScreenSetActivity<WizardScreenSetModelController> implements
		WizardScreenSetView {
	@SuppressWarnings("unused")
	private static final String TAG = "WizardScreenSetActivity";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	/**
	 * The container view for screens.
	 */
	private ViewGroup _screenContainer;

	/**
	 * The back button.
	 */
	private Button _backButton;
	
	/**
	 * The next button.
	 */
	private Button _nextButton;
	
	/**
	 * The finish button.
	 */
	private Button _finishButton;
	
	/**
	 * The cancel button.
	 */
	private Button _cancelButton;
	
	/**
	 * The list of screens in the wizard screen set.
	 */
	private Vector<DetailScreen> _screens;
	
	/**
	 * The active screen.
	 */
	DetailScreen _activeScreen;
	
	@Override
	public void onBackPressed() {
		// The cancelable check and the default back handling run in a later pass of the main
		// thread's queue, not inside this call. While the current action is not cancelable, the
		// back press is dropped.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() { 
			@Override
			public void run()
			{
				if(getModelController().isCurrentActionCancelable())
					WizardScreenSetActivity.super.onBackPressed();
			}
		});
	}

	/**
	 * Method which is called when the activity is created, before running.
	 * @param savedInstanceState The saved state of the orientation upon which
	 * the Activity will return to.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	
		// When finishing here, no views are looked up and _screens stays null. onDestroy checks
		// for that null.
		if (isFinishing()) 
		{
			LOGGER.d(TAG, getClass().getName() + " is finishing in onCreate(...)");											
		}
		else 
		{		
			// Set the content view.
			setContentView(R.layout.wizard_screenset);
	
			// Display the toolbar 
			StackableTabToolbar topToolbar = (StackableTabToolbar)findViewById(R.id.topToolbar);			
			this.setUpTopToolbar(topToolbar);
			
			// Assign the screen container view.
			_screenContainer = (ViewGroup)findViewById(R.id.screenContainer);
			
			// Get a reference to the back button.
			_backButton  = (Button)findViewById(R.id.wizard_screen_back_button);
			
			// Attach the back button to the handler.
			_backButton.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					// The keyboard is dismissed and the focused widget's input is processed before
					// the model controller handles the click, so the step sees the latest entered
					// value.
					dismissKeyboard();
					processInputWithCurrentFocus();
					getModelController().handleBackButtonClick();
				}
			});
			
			// Get a reference to the next button.
			_nextButton  = (Button)findViewById(R.id.wizard_screen_next_button);
			
			// Attach the next button to the handler.
			_nextButton.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					dismissKeyboard();
					// The focused widget is captured before input processing, so it can be put
					// back if the model controller rejects the step.
					Widget<? extends WidgetModelController> aWidget = _activeScreen.getCurrentFocusWidget();					
					processInputWithCurrentFocus();

					if(!getModelController().handleNextButtonClick()){
						// If the action fails put the focus back on the caller for gaining the focus 
						// again, because of any user input, unless the core moved it to a widget.
						if (_activeScreen.getCurrentFocusWidget() == null)
							_activeScreen.setCurrentFocusWidget(aWidget);
					}
				}
			});
						
			// Get a reference to the finish button.
			_finishButton  = (Button)findViewById(R.id.wizard_screen_finish_button);
			
			// Attach the finish button to the handler.
			_finishButton.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					dismissKeyboard();
					// The focused widget is captured first so focus can be restored if the finish
					// is rejected.
					Widget<? extends WidgetModelController> aWidget = _activeScreen.getCurrentFocusWidget();
					processInputWithCurrentFocus();
					if(!getModelController().handleFinishButtonClick()){
						// If the action fails put the focus back on the caller for gaining the focus 
						// again, because of any user input, unless the core moved it to a widget.
						if (_activeScreen.getCurrentFocusWidget() == null)
							_activeScreen.setCurrentFocusWidget(aWidget);
					}
				}
			});
			
			// Get a reference to the cancel button.
			_cancelButton  = (Button)findViewById(R.id.wizard_screen_cancel_button);
			
			// Attach the cancel button to the handler.
			_cancelButton.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					
					// Cancel does not call processInputWithCurrentFocus. Instead, a focused widget
					// that is not a list gets an out-focus event, so its pending input is handled
					// before the cancel.
					if (_activeScreen.getCurrentFocusWidget() != null && !(_activeScreen.getCurrentFocusWidget() instanceof ListWidget)) {
						// Send the Out_Focus event to the current focused Widget, in order to process the user-input.
						WidgetHelpers.sendOutFocus( _activeScreen.getCurrentFocusWidget().getParent() );
					}					
					dismissKeyboard();
					getModelController().handleCancelButtonClick();
				}
			});			
			
			// Determine button bounds.
			int iconSize = (int) getResources().getDimension(R.dimen.wizard_screen_button_icon_size);
			
			// Assign the icon images to the buttons.
			Drawable backIcon = getResources().getDrawable(R.drawable.wizard_screen_back_icon_selector);
			Drawable nextIcon = getResources().getDrawable(R.drawable.wizard_screen_next_icon_selector);
			Drawable cancelIcon = getResources().getDrawable(R.drawable.wizard_screen_cancel_icon_selector);
			Drawable finishIcon = getResources().getDrawable(R.drawable.wizard_screen_finish_icon_selector);

			// setCompoundDrawables uses each drawable's existing bounds, so without these calls
			// the icons would have no size. Each icon is iconSize by iconSize.
			backIcon.setBounds(0, 0, iconSize, iconSize);
			nextIcon.setBounds(0, 0, iconSize, iconSize);
			cancelIcon.setBounds(0, 0, iconSize, iconSize);
			finishIcon.setBounds(0, 0, iconSize, iconSize);

			_backButton.setCompoundDrawables(backIcon, null, null, null);
			_nextButton.setCompoundDrawables(nextIcon, null, null, null);
			_cancelButton.setCompoundDrawables(cancelIcon, null, null, null);
			_finishButton.setCompoundDrawables(finishIcon, null, null, null);
			// Refresh the button states based on the ModelController states.
			refreshButtonStates();
			
			// create a new vector for all screens
			_screens = new Vector<DetailScreen>();
		}
	}

	/**
	 * Destroys all screens that were added to this screen set.
	 */
	@Override
	protected void onDestroy() {
		// _screens is null if the activity was already finishing in onCreate. Each added screen is
		// destroyed once for each time it was added.
		super.onDestroy();
		if (_screens != null) {
			for (DetailScreen screen : _screens) {
				screen.onDestroy();
			}
		}
	}
	
	/**
	 * Called when the activity returns from paused state back to resumed state.
	 */
	@Override
	public void onResume(){
		RUMApplicationHook.onActivityResumed(this);
		super.onResume();
		
		// If there is a modelcontroller to work from
		if (_modelController != null){
			// Then refresh the button states.
			refreshButtonStates();
		}
	}	

	// ========================================================================
	// ===== WizardScreenSetView interface
	// ========================================================================

	/**
	 * Adds a view for a screen.
	 * @param screenMC The model controller for the screen.
	 */
	@Override
	public void addScreen(DetailScreenModelController screenMC) {
		LOGGER.i("WizardScreenSetActivity add Screen", "running");
	
		// Add the screen and activate it if it is the first screen added.
		DetailScreen screen = (DetailScreen)screenMC.getUI();
		_screens.add(screen);
		
		// Only the first added screen is shown automatically. Later screens appear through
		// activateScreen.
		if(_screens.size()==1){
			showScreen(screen);
		}
	}

	/**
	 * Show the screen.
	 * @param screen The screen to show.
	 */
	public void showScreen(DetailScreen screen) {

		// The container holds exactly one screen view. The previous screen's view is detached
		// before the new one is added.
		_screenContainer.removeAllViews();
		_screenContainer.addView(screen.getView());

		_activeScreen = screen;
		setTitle(_activeScreen.getCaption());
	}

	/**
	 * Activate the screen.
	 * @param screen The model controller for the screen.
	 */
	@Override
	public void activateScreen(
			DetailScreenModelController screen) {
		// Remove any toasts that may exist from the previous screen
		((AgentryAndroidClient)getApplicationContext()).getToastManager().cancel();
	
		showScreen((DetailScreen)screen.getUI());
		// The model controller is told only after the new screen's view is in place and set as
		// active.
		_modelController.onScreenActivated(screen);
	}

	/**
	 * Refresh the button states.
	 */
	void refreshButtonStates(){
		LOGGER.i("WizardScreenSetActivity", "refresh button states");
		
		// This needs the buttons looked up in onCreate. All four buttons take both caption and
		// enabled state from the model controller on every call.
		_backButton.setText(_modelController.getBackButtonCaption());
		_backButton.setEnabled(_modelController.getBackButtonEnabled());
		
		_nextButton.setText(_modelController.getNextButtonCaption());
		_nextButton.setEnabled(_modelController.getNextButtonEnabled());
		
		_finishButton.setText(_modelController.getFinishButtonCaption());
		_finishButton.setEnabled(_modelController.getFinishButtonEnabled());
		
		_cancelButton.setText(_modelController.getCancelButtonCaption());
		_cancelButton.setEnabled(_modelController.getCancelButtonEnabled());
	}
	
	/**
	 * Dismisses the keyboard. 
	 */
	void dismissKeyboard() {
		WidgetHelpers.dismissKeyboard(this, _screenContainer.getFocusedChild());
	}
	
	/**
	 * Processes the input of the currently focused widget on the active screen.
	 */
	void processInputWithCurrentFocus(){
		// _activeScreen is null until the first screen has been shown.
		if (_activeScreen != null){
			_activeScreen.processInputWithCurrentFocus();
		}
	}

	/**
	 * Refreshes the button states.
	 */
	@Override
	public void updateScreenSetUI() {
		refreshButtonStates();
	}

	@Override
	public void onPause()
	{
		RUMApplicationHook.onActivityPaused(this);
		super.onPause();
	}

    @Override
    protected void onStop()
    {
        RUMApplicationHook.onActivityStopped(this);
        super.onStop();
    }
}
