/*
 * Agentry image field that ends travel for a work order. initialize must run before getView, which
 * builds a new ImageView and reads the work order id, geofencing flag, personnel number and
 * timestamp from Agentry. getView then draws the image and installs a tap handler. A tap with the
 * orange image name first opens a custom-scheme URI carrying those values, then checks external
 * storage for a marker file named after the work order. If the file exists, the travel-end Agentry
 * action runs at once; otherwise a dialog either refuses (flag True) or asks the user to confirm
 * before running it.
 */
package com.sap.mobile.platform.client.openui.extensions;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jio.telco.workmanager.R;
import com.sap.mobile.platform.client.openui.adapters.EmbeddedImageDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.EmbeddedImageDisplayModel;
import com.sap.mobile.platform.core.openui.OpenUIImage;

import java.io.File;

public class TravelEndEmbeddedImageDisplayAdapter extends EmbeddedImageDisplayAdapter {

	private static final String TRAVEL_END_ACTION_NAME = "ZOperationTren";
	private static final String TRAVEL_END_ORANGE_IMAGE_NAME = "ZTravelEndOrange";

	/**
	 * Query keys for the URI built in setIntent; each already ends in =, so the value is appended
	 * directly.
	 */
	private static final String WORKORDERID_TE_TAG = "com.locationguru.jiotrack.EXTRA_WORK_ORDER_ID=";
	private static final String PERSON_NUMBER_TE_TAG = "com.locationguru.jiotrack.EXTRA_EC=";
	private static final String TIMESTAMP_TE_TAG = "com.locationguru.jiotrack.EXTRA_TIMESTAMP=";
	private static final String START_END_TAG = "Flag=";

	private Context _context;
	private EmbeddedImageDisplayModel _model;

	private String WorkOrderId = "";
	private String geoFencingFlag = "";
	private String PersonNumber = "";
	private String TimeStamp = "";
	private ImageView imageView;
	/**
	 * Set only by imageChanged; until then taps do nothing because the orange-name comparison is
	 * made against null.
	 */
	private String imageName;

	private String WORKORDERID_TAG = "WorkOrderId";
	private String GEO_FENCING_FLAG = "GeoFencingFlag";
	private String PERSONNEL_NUMBER = "PersonnelNumber";
	private String EC_TIMESTAMP = "TimeStamp";

	/**
	 * Joined to the external storage path, this gives the directory that checkIsFileExist looks
	 * in.
	 */
	private static String filePath = "/.Agentry/";

	/**
	 * checkForAutoTravelEnd picks the message: the first goes with a Yes/No dialog, the second
	 * with an OK-only refusal.
	 */
	private static String ALERT_MESSAGE_FLAG_FALSE = "You have not reached to the Destination, Do you still want to continue?";
	private static String ALERT_MESSAGE_FLAG_TRUE = "You have not reached to the Destination, Please Try Again later.";

	@Override
	public void initialize(EmbeddedImageDisplayModel model, Context context) {
		_model = model;
		_context = context;
	}

	// To get initial view
	@Override
	public View getView() {
		init();
		setImage();
		setClickListener();
		return imageView;
	}

	private void init() {
		// Basic Initialization
		imageView = new ImageView(_context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// These four strings are captured once per getView; later Agentry changes are seen only
		// after getView runs again.
		WorkOrderId = _model.getAgentryString(WORKORDERID_TAG);
		geoFencingFlag = _model.getAgentryString(GEO_FENCING_FLAG);
		PersonNumber = _model.getAgentryString(PERSONNEL_NUMBER);
		TimeStamp = _model.getAgentryString(EC_TIMESTAMP);

	}

	private void setIntent() {

		try {

			// With WorkOrderId 100, PersonNumber 7 and TimeStamp T, the result is travel_start:/?,
			// then the work order key and 100, &, the EC key and 7, &, the timestamp key and T,
			// then &Flag=X. Values are appended unencoded, so an & or = inside one would change
			// the query.
			String string = "travel_start:/";
			string += "?";
			string += TravelEndEmbeddedImageDisplayAdapter.WORKORDERID_TE_TAG;
			string += WorkOrderId;

			string += "&";
			string += TravelEndEmbeddedImageDisplayAdapter.PERSON_NUMBER_TE_TAG;
			string += PersonNumber;

			string += "&";
			string += TravelEndEmbeddedImageDisplayAdapter.TIMESTAMP_TE_TAG;
			string += TimeStamp;

			string += "&";
			string += TravelEndEmbeddedImageDisplayAdapter.START_END_TAG;
			string += "X";

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(string));
			// The URI is opened only if something handles it. Otherwise a toast appears and, with
			// no pause, the caller goes straight on to the file check.
			if (browserIntent.resolveActivity(_context.getPackageManager()) != null) {
				_context.startActivity(browserIntent);
				try {
					// Holds the calling thread for two seconds before returning, so
					// checkForAutoTravelEnd looks for the marker file only after that pause. An
					// interruption restores the interrupt flag and cuts the wait short.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					String tname = "Thread " + Thread.currentThread().getId();
					String message = tname + " was interrupted";
				}
			} else {
				Toast.makeText(_context, "Application not available", Toast.LENGTH_SHORT).show();
			}
		} catch (final SecurityException ex) {
			ex.printStackTrace();
		}
	}

