/*
 * Turns a travel start or end request, received as a data URI, into a custom-scheme URI and hands
 * it to whichever app handles that scheme. initOpenUrlParameters reads the work order id, person
 * number, timestamp and Flag from the query string. callIntent then picks the end scheme when Flag
 * is X and the start scheme otherwise, and appends the URI-encoded values. The resulting VIEW
 * intent is started for a result, and the activity closes when it returns. If no app handles the
 * scheme, a toast appears and the activity closes.
 */
package com.vallelia.telco.workmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.jio.telco.workmanager.R;

public class TravelStartActivity extends Activity{
	
	/**
	 * Both schemes end with "?" so the query pairs can be concatenated directly after them.
	 */
	private static final String TRAVEL_START_SCHEME = "locationguru.jiotrack.starttravel:/?";
	private static final String TRAVEL_END_SCHEME = "locationguru.jiotrack.endtravel:/?";

	
	/**
	 * Incoming query parameter names: Flag plus three full extra names used as query keys.
	 */
	private static final String START_END_FLAG_TAG = "Flag";
	private static final String PERSON_NUMBER_TAG = "com.locationguru.jiotrack.EXTRA_EC";
	private static final String TIMESTAMP_TAG = "com.locationguru.jiotrack.EXTRA_TIMESTAMP";
	private static final String WORKORDERID_TAG = "com.locationguru.jiotrack.EXTRA_WORK_ORDER_ID";
	
	/**
	 * Same names with "=" appended, so each value can be concatenated straight after its key.
	 */
	private static final String PERSON_NUMBER_TE_TAG = "com.locationguru.jiotrack.EXTRA_EC=";
	private static final String TIMESTAMP_TE_TAG = "com.locationguru.jiotrack.EXTRA_TIMESTAMP=";
	private static final String WORKORDERID_TE_TAG = "com.locationguru.jiotrack.EXTRA_WORK_ORDER_ID=";
	
	
	private String Flag;
	private String PersonNumber;
	private String TimeStamp;
	private String WorkOrderId;
	
	private String parameterUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity_layout);
		init();
	}
	
	private void init() {
		initOpenUrlParameters();		 	
	    callIntent();	
	}

	private void initOpenUrlParameters() {
	    Intent intent = getIntent();
		Uri uri = Uri.parse(intent.getDataString());
		
		// Getting parameters from URL and Storing in Local variables
		WorkOrderId = uri.getQueryParameter(WORKORDERID_TAG);
		PersonNumber = uri.getQueryParameter(PERSON_NUMBER_TAG);
		TimeStamp = uri.getQueryParameter(TIMESTAMP_TAG);
		Flag = uri.getQueryParameter(START_END_FLAG_TAG);
		parameterUri=uri.toString();
	}
	private static String encodeParam(String value) {
		// Null becomes an empty string, so the key still appears with an empty value; Uri.encode
		// percent-escapes reserved characters, e.g. "A B&C" becomes "A%20B%26C".
		return value == null ? "" : Uri.encode(value);
	}
	private void callIntent(){
		String url = null;
		// Only X in either case selects the end scheme; null, empty or any other Flag selects
		// start. For example, WorkOrderId 12, no person number and timestamp t give the end scheme
		// followed by EXTRA_WORK_ORDER_ID=12&EXTRA_EC=&EXTRA_TIMESTAMP=t, each key with its full
		// prefix.
		if(Flag!=null&&Flag.length()>0&&Flag.equalsIgnoreCase("X"))		
			 url = TRAVEL_END_SCHEME + 
			WORKORDERID_TE_TAG + encodeParam(WorkOrderId) + "&" +
			PERSON_NUMBER_TE_TAG + encodeParam(PersonNumber) + "&" +
			TIMESTAMP_TE_TAG + encodeParam(TimeStamp);	
		else
			 url = TRAVEL_START_SCHEME + 
					WORKORDERID_TE_TAG + encodeParam(WorkOrderId) + "&" +
					PERSON_NUMBER_TE_TAG + encodeParam(PersonNumber) + "&" +
					TIMESTAMP_TE_TAG + encodeParam(TimeStamp);
		
		// ACTION_VIEW with the built URI, so resolution happens by its custom scheme.
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));		
		
		// A null result means no installed app handles the scheme, and the else branch covers that
		// case.
		if(browserIntent.resolveActivity(getPackageManager())!= null)
		{	
			startActivityForResult(browserIntent, 9876);
			
			try {
				Thread.sleep(2000);
			}
			catch (InterruptedException e) {
				// Re-sets the interrupt flag cleared by catching InterruptedException.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes whatever result the other app returns.
		finish();
	}

	@Override
	protected void onPause() {
		// RUMApplicationHook is notified before the superclass call; resume and stop follow the
		// same order.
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
