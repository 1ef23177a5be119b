/*
 * Downloads a document described by the launching data URI and then offers to open it in another
 * app. The three query parameters are checked, sent as outgoing post parameters through HttpUtil,
 * and the response stream is saved to disk on a background thread. The HttpUtil instance holds the
 * downloaded file, its name and the server content type, and later steps read all three from it. A
 * Success result leads to a Yes/No dialog, and choosing Yes launches a viewer. The file is deleted
 * on back press or when the viewer returns.
 */
package com.vallelia.telco.workmanager.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.jio.telco.workmanager.R;
import com.vallelia.telco.workmanager.util.HttpUtil;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class REIIMSActivity extends Activity {

	/**
	 * Names of the query parameters read from the launching data URI.
	 */
	private static final String DOCUMENTURL = "Url";
	private static final String OBJECTID = "ObjectId";

	// Part of REIIMS API
	private static final String REIIMS_URL_AUTHID_PARAMETER = "auth";
	/**
	 * Outgoing parameter names differ from the incoming ones, so an AuthId value arrives under one
	 * name and is sent as auth.
	 */
	private static final String REIIMS_URL_OBJID_PARAMETER = "obj_id";
	private static final String AUTHID = "AuthId";

	/**
	 * Replaced by the exception message when the download fails, so the failure toast shows that
	 * text instead.
	 */
	private String ERROR_MSG = "Document Not found";

	private String documentURL;
	private String objectId;
	private String authId;

	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity_layout);
		init();
	}

	private void init() {
		initMembers();
		initViews();

		showProgressBar("Downloading  Document  Please wait..");
		getDocument();
	}

	private void initViews() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		 // HttpUtil is created before getDocument runs, and the background task and later steps
		 // all use this same instance.
		 httpUtil = new HttpUtil(getPackageName());
	}

	private void initMembers() {
		 Intent intent = getIntent();
		 Uri uri = Uri.parse(intent.getDataString());
		
		 // Getting parameters from URL and Storing in Local variables
		 documentURL = uri.getQueryParameter(DOCUMENTURL);
		 objectId = uri.getQueryParameter(OBJECTID);
		 authId = uri.getQueryParameter(AUTHID);
		
	}

	@Override
	public void onBackPressed() {
		finish();
		// After finishing, deletes the file HttpUtil reports, if any, so a download the user
		// backed out of is removed from disk.
		if (httpUtil != null) {
			File file = httpUtil.getFile();
			if (file != null) {
				file.delete();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();

		// The viewer has returned by now, so the downloaded file is removed as the activity
		// closes.
		if (httpUtil != null) {
			File file = httpUtil.getFile();
			if (file != null) {
				file.delete();
			}
		}

	}

	private void getDocument() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
			};

			@Override
			protected String doInBackground(Void... params) {
				// Started a Background thread, because we are connecting to Web
				// Server
				String response = null;
				try {
					// All three parameters must be non-empty. Otherwise nothing is sent, response
					// stays null, and the toast shows the default message.
					if ((documentURL != null && documentURL.length() > 0) && (objectId != null && objectId.length() > 0)
							&& (authId != null && authId.length() > 0)) {
						// Both parameters are registered on HttpUtil before doDocumentPost, which
						// sends the request.
						httpUtil.setParameters(REIIMS_URL_AUTHID_PARAMETER, authId);
						httpUtil.setParameters(REIIMS_URL_OBJID_PARAMETER, objectId);
						InputStream inputStreamResult = httpUtil.doDocumentPost(documentURL);
						// The string returned here is compared against "Success" in onPostExecute,
						// and any other value or null counts as failure.
						response = httpUtil.downloadFileToDisc(inputStreamResult, httpUtil.getFileName());
					}
				} catch (Exception e) {
					ERROR_MSG = e.getMessage();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// This is in UI thread
				if ("Success".equals(result)) {
					completeDocumentDownloadingMessage();
				}

				else {
					// On failure only the toast appears and the progress dialog is dismissed; the
					// activity stays open.
					Toast.makeText(getApplicationContext(), ERROR_MSG, Toast.LENGTH_LONG).show();

				}
				hideProgressBar();
			}
		}.execute();
	}

	private void showProgressBar(String message) {
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private void hideProgressBar() {
		progressDialog.dismiss();
	}

	private void completeDocumentDownloadingMessage() {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// Setting Dialog Title
		alertDialog.setTitle("Downloading Completed");
		// Not cancellable, so the user must choose Yes or No.
		alertDialog.setCancelable(false);

		String fileName = httpUtil.getFileName();
		int dotIndex = fileName.lastIndexOf(".");
		// Keeps the dot in the extension: "report.pdf" gives ".pdf", and a name without a dot such
		// as "README" gives an empty string.
		String fileExtn = dotIndex >= 0 ? fileName.substring(dotIndex) : "";

		// Setting Dialog Message
		alertDialog.setMessage("Do you want to open the ' " + fileExtn + " ' file ?");

		// Setting OK Button
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens the file; when the viewer returns, onActivityResult closes the activity
				// and deletes the file.
				openDocument();
			}
		});

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			// No closes the activity without opening the file.
			public void onClick(DialogInterface dialog, int which) {
				// Removing and cleaning the activity
				finish();
			}
		});

		// Setting alert dialog icon
		alertDialog.setIcon(android.R.drawable.ic_dialog_info);

		// Showing Alert Message
		alertDialog.show();
	}

	private void openDocument() {
		if (httpUtil != null) {
			String path = httpUtil.getFile().getAbsolutePath();
			Uri path1 = Uri.parse("file:///" + path);
			// Returns the extension without its dot, for example "pdf" for "a.pdf", or an empty
			// string when there is none.
			String extension = MimeTypeMap.getFileExtensionFromUrl(path);
			String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			PackageManager pm = getPackageManager();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String contentType = httpUtil.getContentType();
			// The activity query uses only the server content type, and the data and type chosen
			// below replace it before launch.
			intent.setType(contentType);

			List<ResolveInfo> list = pm.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);

			if (list.size() > 0) {
				if (contentType == null && (extension.equalsIgnoreCase("") || mimetype == null)) {
					// if there is no content type and the file doesn't
					// have extension or no MimeTypeMap, treat as text file
					intent.setDataAndType(path1, "text/*");
				} else if (contentType != null && mimetype == null) {
					// try to use content type if no mapping in MimeTypeMap
					intent.setDataAndType(path1, contentType);
				} else {
					intent.setDataAndType(path1, mimetype);
				}
				// Request code 1 sends the viewer's return to onActivityResult, which closes the
				// activity and deletes the file.
				startActivityForResult(intent, 1);
			}
		}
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
