/*
 * Builds a multi-line EditText for a text edit field and feeds its contents to the model's
 * processInput. createContentView fills the text from the model's display text and applies
 * filters. It also hooks focus changes and text changes to the base widget's handlers. The widget
 * registers itself with the screen set activity as well. setEnabled keeps the EditText's enabled
 * and focusable states in step with the widget's.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.EditTextHelpers;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TextEditWidgetModelController;

/**
 * Text edit field of several lines. The text goes to the model when the field loses focus.
 */
public class MultiLineTextEditWidget extends Widget<TextEditWidgetModelController>
{
    private EditText _editText;

    public MultiLineTextEditWidget(TextEditWidgetModelController interop)
    {
        super(interop);
    }

    @Override
    protected View createContentView()
    {
        View view = inflateContentView(R.layout.edit_text_field);
        // Registration goes through _detailScreen, so the widget must be attached to a detail
        // screen before its content view is built.
        _detailScreen.getScreenSetActivity().registerWidgetListener(this);

        _editText = (EditText) view.findViewById(R.id.edit_text_for_string_integer_decimal);
        WidgetHelpers.applyOurTheme(getContext(), _editText);
        _editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // setSingleLine(false) lets the view wrap and show several lines. Top-start gravity places
        // the text at the upper left rather than centring it vertically.
        _editText.setSingleLine(false);
        _editText.setGravity(Gravity.TOP | Gravity.START);
        _editText.setText(_modelController.getDisplayText());
        // The model's maximum length and whether it allows line breaks are handed to the shared
        // filter helper.
        EditTextHelpers.setLengthAndNewlineFilter(_editText, _modelController.getMaxLength(), _modelController.allowCarriageReturn());

        _editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                onFocusChanged(hasFocus);
            }
        });
        // Added after the initial text, so filling it in does not count as typing.
        _editText.addTextChangedListener(this);
        return view;
    }

    @Override
    protected TextView[] getContentTextViews()
    {
        return new TextView[] { _editText };
    }

    @Override
    public ProcessInputReturn processInput()
    {
        // Sends the current text as a plain string and returns the model's result to the caller
        // unchanged.
        return _modelController.processInput(_editText.getText().toString());
    }

    @Override
    public void setEnabled(boolean enabledstate)
    {
        super.setEnabled(enabledstate);
        _editText.setEnabled(enabledstate);
        // Clearing focusability as well stops a disabled field from taking focus by key or by
        // touch.
        _editText.setFocusable(enabledstate);
        _editText.setFocusableInTouchMode(enabledstate);
    }

    @Override
    public void requestShowKeyboard()
    {
        WidgetHelpers.showKeyboard(getContext(), _editText);
    }
}
