/*
 * Provides a decimal entry field for a duration controller, with no sign handling. The focus
 * listener shows the special-value button only while the field has focus and a special value
 * exists. processInput turns whatever is typed into a double for processDecimalInput. It rewrites
 * "", "." and "-" to "0" before deciding between the special value and a number, and then calls
 * update once the controller has taken a numeric value.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.FocusLosingEditText;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DurationEditWidgetModelController;

public class DurationDecimalEditWidget extends Widget<DurationEditWidgetModelController>
{
	static final String TAG = "AgentryAndroidClient.DurationDecimalEditWidget";
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
	FocusLosingEditText _decimal;
	Button _specialButton;
	
	public DurationDecimalEditWidget(DurationEditWidgetModelController interop) {
		super(interop);
	}

	@Override
	protected View createContentView()
	{	
		View contentView = inflateContentView(R.layout.edit_text_field);
		_detailScreen.getScreenSetActivity().registerWidgetListener(DurationDecimalEditWidget.this);
		_decimal = (FocusLosingEditText) contentView.findViewById(R.id.edit_text_for_string_integer_decimal);
		
		// No signed flag is set, so the keyboard offers no minus key; a stray "-" is still handled
		// in processInput.
		_decimal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		_specialButton = (Button) contentView.findViewById(R.id.edit_text_special_value_button);
		
		WidgetHelpers.applyOurTheme(getContext(), _decimal);
		
		_decimal.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				LOGGER.i(TAG, "onFocusChanged(" + hasFocus + ")");
				onFocusChanged(hasFocus);
				if(hasFocus && _modelController.hasSpecialValue())
					setUpSpecialValueButton(_modelController, _decimal, _specialButton);
				else
					_specialButton.setVisibility(View.GONE);
			}
		});
		
		_decimal.addTextChangedListener(this);
		
		LOGGER.i(TAG, "Create");
		
		return contentView;
	}
	
	@Override
	protected TextView[] getContentTextViews() 
	{
		return new TextView[] { _decimal };
	}

	@Override
	public ProcessInputReturn processInput() 
	{
		LOGGER.i(TAG, ".processInput(" + _decimal.getText().toString() + ")");
		ProcessInputReturn result = null;
		// When the special value is already shown, the text is left unchanged and the controller
		// is not called.
		if (hasSpecialValueDisplaying(_decimal.getText().toString()))
		{
			result = new ProcessInputReturn(true, false, false);
		}
		else
		{ 
			//If nothing is entered or the period or hyphen entered ignore and reset to 0
			if(_decimal.getText().toString().equalsIgnoreCase("") || _decimal.getText().toString().equalsIgnoreCase(".") || _decimal.getText().toString().equalsIgnoreCase("-"))
				_decimal.setText("0");
			
			// The reset to "0" above runs before this check, so an empty field shows 0 even when
			// the special value is then chosen.
			if(isSpecialValueSelected())
			{
				LOGGER.i(TAG, ".processInput(special value)");
				_decimal.setSelectAllOnFocus(true);
				result = _modelController.processInputSpecialValue();
			}
			else
			{
				// Text outside the three reset cases that still does not parse, such as "1.2.3", is
				// reset to 0 as well. A comma is read as the decimal separator.
				double value;
				try
				{
					value = Double.parseDouble(_decimal.getText().toString().replace(',', '.'));
				}
				catch (NumberFormatException e)
				{
					_decimal.setText("0");
					value = 0;
				}
				// Only this numeric branch calls update afterwards; the special-value branch
				// returns the controller's result without refreshing.
				result = _modelController.processDecimalInput(value);
				_decimal.setSelectAllOnFocus(false);
				update();
			}
		}
		
		return result;
	}
	
	@Override
	public void setEnabled(boolean enabledstate)
	{
		super.setEnabled(enabledstate);
		_decimal.setEnabled(enabledstate);
		_decimal.setFocusable(enabledstate);
		_decimal.setFocusableInTouchMode(enabledstate);
	}
	
	@Override
	public void requestShowKeyboard() {
		WidgetHelpers.showKeyboard(getContext(), _decimal);
	}
}
