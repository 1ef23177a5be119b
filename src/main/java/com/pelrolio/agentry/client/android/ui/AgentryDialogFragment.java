package com.pelrolio.agentry.client.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.ScreenResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AgentryDialogFragment
	extends DialogFragment {

	public static final String TAG = "AgentryDialogFragment";
	
	final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	boolean _quitModal;
	ScreenResult _screenResult = ScreenResult.UI_CANCEL;
	EditText _inputField;
	
	/**
	 * Setup the dialog before making modal
	 */
	public void setupDialog(String title, String message, int buttons, String ok, String cancel, int icon, boolean input) {

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putInt("buttonCount", buttons);
		args.putString("ok", ok);
		args.putString("cancel", cancel);
		args.putInt("icon", icon);
		args.putBoolean("input", input);
		setArguments(args);
	}
	
	/**
	 * Setup the dialog for a single button
	 */
	public void setupDialog(String title, String message, String ok, int icon) {
		setupDialog(title, message, 1, ok, "", icon, false);
	}

	/**
	 * Setup the dialog for multiple button configuration
	 */
	public void setupDialog(String title, String message, String ok, String cancel, int icon) {
		setupDialog(title, message, 2, ok, cancel, icon, false);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedState) {
		Bundle args = getArguments();

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.agentry_build_in_dialog, null);
		Dialog builder = new Dialog(getActivity(), R.style.AgentryActivityDialog);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

		//   Set the view
		builder.setContentView(view);

		//   Set the content field
		TextView dialogMessage = (TextView) builder.findViewById(R.id.dialog_message);
		dialogMessage.setText(args.getString("message"));

		TextView dialogTitle = (TextView) builder.findViewById(R.id.dialog_title);
		dialogTitle.setText(args.getString("title"));

		//  Get number of buttons
		int buttons = args.getInt("buttonCount");

		//  Set the OK button
		Button ok = (Button) builder.findViewById(R.id.dialog_ok);
		ok.setText(args.getString("ok"));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View view) {
				onOkClick();
			}
		});

		//  Set the Cancel button
		Button cancel = (Button) builder.findViewById(R.id.dialog_cancel);
		cancel.setText(args.getString("cancel"));

		//  determine if we will hide the cancel button if we only have one acceptable button
		if (buttons == 1) {
			cancel.setVisibility(View.GONE);
		} else {
			//   Make sure the cancel button is visible for a 2 button dialog
			cancel.setVisibility(View.VISIBLE);

			//   Set the listener to the cancel button
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(android.view.View view) {
					onCancelClick();
				}
			});
		}

		boolean input = args.getBoolean("input");
		if (input) {
			_inputField = (EditText) builder.findViewById(R.id.input_prompt_field);
			_inputField.setVisibility(View.VISIBLE);
		}
		
		return builder;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		//Called when the user presses the back button to cancel a dialog
		onCancel();
	}
	
	public void onOkClick() {
		_screenResult = ScreenResult.UI_OK;
		_quitModal = true;

		//Close the dialog
		dismiss();

		//Let the sensor decide the screen orientation again
		this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public void onCancelClick() {
		onCancel();

		//  Close the dialog
		dismiss();

		//  Let the sensor decide the screen orientation again
		this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
    
    public void onCancel() {
		_screenResult = ScreenResult.UI_CANCEL;
		_quitModal = true;
	}

	public ScreenResult modal()
	{
		_quitModal = false;

		MessageQueue queue = Looper.myQueue();
		Class clsMsgQueue = queue.getClass();
		try {
			Method nextMethod = clsMsgQueue.getDeclaredMethod("next");
			nextMethod.setAccessible(true);

			//Dispatch messages until this Dialog decides we're done with looping
			while( !_quitModal ){
				Message msg = (Message) nextMethod.invoke(queue);

				if( null != msg ){
					Field targetFiled = msg.getClass().getDeclaredField("target");
					targetFiled.setAccessible(true);
					Handler target = (Handler) targetFiled.get(msg);

					if( null == target ){
						_quitModal = true;
					}

					if( null != target ){
						target.dispatchMessage(msg);
					}
					try {
						//   Recycle the message
						msg.recycle();
					} catch (IllegalStateException e) {
						LOGGER.e(TAG, "The message couldn't be recycled", e);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return _screenResult;
	}

	public boolean getQuitModal() {
		return _quitModal;
	}
	
	public String getCurrentInput() {
		String input = null;
		if (_inputField != null ){
			input = _inputField.getText().toString();
		}
		return input;
	}

}
