/*
 * Builds a dialog with no title and two full-width buttons stacked vertically, and sends the
 * user's choice to one TwoButtonDialogListener. The constructor lays out both buttons through
 * addButton and then wires cancel handling. Each button dismisses the dialog before calling
 * onButton1Click or onButton2Click.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog offering a choice of two buttons. Either button dismisses it before its listener call;
 * Back or a touch outside reports onCancel when the dialog is cancelable.
 */
public class TwoButtonDialog extends Dialog {

	public interface TwoButtonDialogListener {
		void onButton1Click();

		void onButton2Click();

		void onCancel();
	}

	private final TwoButtonDialogListener _listener;

	public TwoButtonDialog(Context context, String label1, String label2, TwoButtonDialogListener listener, boolean cancelable) {
		super(context);
		_listener = listener;
		// requestWindowFeature must run before setContentView, which follows below, or the
		// platform rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addButton(layout, label1, true);
		addButton(layout, label2, false);
		setContentView(layout);

		// One flag controls both Back and an outside touch, so a non-cancelable dialog can only be
		// closed by the user through a button.
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				_listener.onCancel();
			}
		});
	}

	/**
	 * first picks which listener method a click calls: true for the label1 button, which is added
	 * on top.
	 */
	private void addButton(LinearLayout layout, String label, final boolean first) {
		Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (first) {
					_listener.onButton1Click();
				} else {
					_listener.onButton2Click();
				}
			}
		});
		layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
