package com.pelrolio.agentry.client.android.ui.builtin;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.ModelController;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.mvc.TransmitView;

/**
 * A non-cancelable Dialog Fragment that shows a reduced transmit UI while a
 * transmit model controller is active. Transmit status updates are ignored.
 * 
 */
public class ReducedTransmitDialogFragment extends DialogFragment implements TransmitView {
	private ModelControllerInterop<? extends TransmitView> _modelController;
	private AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	private boolean _dismissOnResume = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.DialogFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment must be created with an arguments Bundle holding this ID.
		long modelControllerID = getArguments().getLong(
				"com.pelrolio.agentry.client.android.coreInterfaceID");

		ModelController mc = AgentryAndroidClient.getInstance()
				.getManagedObject(modelControllerID);
		@SuppressWarnings("unchecked")
		ModelControllerInterop<? extends TransmitView> transmitInterop = (ModelControllerInterop<? extends TransmitView>) mc;
		_modelController = transmitInterop;

		if (_modelController == null) {
			// No controller for this ID: the dialog is dismissed at once and never registers as
			// its view.
			dismiss();
		} else {
			_modelController.setView(this);
			// Back and outside touches cannot close the dialog; it is closed through destroyUI().
			setCancelable(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.DialogFragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.reduced_transmit, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Make the untitled dialog background transparent
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A dismissal deferred by destroyUI() happens here, and onUIVisible() is then not called.
		if (_dismissOnResume) {
			dismiss();
		} else {
			if (_modelController != null) {
				_modelController.onUIVisible();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelrolio.agentry.core.mvc.TransmitView#updateTransmitStatus(java.lang
	 * .String)
	 */
	@Override
	public void updateTransmitStatus(String statusText) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelrolio.agentry.core.mvc.TransmitView#notifyTransmitStateChange()
	 */
	@Override
	public void notifyTransmitStateChange() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelrolio.agentry.core.mvc.TransmitView#destroyUI()
	 */
	@Override
	public void destroyUI() {
		// When no activity is attached, nothing is dismissed and no later dismissal is scheduled.
		if(getActivity() != null){
			try {
				this.dismiss();
			} catch (IllegalStateException e) {
				// Dismissing may fail while the containing Activity is in the
				// background; dismiss again on the next resume
	            String msg = "Attempted to dismiss reduced transmit UI while in background. Will dismiss later";
	            LOGGER.w(this.getClass().getName(), msg, e);
	        	_dismissOnResume = true;
			}
		}
			
	}

}
