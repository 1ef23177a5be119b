/*
 * Agentry image field that shows the model's image and reacts to taps and to a shared observable.
 * initialize must run before getView, which builds a new ImageView, registers this adapter with
 * ObservableObject, copies six Agentry strings into fields, draws the image and attaches the tap
 * handler. Taps act only when the last reported image name is the orange one. With flag value X a
 * tap opens GISABDActivity carrying the work order values; otherwise it runs the not-valid Agentry
 * action. Any ObservableObject notification runs the valid action until onActivityEnding removes
 * the observer.
 */
package com.sap.mobile.platform.client.openui.extensions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.vallelia.telco.workmanager.activity.GISABDActivity;
import com.vallelia.telco.workmanager.service.ObservableObject;
import com.sap.mobile.platform.client.openui.adapters.EmbeddedImageDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.EmbeddedImageDisplayModel;
import com.sap.mobile.platform.core.openui.OpenUIImage;

import java.util.Observable;
import java.util.Observer;

public class ABDEmbeddedImageDisplayAdapter extends EmbeddedImageDisplayAdapter implements Observer {

	private static final String ABD_NOTVALID_ACTION_NAME = "ZABDChangeMessageSubAction";
	private static final String ABD_VALID_ACTION_NAME = "ZABDChangeFlagSubAction";
	private static final String ABD_ORANGE_IMAGE_NAME = "abd_orange";

	private Context _context;
	private EmbeddedImageDisplayModel _model;

	private String WorkOrderNumber = "";
	private String SiteorFacilityId;
	private String MaintenanceZone = "";
	private String ReportingTo = "";
	private String TechncianUserName = "";
	private String ABDFlagValue = "";
	private ImageView imageView;
	/**
	 * Null until imageChanged runs, so taps before the first image change do nothing.
	 */
	private String imageName;
	///tags
	private String WORKORDER_NUMBER_TAG = "WorkOrderNumber";
	private String SITE_FACILTYID_TAG = "SiteOrFacilityId";
	private String MAINTENANCE_ZONE_TAG = "MaintenanceZone";
	private String REPORTING_TO_TAG = "ReportingTo";
	private String TECHNICIAN_USER_NAME_TAG = "TechnicianUserName";
	private String ABDFLAG_TAG = "ABDFlag";

	@Override
	public View getView() {
		// init comes first because setImage and setClickListener both use the ImageView it
		// creates; each call returns a new view.
		init();
		setImage();
		setClickListener();
		return imageView;
	}

	@Override
	public void initialize(EmbeddedImageDisplayModel model, Context context) {
		_model = model;
		_context = context;

	}

	// local methods
	private void init() {

		initView();
		initListeners();
		getParametersFromAgentry();
	}

	private void initView() {
		imageView = new ImageView(_context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void initListeners() {
		// java.util.Observable does not add an observer that is already registered, so repeated
		// getView calls keep a single registration.
		ObservableObject.getInstance().addObserver(this);
	}

	private void getParametersFromAgentry() {
		WorkOrderNumber = _model.getAgentryString(WORKORDER_NUMBER_TAG);
		SiteorFacilityId = _model.getAgentryString(SITE_FACILTYID_TAG);
		MaintenanceZone = _model.getAgentryString(MAINTENANCE_ZONE_TAG);
		ReportingTo = _model.getAgentryString(REPORTING_TO_TAG);
		TechncianUserName = _model.getAgentryString(TECHNICIAN_USER_NAME_TAG);
		// This flag value, read only here, decides on tap between opening the GIS activity and
		// running the not-valid action.
		ABDFlagValue = _model.getAgentryString(ABDFLAG_TAG);
	}

	@Override
	public void imageChanged() {
		// Either name leads to setImage; only a null name skips the redraw and leaves imageName
		// null.
		imageView.refreshDrawableState();
		imageName = _model.getImage().getImageName();
		if (imageName != null) {
			if (imageName.equalsIgnoreCase(ABD_ORANGE_IMAGE_NAME)) {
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
				if (ABD_ORANGE_IMAGE_NAME.equalsIgnoreCase(imageName)) {
					if(ABDFlagValue.equalsIgnoreCase("X")){
					callGISActivity();
					}else{
						executeNotValidABDAction();
					}
				}
			}
		});
	}

	private void setImage() {
		OpenUIImage image = _model.getImage();
		// decodeByteArray returns null for undecodable data, which leaves the view blank.
		Bitmap bm = BitmapFactory.decodeByteArray(image.getBitmapData(), 0, image.getBitmapData().length);
		imageView.setImageBitmap(bm);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	@Override
	public void update(Observable observable, Object data) {
		executeABDCompleteAction();
	}

	@Override
	public void onActivityEnding() {
		// Removing the observer here stops notifications from reaching a finished screen.
		ObservableObject.getInstance().deleteObserver(this);
	}

	private void executeABDCompleteAction() {
		_model.executeAgentryAction(ABD_VALID_ACTION_NAME);
	}
	
	private void executeNotValidABDAction() {
		_model.executeAgentryAction(ABD_NOTVALID_ACTION_NAME);
	}

	private void callGISActivity() {
		// Any exception while building or starting the intent is caught below and discarded, so
		// the tap then has no effect.
		try {
			Intent browserIntent = new Intent(_context, GISABDActivity.class);
			// The activity is started only if one resolves for the intent; otherwise a short toast
			// reports it.
			if (browserIntent.resolveActivity(_context.getPackageManager()) != null) {
				// Extras use the same keys as the Agentry tags; the flag value is not passed on.
				browserIntent.putExtra(WORKORDER_NUMBER_TAG, WorkOrderNumber);
				browserIntent.putExtra(SITE_FACILTYID_TAG, SiteorFacilityId);
				browserIntent.putExtra(MAINTENANCE_ZONE_TAG, MaintenanceZone);
				browserIntent.putExtra(REPORTING_TO_TAG, ReportingTo);
				browserIntent.putExtra(TECHNICIAN_USER_NAME_TAG, TechncianUserName);
				_context.startActivity(browserIntent);

				try {
					// Blocks the calling thread for two seconds after starting the activity. An
					// interruption restores the thread's interrupt flag and ends the wait early.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					String tname = "Thread " + Thread.currentThread().getId();
					String message = tname + " was interrupted";
				}
			} else {
				Toast.makeText(_context, "Application not available", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

		}
	}

}
