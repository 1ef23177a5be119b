/*
 * Provides a decimal number entry field backed by a NumericEditBaseModelController.
 * createContentView fills the field from the controller's display text. A focus listener shows the
 * special-value button only while the field has focus and the controller offers a special value.
 * An input filter catches a minus typed into non-empty text: when a negate button is allowed it
 * calls negate to flip the sign of the whole value, and otherwise it drops the character.
 * processInput later hands the text to the controller as a special value, as a blank or as a
 * decimal string.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.FocusLosingEditText;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.NumericEditBaseModelController;

public class DecimalEditWidget extends Widget<NumericEditBaseModelController> 
{
	static final String TAG = "AgentryAndroidClient.DecimalEditWidget";
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
	FocusLosingEditText _decimalEdit;
	/**
	 * Set while negate rewrites the text, because negate's setText calls pass through the same
	 * input filter; without the flag the "-" written on a parse failure would trigger negation
	 * again.
	 */
	boolean _isNegating = false;
	Button _specialButton;
	
	public DecimalEditWidget(NumericEditBaseModelController interop) 
	{
		super(interop);
	}

	@Override
	protected View createContentView() 
	{
		View contentView = inflateContentView(R.layout.edit_text_field);		
		_detailScreen.getScreenSetActivity().registerWidgetListener(DecimalEditWidget.this);
		
		_decimalEdit = (FocusLosingEditText)contentView.findViewById(R.id.edit_text_for_string_integer_decimal);
		
		WidgetHelpers.applyOurTheme(getContext(), _decimalEdit);
		_decimalEdit.setText(_modelController.getDisplayText());
		_specialButton = (Button) contentView.findViewById(R.id.edit_text_special_value_button);
		
		LOGGER.i(TAG, "Show negate button: " + Boolean.toString(_modelController.showNegateButton()));
		
		// The signed flag is set only when negation is allowed, so only then does the keyboard
		// offer a minus key.
		if (_modelController.showNegateButton())
			_decimalEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		else
			_decimalEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		_decimalEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				onFocusChanged(hasFocus);
				// The button is rebuilt on every focus gain and hidden on any focus loss, so it is
				// only visible on the focused field.
				if(hasFocus && _modelController.hasSpecialValue())
				{
					setUpSpecialValueButton(_modelController, getDecimalEdit(), _specialButton);
					LOGGER.i(TAG, "isSpecialValueEnabled(): " + Boolean.valueOf(isSpecialValueSelected()).toString() 
							+ ", " + Boolean.valueOf(_modelController.isSpecialValue()).toString());
				}
				else
					_specialButton.setVisibility(View.GONE);
			}
		});
	
		InputFilter inputFilter = new InputFilter() 
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
			{		
				LOGGER.d(TAG, "filter(" + source.toString() + ", " + dest.toString() + "), isNegat=" + _isNegating);
				
				// Only a lone "-" typed into text that already has content is intercepted; a minus
				// into an empty field passes through untouched and becomes the first character.
				if (!_isNegating && source.subSequence(start, end).equals("-") && dest.length() > 0)
				{		
					if (!_modelController.showNegateButton())
						return "";
					
					_isNegating = true;
					negate();
					// Returning an empty string discards the typed minus, since negate has already
					// replaced the whole text.
					return "";
				}
				
				return null;
			}
		};

		_decimalEdit.setFilters(new InputFilter[] { inputFilter } );
		_decimalEdit.addTextChangedListener(this);
				
		return contentView;
	}
	

	@Override
	protected TextView[] getContentTextViews() 
	{
		return new TextView[] { _decimalEdit };
	}
	
	public EditText getDecimalEdit()
	{
		return _decimalEdit;
	}
	
	/**
	 * Flips the sign by parsing the full text as a double, so "12.5" becomes "-12.5" and "3"
	 * becomes "-3.0". Text that does not parse, such as "." or "1,5", is replaced by a bare "-".
	 * In both cases the cursor is moved to the end and the re-entry flag is cleared.
	 */
	protected void negate() 
	{
		LOGGER.i(TAG, "Negating current input");
		
		try
		{
		    double num = Double.parseDouble(getDecimalEdit().getText().toString());
			getDecimalEdit().setText(Double.toString(-num));	
		}
		catch (Exception ex)
		{
			LOGGER.e(TAG, ex.getMessage(), ex);
			getDecimalEdit().setText("-");
		}
		
		getDecimalEdit().setSelection(getDecimalEdit().getText().toString().length());
		_isNegating = false;
	}


	/**
	 * The checks run in a fixed order: a displayed special value returns at once without calling
	 * the controller, then a selected special value, then empty text, and only then a real number.
	 */
	@Override
	public ProcessInputReturn processInput() 
	{		
		ProcessInputReturn result = null;
				
		if (hasSpecialValueDisplaying(_decimalEdit.getText().toString()))
		{
			result = new ProcessInputReturn(true, false, false);
		}
		else if (isSpecialValueSelected()) // If we have a special value, select it as an option.
		{
			// Select-all-on-focus is switched on only while the special value is chosen, so the
			// next tap replaces the whole text; the other branches switch it off.
			_decimalEdit.setSelectAllOnFocus(true);
			result = _modelController.processInputSpecialValue();
			LOGGER.i(TAG, "processInput.special value");
		}
		else if (_decimalEdit.getText().toString().equalsIgnoreCase("")) //Empty input is processed as blank
		{
			_decimalEdit.setSelectAllOnFocus(false);			
			result = _modelController.processInputBlank();
			LOGGER.i(TAG, "processInput.blank input");
		}
		else 
		{
			_decimalEdit.setSelectAllOnFocus(false);
			// A comma is read as the decimal separator, so "1,5" reaches the controller as "1.5".
			String decVal = _decimalEdit.getText().toString().replace(',','.');
			result = _modelController.processInput(decVal);
			
			LOGGER.i(TAG, "ProcessInput.everything else");
		}
		
		return result;
	}
	
	@Override
	public void setEnabled(boolean enabledstate)
	{
		super.setEnabled(enabledstate);
		_decimalEdit.setEnabled(enabledstate);
		// Focusability is tied to the enabled state so a disabled field cannot take focus by touch
		// or by keyboard navigation.
		_decimalEdit.setFocusable(enabledstate);
		_decimalEdit.setFocusableInTouchMode(enabledstate);
	}
	
	@Override
	public void requestShowKeyboard() {
		WidgetHelpers.showKeyboard(getContext(), _decimalEdit);
	}
}
