/*
 * Forwards five string extras from the launching intent to another activity reached by a custom
 * action, and reports that activity's outcome back. On a fresh start onCreate calls init, which
 * copies the extras into fields and then builds the outgoing intent from those fields under the
 * same keys and starts it for a result. If nothing can handle the action, a toast is shown and the
 * activity finishes. Every branch of onActivityResult finishes the activity. Only a positive
 * result flagged as submitted is passed to ObservableObject's observers.
 */
package com.vallelia.telco.workmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.jio.telco.workmanager.R;
import com.vallelia.telco.workmanager.service.ObservableObject;

public class GISABDActivity extends Activity {
	/**
	 * These keys serve both as incoming and outgoing extra names, so the target receives each
	 * value under the name it arrived with.
	 */
	private String WORKORDER_NUMBER_TAG = "WorkOrderNumber";
	private String SITE_FACILTYID_TAG = "SiteOrFacilityId";
	private String MAINTENANCE_ZONE_TAG = "MaintenanceZone";
	private String REPORTING_TO_TAG = "ReportingTo";
	private String TECHNICIAN_USER_NAME_TAG = "TechnicianUserName";
	
	private String WorkOrderNumber;
	private String SiteorFacilityId;
	private String MaintenanceZone;
	private String ReportingTo;
	private String TechncianUserName;	

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// A null bundle means a fresh launch, so the forwarding runs once and is not repeated when
		// the system recreates this activity.
		if (savedInstanceState == null) {
			init();
		}
	}

	private void init() {
		getParametersFromAgentry();
		callGISABDApp();
	}

	private void getParametersFromAgentry() {
		Intent intent = getIntent();
		// An absent extra yields null, and that null is forwarded unchanged to the target.
		WorkOrderNumber=intent.getStringExtra(WORKORDER_NUMBER_TAG);
		SiteorFacilityId=intent.getStringExtra(SITE_FACILTYID_TAG);
		MaintenanceZone=intent.getStringExtra(MAINTENANCE_ZONE_TAG);
		ReportingTo=intent.getStringExtra(REPORTING_TO_TAG);
		TechncianUserName=intent.getStringExtra(TECHNICIAN_USER_NAME_TAG);
	}
	private void callGISABDApp(){
		
		// Implicit intent with a custom action and no package, so any installed activity declaring
		// this action can receive it.
		Intent browserIntent = new Intent("android.esri_maps_utils.EsriMapUtilsActivity");
		browserIntent.putExtra(WORKORDER_NUMBER_TAG, WorkOrderNumber);
		browserIntent.putExtra(SITE_FACILTYID_TAG, SiteorFacilityId);
		browserIntent.putExtra(MAINTENANCE_ZONE_TAG, MaintenanceZone);
		browserIntent.putExtra(REPORTING_TO_TAG, ReportingTo);
		browserIntent.putExtra(TECHNICIAN_USER_NAME_TAG, TechncianUserName);
		// resolveActivity returns null when no activity matches, and the else branch handles that
		// case instead of starting an unresolvable intent.
		if(browserIntent.resolveActivity(getPackageManager())!= null)
		{
			startActivityForResult(browserIntent, 9876);
			
			try {
				Thread.sleep(2000);
			}
			catch (InterruptedException e) {
				// Re-sets the interrupt flag that catching InterruptedException cleared, so
				// callers up the stack can still see the interruption.
				Thread.currentThread().interrupt();
				String message = "Thread " + Thread.currentThread().getId() + " was interrupted";
			}
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.app_not_available), Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
	@Override
	protected void onActivityResult( int requestCode, 
			 int resultCode, 
			 Intent data) { 

		// Only resultCode is examined; requestCode is ignored, so any result delivered here counts
		// as the workflow's outcome.
		switch (resultCode) {
			case Activity.RESULT_OK:
				// Needs non-null data, non-null extras and FinalSubmitDone equal to "true"
				// ignoring case, so "TRUE" passes while "yes" or a missing key falls through to
				// the else branch.
				if (data != null && data.getExtras() != null
						&& "true".equalsIgnoreCase(data.getExtras().getString("FinalSubmitDone")))
				{
					Toast.makeText(this, "ABD Workflow Completed Successfully", Toast.LENGTH_SHORT).show();
					// Pass the result on to the observers
					ObservableObject.getInstance().updateValue(data);
					finish();
				}
				else
				{
					Toast.makeText(this, "Please complete ABD Workflow", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;

			case Activity.RESULT_CANCELED:
				Toast.makeText(this, "Please complete ABD Workflow", Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Any other code, such as a user-defined result, closes the activity without a
			// message.
			default:
				finish();
				break;
			}
	}
	
	@Override
	protected void onPause() {
		// RUMApplicationHook is notified before the superclass call, and resume and stop follow
		// the same order.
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
		// This handles any post activity processing
		RUMApplicationHook.onActivityStopped(this);

		super.onStop();
	}
}