	// To refresh view
	@Override
	public void imageChanged() {
		imageView.refreshDrawableState();
		imageName = _model.getImage().getImageName();
		if (imageName != null) {
			// Either name redraws; only a null name skips setImage and leaves imageName null.
			if (imageName.equalsIgnoreCase(TRAVEL_END_ORANGE_IMAGE_NAME)) {
				setImage();
			}else{
				setImage();
			}
		}
	}

	private void setClickListener() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TRAVEL_END_ORANGE_IMAGE_NAME.equalsIgnoreCase(imageName)) {
					// setIntent returns before the file check starts, so the check always follows
					// the launch attempt and its pause.
					setIntent();
					checkForAutoTravelEnd();
				}
			}
		});
	}

	private void checkForAutoTravelEnd() {

		if (checkIsFileExist()) {
			executeTravelAction();
		} else {
			// The comparison ignores case, so TRUE or true also give the OK-only dialog; any other
			// value, including empty, gives the Yes/No dialog.
			if (geoFencingFlag.equalsIgnoreCase("True")) {
				showAlertDialog(ALERT_MESSAGE_FLAG_TRUE, false, false, "OK");
			} else {
				showAlertDialog(ALERT_MESSAGE_FLAG_FALSE, true, true, "Yes");
			}
		}
	}

	private void setImage() {
		OpenUIImage image = _model.getImage();
		Bitmap bm = BitmapFactory.decodeByteArray(image.getBitmapData(), 0, image.getBitmapData().length);
		imageView.setImageBitmap(bm);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	private void executeTravelAction() { // perform sub action of travel end
		_model.executeAgentryAction(TRAVEL_END_ACTION_NAME);
	}

	// method to check File is created or not
	private boolean checkIsFileExist() {

		// For WorkOrderId 100 this is /.Agentry/100.txt under external storage. isFile is false
		// for a missing path or a directory.
		String FileName = filePath + WorkOrderId + ".txt";
		File file = new File(Environment.getExternalStorageDirectory() + FileName);
		return file.isFile();
	}

	@SuppressLint("InflateParams")
	private void showAlertDialog(String message, boolean isShowNegativeButton, final boolean isCompleteTravelEndAction,
			String positiveButtonMessage) {

		AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(_context,
				android.R.style.Theme_DeviceDefault_Light_Dialog)).create();
		// Not cancelable, so back presses and outside taps do not dismiss it; the user must press
		// a button.
		alertDialog.setCancelable(false);

		// Inflated without a parent view; the dialog hosts it as its title.
		View view = LayoutInflater.from(_context).inflate(R.layout.view_custom_alert_title, null);
		alertDialog.setCustomTitle(view);
		alertDialog.setMessage(message);

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonMessage, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int bt) {
				// With isCompleteTravelEndAction false, this button only reports that travel end
				// was not done.
				if (isCompleteTravelEndAction) {
					executeTravelAction();
					Toast.makeText(_context, "Travel End Successfully Done", Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(_context, "Travel End not Done", Toast.LENGTH_LONG).show();
				}
			}
		});

		// The No button has an empty handler, so pressing it just dismisses the dialog.
		if (isShowNegativeButton)
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int bt) {
				}
			});

		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.show();
	}

}
