/*
 * Shows an editable text field for a text-edit model controller, with an optional special-value
 * button and an optional barcode scan button. createContentView builds the views and seeds the
 * text from the model's display text. Only after that does it attach this widget as text watcher,
 * so the seeding is not treated as an edit. With telephone formatting, onTextChanged rewrites each
 * edit into a formatted number and keeps the cursor in place, and processInput strips the
 * formatting again before handing the value to the model controller. Scanned barcodes arrive
 * through onActivityResult and go to the client UI manager rather than into the field.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.EditTextHelpers;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.FocusLosingEditText;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.client.android.ui.utils.StringFormatUtil;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.StringFormatType;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TextEditWidgetModelController;

public class TextEditWidget extends Widget<TextEditWidgetModelController> implements ResultCallback {
	static final String TAG                   = "TextEditWidget";
	private static final AGLogger LOGGER      = AgentryAndroidClient.LOGGER;

	/**
	 * The editable field itself; every text read and write in this class goes through it.
	 */
	FocusLosingEditText _editString;
	/**
	 * Limit copied from the model controller by getSettings; it has to be set before
	 * createContentView installs the length filter.
	 */
	private int         _maxLength;
	Button              _specialButton;
	/**
	 * Stays null unless the model allows a scan button and the client reports a scanner, so
	 * setEnabled checks it for null.
	 */
	ImageButton         _barcodeScan;

	//for phone number formatting
	StringFormatType    _formatType;
	String              _formattedString; // last formatted text, so the change caused by setting it is ignored

	public TextEditWidget(TextEditWidgetModelController mc) {
		super(mc);
	}

	@Override
	protected View createContentView() {

		View view = inflateContentView(R.layout.edit_text_field);

		_detailScreen.getScreenSetActivity().registerWidgetListener(this);

		_editString = (FocusLosingEditText)view.findViewById(R.id.edit_text_for_string_integer_decimal);

		_specialButton = (Button)view.findViewById(R.id.edit_text_special_value_button);

		WidgetHelpers.applyOurTheme(getContext(), _editString);

		// Runs before the filter is installed further down, because that filter reads _maxLength.
		getSettings(_modelController);

		// Captured once here; onTextChanged, processInput and update all branch on it.
		_formatType = _modelController.getStringFormatType();

		// Phone format switches to the phone keypad and shows the display text already formatted
		// for the country of the device locale.
		if (_formatType == StringFormatType.FormatTelephoneNumber) {
			_editString.setInputType(InputType.TYPE_CLASS_PHONE);
			_editString.setText(StringFormatUtil.formatStringAsPhoneNumberAsUserTypes(getContext().getResources().getConfiguration().locale.getCountry(), _modelController.getDisplayText()));
		} else {
			_editString.setText(_modelController.getDisplayText());
		}

		// On gaining focus, the input manager is reset for the field and the special-value button
		// is set up if the model has one. Losing focus, or having no special value, hides that
		// button entirely.
		_editString.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onFocusChanged(hasFocus);

				if (hasFocus)
					WidgetHelpers.resetInputManagerForView(_detailScreen.getScreenSetActivity(), v);

				if (hasFocus && _modelController.hasSpecialValue()) {
					setUpSpecialValueButton(_modelController, getTextEdit(), _specialButton);
				}
				else {
					_specialButton.setVisibility(View.GONE);
				}
			}
		});

		// Added only after the initial setText above, so seeding the field never reaches
		// onTextChanged.
		_editString.addTextChangedListener(this);
		// Uses the limit taken from the model by getSettings.
		EditTextHelpers.setLengthAndNewlineFilter(_editString, _maxLength, true);
		if (_modelController.isPasswordInput()) {
			EditTextHelpers.setEditPassword(_editString);
		}


		LOGGER.i(TAG, "createContentView(" + _modelController.getCaption() + ", " + _editString.getText().toString() + ")");

 		// The widget container itself does not take focus; the inflated content view and the field
 		// inside it do.
 		setFocusable(false);
		view.setFocusable(true);

		// The scan button is set up only when the model allows it and the client reports a
		// scanner. If the model also forbids keyboard input, the field can be neither focused nor
		// clicked, so scanning is the only way to fill it.
		if (_modelController.getAllowsScanButton() && AgentryAndroidClient.getInstance().isBarcodeScannerAvailable()) {
			_barcodeScan = (ImageButton)view.findViewById(R.id.barcode_scan);
            barcodeScanSetupButton(_barcodeScan, this);

			if (!_modelController.getAllowsKeyboardInput()) {
				_editString.setFocusable(false);
				_editString.setClickable(false);
			}
		}

		return view;
	}

	@Override
	protected TextView[] getContentTextViews() {
		// The edit field is the only text view reported for this widget.
		TextView[] textViews = new TextView[1];
		textViews[0] = _editString;
		return textViews;
	}

	public int getMaxLength()
	{
		return _maxLength;
	}

	/**
	 * Copies settings from the given model controller into this widget, currently only the maximum
	 * length.
	 */
	public void getSettings(TextEditWidgetModelController ewmc) {
		setMaxLength(ewmc.getMaxLength());
	}

	public EditText getTextEdit() {
		return _editString;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A non-null result means the intent carried a barcode. The model is told the scan button
		// was used, then the barcode goes to the client UI manager with an empty first argument
		// instead of being written into the field here.
		final String barcode = barcodeParseActivityResult(requestCode, resultCode, data);
		if (barcode != null) {
			_modelController.scanButtonClicked();
			final ClientUIManagerInterop clientUIManager = ClientUIManagerInterop.getInstance();
			clientUIManager.receiveAlternateInputScannerData("", barcode);
		}
	}

	@Override
	public ProcessInputReturn processInput() {
		ProcessInputReturn processInputReturn=null;

		// Three cases are checked in order: the field still shows the special value, the special
		// value was chosen, or ordinary text was typed. Only the last sends the field's text to
		// the model.
		if(hasSpecialValueDisplaying(_editString.getText().toString()))
		{
			processInputReturn = new ProcessInputReturn(true, false, false);
		}
		else if (isSpecialValueSelected())
		{
			// Select-all-on-focus is switched on when the special value is taken and off again
			// after normal input.
			_editString.setSelectAllOnFocus(true);
			processInputReturn = _modelController.processInputSpecialValue();
		}
		else
		{
			if (_formatType == StringFormatType.FormatTelephoneNumber) {
				// The formatting added while typing is stripped so the model receives the bare
				// number.
				processInputReturn = _modelController.processInput(StringFormatUtil.phoneNumberWithoutFormatting(_editString.getText().toString()));
			} else {
				processInputReturn = _modelController.processInput(_editString.getText().toString());
			}

			_editString.setSelectAllOnFocus(false);
		}

		return processInputReturn;
	}


	@Override
	public void setEnabled(boolean enabledstate) {
		super.setEnabled(enabledstate);
		_editString.setEnabled(enabledstate);
		if (_barcodeScan != null) {
			_barcodeScan.setClickable(enabledstate);

			if (enabledstate) {
				// Alpha 255 is fully opaque; 100 dims the scan image to about 39 percent while
				// disabled.
				_barcodeScan.setAlpha(255);
			} else {
				_barcodeScan.setAlpha(100);
			}
		}
		// Focusability, in both normal and touch mode, follows the enabled state.
		_editString.setFocusable(enabledstate);
		_editString.setFocusableInTouchMode(enabledstate);

		LOGGER.i(TAG, "setEnabled(" + enabledstate +") on " + _modelController.getCaption());
	}

	public void setMaxLength(int maxLength)  {
		_maxLength = maxLength;
	}

	@Override
	public void update() {
		// Phone fields are refreshed here instead of in the base class. The model text is
		// formatted for the locale's country, and the placeholder becomes the hint when the result
		// is empty.
		if (_formatType == StringFormatType.FormatTelephoneNumber) {
			String displayText = _modelController.getDisplayText();
			String placeHolderText = _modelController.getPlaceholderText();
			_editString.setInputType(InputType.TYPE_CLASS_PHONE);
			_editString.setText(StringFormatUtil.formatStringAsPhoneNumberAsUserTypes(getContext().getResources().getConfiguration().locale.getCountry(), displayText));
			if (_editString.getText() == null || _editString.getText().length() <= 0) {
				_editString.setHint(placeHolderText);
			}
		} else {
			super.update();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Operator precedence gives this test: any non-phone format, or phone text that is
		// non-empty and differs from the last formatted string. The setText below fires this
		// method again with s equal to _formattedString, and that second call is skipped, which
		// ends the recursion.
		if ((_formatType != StringFormatType.FormatTelephoneNumber)
		 || (_formattedString == null || !_formattedString.contentEquals(s)) && !s.toString().isEmpty()) {
			super.onTextChanged(s, start, before, count);
			if (_formatType == StringFormatType.FormatTelephoneNumber) {
				_formattedString = StringFormatUtil.formatStringAsPhoneNumberAsUserTypes(getContext().getResources().getConfiguration().locale.getCountry(), s);
				_editString.setText(_formattedString);
				// The cursor position is mapped from the new text up to the end of the inserted
				// span onto the formatted string; inserting 1 character at start 3 uses the first
				// 4 characters of s.
				int index = StringFormatUtil.cursorPositionForPhoneNumber(s.subSequence(0, start + count), _formattedString);
				// When there is no formatted string, or the index lies past its end, no cursor is
				// set and the placeholder hint is applied instead.
				if (_formattedString == null || _formattedString.length() < index) {
					_editString.setHint(_modelController.getPlaceholderText());
				} else {
					_editString.setSelection(index);
				}
			}
		}
	}

	@Override
    public void requestShowKeyboard() {
        WidgetHelpers.showKeyboard(getContext(), _editString);
    }
}
