package com.pelrolio.agentry.client.android.ui.builtin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.utils.IntegerBitSet;
import com.pelrolio.agentry.core.mvc.AboutBoxModelController;
import com.pelrolio.agentry.core.mvc.AboutBoxModelController.ClientResetType;
import com.pelrolio.agentry.core.mvc.AboutBoxView;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * This internally provides an about page
 * 
 */
public class AboutBoxActivity extends AgentryActivityWithModelController<AboutBoxModelController> implements AboutBoxView, View.OnClickListener
{
	private static final String TAG = "AgentryAndroidClient.AboutBox";
	public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	/**
	 * Created only in e2eSetup, so it stays null when onCreate skips setup because the activity is
	 * finishing; onResume checks for that.
	 */
	private Spinner _e2eSpinner;
	private TextView _e2eText;

	/**
	 * Kept as a field so the image can be reloaded on a configuration change as well as at
	 * creation.
	 */
	private ImageView _headerImage;

	/**
	 * Configure the controls and add event handlers, should only be called
	 * from onCreate
	 */
	public void configureControls()
	{
		// Must be assigned before setHeaderImage, which loads the image into this view.
		_headerImage = (ImageView)findViewById(R.id.imageView1);
		setHeaderImage();
		TextView lineAppTV = (TextView) this.findViewById(R.id.App_name_from_server_tv);
		TextView publishedVerTV = (TextView) this.findViewById(R.id.App_published_ver_from_server_tv);
		TextView buildNoTV = (TextView) this.findViewById(R.id.App_build_no_from_server_tv);
		TextView copyrightTV = (TextView) this.findViewById(R.id.App_copyright_from_server_tv);
		lineAppTV.setText(_modelController.getAppName());
		publishedVerTV.setText(_modelController.getAppPublishedVersion());
		buildNoTV.setText(_modelController.getAgentryVersion());
		copyrightTV.setText(_modelController.getCopyrightText());
		
		Button resetButton = (Button)findViewById(R.id.Reset_everything_button);
		Button clearDataButton = (Button)findViewById(R.id.Clear_user_data_button);
		Button resetDemoButton = (Button)findViewById(R.id.Reset_demo_button);
		Button exportDatabaseButton = (Button)findViewById(R.id.Export_db_button);
		Button deleteDatabaseButton = (Button)findViewById(R.id.Delete_backup_db_button);
		
		// The reset-everything text is always applied, while the optional texts below keep the
		// layout's default text when the controller returns null.
		resetButton.setText(_modelController.getClientResetCommandText());
		
		// Only override the default button texts when a text is provided
		String tmpStr = _modelController.getClientResetDemoCommandText();
		if (tmpStr != null)
			resetDemoButton.setText(tmpStr);
		
		tmpStr = _modelController.getClearUserDataText();
		if (tmpStr != null)
			clearDataButton.setText(tmpStr);

		tmpStr = _modelController.getExportClientDatabaseText();
		if (tmpStr != null)
			exportDatabaseButton.setText(tmpStr);
        
        // Export and delete clicks go straight to the controller through their own listeners
        // rather than through this activity's onClick id switch.
        exportDatabaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	_modelController.exportClientDatabase();
            }
		});
        deleteDatabaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	_modelController.deleteClientRestoreDatabase();
            }
        });		

		// Any exception while reading or testing the flags is logged, and buttons not yet made
		// visible keep the visibility the layout gave them.
		try
		{
			// Only show the buttons that are allowed by the server
			final BitSet resetTypes = IntegerBitSet.integerToBitSet(_modelController.getAllowedResetTypes());
			// Each ClientResetType's ordinal names the bit in the controller's integer that allows
			// its button; a clear bit leaves that button untouched.
			if (resetTypes.get(ClientResetType.ClientResetEverything.ordinal()))
				resetButton.setVisibility(View.VISIBLE);
			if (resetTypes.get(ClientResetType.ClientResetUserData.ordinal()))
				clearDataButton.setVisibility(View.VISIBLE);
			if (resetTypes.get(ClientResetType.ClientResetDemo.ordinal()))
				resetDemoButton.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			// There was a problem reading in the bitflag that says which reset buttons to enable.
			// Any button not yet made visible stays invisible.
			LOGGER.w(TAG, "3: interop go boom?: " + e.toString(), e);
		}
		
		// Listeners are attached only to buttons that ended up visible, so these checks must run
		// after the flag block above.
		if (resetButton.getVisibility() == View.VISIBLE)
			resetButton.setOnClickListener(this);
		if (clearDataButton.getVisibility() == View.VISIBLE)
			clearDataButton.setOnClickListener(this);
		if (resetDemoButton.getVisibility() == View.VISIBLE)
			resetDemoButton.setOnClickListener(this);
		// The delete-backup button is always hidden here, and the export button shows only when
		// the controller allows exporting.
		deleteDatabaseButton.setVisibility(View.GONE);
		exportDatabaseButton.setVisibility(_modelController.getAllowsExportClientDatabase() ? View.VISIBLE : View.GONE);
		displayVersion();
	}

	/**
	 * Displays the apk version name, read with getPackageInfo()
	 */
	private void displayVersion() 
	{
		// Stays empty when the package lookup fails, so the label then reads just "Apk Version:".
		String version = "";
		try 
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			}
		//displays the value on the Appscreen
		TextView agentryBranedClientVersionTV = (TextView) this.findViewById(R.id.App_version_from_server_tv);
		agentryBranedClientVersionTV.setText("Apk Version:"+version);
	}

	/**
	 * Handle the button click events
	 * 
	 * @param v
	 *            The view that was clicked
	 */
	@Override
	public void onClick(View v)
	{
		// Stays false for any other view id, so a click on an unknown view leaves the screen open.
		boolean killActivity=false;
		if (v.getId() == R.id.Clear_user_data_button)
		{
			// The controller's boolean result alone decides whether the activity closes after the
			// reset.
			killActivity=_modelController.resetClient(ClientResetType.ClientResetUserData);
		}
		else if (v.getId() == R.id.Reset_everything_button)
		{
			killActivity=_modelController.resetClient(ClientResetType.ClientResetEverything);
		}
		else if (v.getId() == R.id.Reset_demo_button)
		{
			killActivity=_modelController.resetClient(ClientResetType.ClientResetDemo);
		}
		if (killActivity)
		{
			ModuleMenuActivity.setAllowSkipModuleMenu(true);    // don't show ModuleMenu before quitting if resetting client
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        // Re-reads getResources() so the image is chosen against the new configuration.
        setHeaderImage();
    }
	
	/**
	 * called when the activity is first created
	 * 
	 * @param savedInstanceState
	 *            The state the program is in, if it is being restored from a
	 *            previous state
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// When the activity is already finishing after the base onCreate, no layout is built and
		// no controls are configured.
		if (isFinishing())
		{
	    	LOGGER.d(TAG, getClass().getName() + " is finishing in onCreate(...)");
		}
		else
		{
			// The layout must be set before configureControls, because every control is looked up
			// by id in it.
			setContentView(R.layout.about_screen);
			configureControls();
			// The controller is notified only after all controls hold their values and listeners.
			_modelController.onUIInitialized();
			
			TextView titleView = (TextView)findViewById(R.id.Title);
			titleView.setText(_modelController.getAboutBoxTitle());
			
			e2eSetup();
		}
	}

	private void e2eSetup()
	{
		_e2eText     = (TextView)findViewById(R.id.e2eText);
		_e2eSpinner  = (Spinner)findViewById(R.id.e2eTraceLevel);

		_e2eText.setText(_modelController.getE2ETracingLevelLabelText());
		
		// spinner drop down elements
        ArrayList<String> traceTypes = new ArrayList<String>();
        // The order of these entries must match the enum's ordinal order, because a spinner
        // position is used as an index into values() and onResume selects by ordinal; picking
        // position 2 sets values()[2].
        traceTypes.add(_modelController.getUserE2ETracingLevelText(AgentryE2ETraceLevel.Off));
        traceTypes.add(_modelController.getUserE2ETracingLevelText(AgentryE2ETraceLevel.Low));
        traceTypes.add(_modelController.getUserE2ETracingLevelText(AgentryE2ETraceLevel.Medium));
        traceTypes.add(_modelController.getUserE2ETracingLevelText(AgentryE2ETraceLevel.High));
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, 
                android.R.layout.simple_spinner_item, traceTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _e2eSpinner.setAdapter(dataAdapter);
		_e2eSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
		    @Override
    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		    {
		    	((AboutBoxModelController) _modelController).setUserE2ETracingLevel(AgentryE2ETraceLevel.values()[position]);
    		}

    		// Nothing selected leaves the controller's trace level unchanged.
    		@Override
    		public void onNothingSelected(AdapterView<?> parent) 
    		{
    		}
		});
	}
	
	/**
	 * called when the activity is put to the background
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * called when the activity is started or restarted
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Null when onCreate skipped setup, in which case there is nothing to sync.
		if (_e2eSpinner != null)
			_e2eSpinner.setSelection(_modelController.getUserE2ETracingLevel().ordinal());
	}

	void setHeaderImage()
	{
		// Uses the activity's current Resources, which is why it is called both at creation and
		// after a configuration change.
		LargeImageHelper.setRestrictedLargeImage(getResources(), _headerImage, _modelController.getAboutBoxImage());
	}

	@Override
	protected void onStop() 
  	{
  	    // The monitoring hook is told of the stop before the base class handles it.
  	    RUMApplicationHook.onActivityStopped(this);
  	    super.onStop();
  	}	
}
