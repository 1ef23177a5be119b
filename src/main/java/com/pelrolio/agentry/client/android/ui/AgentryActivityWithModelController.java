package com.pelrolio.agentry.client.android.ui;

import android.os.Bundle;
import android.os.Process;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.mvc.ModelController;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.mvc.View;

import java.util.HashSet;
import java.util.Set;

/**
 * The abstract base class for all activities with dedicated model controllers.
 * @param <MCTYPE> the type of ModelController
 */
public abstract class AgentryActivityWithModelController
	<MCTYPE extends ModelController> extends AgentryActivity implements View{

	public static final String TAG = "AgentryAndroidClient";
	public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	//The main ModelController associated with this activity
	protected MCTYPE _modelController;
	protected Styles _tabStyles;
	protected Styles _screenSetHeaderStyles;
	
	private StackableTabToolbar _topToolbar;
	private Set<StackableTabToolbar> _registeredToolbars = new HashSet<>();

	/**
	 * Invoked by the model controller when the association between them is to be broken.
	 * This activity will be finished.
	 */
	@Override
	public void destroyUI() {
		finish();
		//In order to reduce flicker, we'll remove the enter/exit transition when we force an activity to finish
		overridePendingTransition(0,0);
	}

	/**
	 * Gets the model controller associated with this View
	 * @return the ModelController
	 */
	public MCTYPE getModelController() {
		return _modelController;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOGGER.i(TAG, "onCreate() " + this.getClass().getName());

		long modelControllerID = getIntent().getExtras().getLong("com.pelrolio.agentry.client.android.coreInterfaceID");

		if (0 != modelControllerID) {
			ModelControllerInterop nativeObject = (ModelControllerInterop) AgentryAndroidClient.getInstance().getManagedObject(modelControllerID);
			if (nativeObject == null) {
				//No model controller is registered under this ID anymore.
				if (isFinishing()) {
					LOGGER.i(TAG, "No associated MC with ID, but activity is shutting down, so everything will be okay then?");
				} else {
					LOGGER.e(TAG, "No associated MC with ID = " + modelControllerID + " class=" + this.getClass().getName() + "...MUST CALL FINISH!");
					finishAndFlagForRestart();
				}
				super.onCreate(savedInstanceState);
				return;
			}

			//Finish if the core model controller is no longer valid.
			if (!nativeObject.isCoreMCValid())
			{
				finish();
			}
			
			nativeObject.setView(this);
			@SuppressWarnings("unchecked")
			MCTYPE nativeObjectAsMCtype = (MCTYPE) nativeObject;
			setModelController(nativeObjectAsMCtype);
		} 
		super.onCreate(savedInstanceState);
		AgentryAndroidClient.getInstance().setActivityCreated();
		Values values = Values.getInstance(this);
		// if the screen orientation is locked, keep it
		if(values.isScreenOrientationLocked()){
			this.setRequestedOrientation(values.getScreenOrientation());
		}

		AgentryAndroidClient.getInstance().loadApplicationStyles();
		_tabStyles = AgentryAndroidClient.getInstance().getApplicationTabStyle();
		_screenSetHeaderStyles = AgentryAndroidClient.getInstance().getApplicationScreenSetHeaderStyle();
	}

	protected void finishAndFlagForRestart() {
		LOGGER.d(TAG, "finishAndPossibleRestart() only calling finish(): " + this.getClass().getName());
		finish();
	}

	@Override
	protected void onDestroy() {
		LOGGER.i(TAG, "onDestroy() " + this.getClass().getName());
		super.onDestroy();
		AgentryAndroidClient.getInstance().setActivityDestroyed(this);

		//Skip on configuration changes (e.g. rotation) so the model controller is kept.
		//Sometimes the MC is already null here.
		if (!isChangingConfigurations() && (_modelController != null)) {
			_modelController.onUIDestroyed();

			//Exit the core when no activities remain, unless it is already stopping or exiting.
			if (!isFinishing() && (ClientAppManagerInterop.getInstance().getActivityCount() <= 0)) {
				LOGGER.i(TAG, "Activity count is zero");
				if (!ClientAppManagerInterop.getInstance().getStoppingOrExitingCore()) {
					LOGGER.i(TAG, "EXITING CORE");
					ClientAppManagerInterop.getInstance().exitCore(false);

					//Kill the process after a short delay in case the core never reports back.
					AgentryAndroidClient.getInstance().getHandler().postDelayed(new Runnable() {
						public void run() {
							LOGGER.i(TAG, "CORE is DEAD! I am killing myself!");
							Process.killProcess(Process.myPid());
						}
					}, 800);
				}
			}
		}
	}

	//   *** RUM ***
    //   * We recommend that in the onPause method of each Activity,
    //   * a call is made to the RUMApplicationHook's 'onActivityPaused' method.
	@Override
	public void onPause() {
		RUMApplicationHook.onActivityPaused(this);

		super.onPause();
		//Notify the model controller the UI is hidden.  For example, when the menu kicks open.
		if (_modelController != null) {
			_modelController.onUIHidden();
		}		
		AgentryAndroidClient.setUIHidden();
	}



	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		//   Notify the model controller the UI is initialized
		if (_modelController != null) {
			_modelController.onUIInitialized();
		}
	}


	//   *** RUM ***
    //   * We recommend that in the onResume method of each Activity,
    //   * a call is made to the RUMApplicationHook's 'onActivityResumed' method.
	@Override
	public void onResume() {
		RUMApplicationHook.onActivityResumed(this);

		super.onResume();
		//Notify the model controller the UI is visible
		if (_modelController != null) {
			_modelController.onUIVisible();
		}
		AgentryAndroidClient.setUIVisible();

		//Run the login module action if it is allowed and requested by the intent.
		if (ClientAppManagerInterop.getInstance().allowExecuteLoginModuleAction() && getIntent().getBooleanExtra("com.pelrolio.agentry.client.android.runloginmoduleaction", false)) {
			ClientAppManagerInterop.getInstance().executeLoginModuleAction();
		}
	}

	public void setModelController(MCTYPE modelController) {
		_modelController = modelController;
	}

	public void setUpTopToolbar(StackableTabToolbar topToolbar){
		_topToolbar = topToolbar;
		if (_topToolbar != null){
			_topToolbar.setScreenSetHeaderStyles(_screenSetHeaderStyles);
			_topToolbar.setTabStyles(_tabStyles);
		}
	}

	public StackableTabToolbar getTopToolbar() {
		return _topToolbar;
	}

	@Override
	public void setTitle(CharSequence title){
		if (_topToolbar == null) {
			IllegalStateException e = new IllegalStateException("Cannot set title without top toolbar");
			LOGGER.e(TAG, e.getMessage(), e);
		} else {
			_topToolbar.setTitle(" " + title);
		}
	}

	@Override
	public void setTitle(int titleId){
		setTitle(this.getString(titleId));
	}

	public void setSubtitle(CharSequence subtitle){
		if (_topToolbar == null) {
			IllegalStateException e = new IllegalStateException("Cannot set title without top toolbar");
			LOGGER.e(TAG, e.getMessage(), e);
		} else {
			_topToolbar.setSubtitle(subtitle);
		}
	}

	//Gets notified when the user touches the screen
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();

		//Notify the Android Client of the touch
		AgentryAndroidClient.getInstance().touch();
	}
}
