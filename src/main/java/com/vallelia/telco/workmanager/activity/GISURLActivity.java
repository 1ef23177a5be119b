/*
 * Reads an auth id, a service URL, a location id and a Smid value from the launching data URI,
 * posts them to that service on a background thread, and opens the link the service returns.
 * onCreate runs init, which reads the parameters, prepares the dialog and HttpUtil, shows progress
 * and starts the AsyncTask. onPostExecute parses the JSON reply. A Success code opens
 * RESPONSE_MESSAGE in a viewer, and the activity closes when the viewer returns. Every error path
 * shows a toast and closes the activity.
 */
package com.vallelia.telco.workmanager.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.jio.telco.workmanager.R;
import com.vallelia.telco.workmanager.bean.GISURL;
import com.vallelia.telco.workmanager.util.HttpUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GISURLActivity extends Activity {
	
	/**
	 * Query parameter names expected in the launching data URI.
	 */
	private static final String AUTHID="AuthId";
	private static final String GISURL="GIS_Url";
	private static final String FUNCTION_LOCATION_ID="FunctionLocationId";
	private static final String TICKET_NO="Smid";
	
	private static final String ERROR_MSG="Location Not found";
	
	/**
	 * Shown when no response arrives; a failed request overwrites it with the exception message,
	 * so the toast then shows that text.
	 */
	private String ERROR_MSG_SERVER="Unable to connect to server please try again later";
	
	/**
	 * initMembers replaces these initial empty strings with getQueryParameter results, which are
	 * null when a parameter is absent.
	 */
	private String authId="";
	private String gisURL;
	private String smid="";
	private String functionLocationId;
	
	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;
	private String responseMessage;
	private String responseRemarks;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity_layout);
		init();
	}
	
	private void init() {
		initMembers();
		initViews();
		
		showProgressBar("Searching Please wait..");
		getDocument();
	}

	
	private void initViews() {
		// Not cancellable, so taps outside or back presses cannot dismiss it while the request
		// runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		httpUtil = new HttpUtil(getPackageName());
	}

	private void initMembers() {
	    Intent intent = getIntent();
		// For example, a URI ending in ?GIS_Url=X&FunctionLocationId=42 sets gisURL to X and
		// functionLocationId to 42, and leaves authId and smid null.
		Uri uri = Uri.parse(intent.getDataString());
		
		authId = uri.getQueryParameter(AUTHID);
		gisURL = uri.getQueryParameter(GISURL);
		functionLocationId = uri.getQueryParameter(FUNCTION_LOCATION_ID);
		smid = uri.getQueryParameter(TICKET_NO);
		
	}
	@Override
	public void onBackPressed() {
		finish();		
	}
	
	@Override
	protected void onActivityResult (int requestCode,
			 int resultCode,
			 Intent data) {
		// Whatever the viewer returns, this activity closes.
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	private void getDocument() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
			};
			
			@Override
			protected String doInBackground(Void... params) {
				//Started a Background thread, because we are connecting to Web Server
				String response = null;
				try {
					// The request is sent only when the URL and location id are both non-empty;
					// otherwise response stays null and the server error message is shown. smid
					// and authId are sent even when null or empty.
					if ((gisURL != null && gisURL.length()>0) && (functionLocationId != null && functionLocationId.length()>0)) {
						GISURL object=new GISURL();
						object.setIncident_No(smid);
						object.setElementID(functionLocationId);
						InputStream gisurl=httpUtil.doStringPost(gisURL, authId,object);
						response = httpUtil.getStringFromInputStream(gisurl);
					}
				} catch (Exception e) { 
					ERROR_MSG_SERVER=e.getMessage();
				}
				return response;
			}
			
			@Override
			protected void onPostExecute(String result) {
				//This is in UI thread
				if(result != null) {
					// parseResponse also fills responseMessage and responseRemarks, which the
					// branches below read, so it must run before them.
					String responseResult = parseResponse(result);	
					hideProgressBar();
						if(responseResult != null){
							// Codes are matched ignoring case: Success opens the returned link,
							// Error shows the remarks, and any other code shows the message.
							if(responseResult.equalsIgnoreCase("Success")){
								openURL(responseMessage);
							}else if(responseResult.equalsIgnoreCase("Error")){
								showErrorMessage(responseRemarks);
							}else{
								showErrorMessage(responseMessage);
							}
						} else {
							// A null code means the reply was not valid JSON or lacked one of the
							// three keys.
							showErrorMessage(ERROR_MSG);
						}
				}
				else{
					hideProgressBar();
					showErrorMessage(ERROR_MSG_SERVER);
				}
			}
			
			
		
		}.execute();
	}
	
	private void showErrorMessage(String message){
		
		// Uses the application context, so the toast does not depend on the activity that finish
		// is about to close.
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show(); 
		
		// Closing this activity
		finish();
	}
	
	private String parseResponse(String result){
		JSONObject json=null;
		String response_code=null;
		try {
			json = new JSONObject(result);
			// getString throws JSONException for a missing key, so if RESPONSE_REMARKS is absent
			// the method still returns null even after reading a valid code.
			response_code=json.getString("RESPONSE_CODE");
			responseMessage=json.getString("RESPONSE_MESSAGE");
			responseRemarks=json.getString("RESPONSE_REMARKS");
		} catch (JSONException e) {
			e.printStackTrace();
			response_code=null;
		}
		return response_code;
	}
	
	private void showProgressBar(String message) {
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private void hideProgressBar() {
		progressDialog.dismiss();
	}
	
	
	private void openURL(String URL){
		Uri uri =  Uri.parse(URL);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		// Request code 1 brings control back to onActivityResult, which closes this activity once
		// the viewer returns.
		startActivityForResult(intent,1);
	}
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
		// This handles any post activity processing
		RUMApplicationHook.onActivityStopped(this);

		super.onStop();
	}
	
	
}
