/*
 * Edits an integer field in a text box with an optional sign: when the controller allows negation,
 * typing a minus into a non-empty box flips the sign of the whole value instead of inserting it.
 * Focus changes are passed on to the base class, and a special-value button appears only while the
 * box has focus and the controller has a special value. processInput picks one of four outcomes
 * depending on whether a special value is displayed or selected, the box is empty, or it holds
 * text.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.FocusLosingEditText;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.NumericEditBaseModelController;

public class IntegerEditWidget extends Widget<NumericEditBaseModelController> implements View.OnFocusChangeListener {

   static final String TAG = "AgentryAndroidClient.IntegerEditWidget";
   static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

   FocusLosingEditText _integerEdit;
   Button _specialButton;
   /**
    * Set while negate rewrites the text, because its setText runs the filter again; the flag lets
    * those calls through unchanged.
    */
   boolean _isNegating;

   public IntegerEditWidget(NumericEditBaseModelController interop) {
      super(interop);
   }

   @Override
   protected View createContentView() {

      View contentView = inflateContentView(R.layout.edit_text_field);
      _detailScreen.getScreenSetActivity().registerWidgetListener(this);

      _integerEdit = (FocusLosingEditText) contentView.findViewById(R.id.edit_text_for_string_integer_decimal);
      _specialButton = (Button) contentView.findViewById(R.id.edit_text_special_value_button);

      // Set the editText to the theme.
      WidgetHelpers.applyOurTheme(getContext(), _integerEdit);

      LOGGER.i(TAG, "Show negate button for " + _modelController.getCaption() + "=" + Boolean.toString(_modelController.showNegateButton()));

      if (_modelController.showNegateButton()) {
         // The signed flag lets the keyboard offer a minus key, which the filter below then
         // intercepts.
         _integerEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
      }
      else {
         _integerEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
      }

      _integerEdit.setOnFocusChangeListener(this);

      /*
       * Filter that looks for a minus typed on the virtual keyboard and
       * negates the current value.
       */
      InputFilter negation = new InputFilter() {

         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            LOGGER.d(TAG, "filter(" + source.toString() + ", " + dest.toString() + "), isNegating=" + _isNegating);

            if (!_isNegating) {
               // A minus typed into an empty box passes through as the first character; only a
               // non-empty box triggers the sign flip.
               if (source.subSequence(start, end).equals("-") && dest.length() > 0) {
                  // they are attempting to convert the current value
                  // into a negative number.
                  if (!_modelController.showNegateButton()) {
                     // negation is not allowed, drop the minus
                     return "";

                  }
                  else {
                     // okay, now lets make the number a negative or
                     // positive
                     _isNegating = true;
                     negate();
                  }
               }
            }

            // Returning null keeps the typed text as it is.
            return null;
         }
      };

      _integerEdit.setFilters(new InputFilter[] { negation });

      _integerEdit.addTextChangedListener(this);

      return contentView;
   }

   @Override
   protected TextView[] getContentTextViews() {
      return new TextView[] { _integerEdit };
   }

   protected void negate() {
      LOGGER.i(TAG, "Negating current input");

      int val = 0;
      try {
         // For example, "42" becomes "-42" and "-42" becomes "42"; text that does not parse, such
         // as "-" or a value beyond int range, is replaced by "-".
         val = Integer.parseInt(_integerEdit.getText().toString());
         _integerEdit.setText(Integer.toString(val * -1));
      }
      catch (Exception ex) {
         LOGGER.e(TAG, ex.getMessage(), ex);
         _integerEdit.setText("-");
      }

      // Move the cursor to the end of the text.
      int length = _integerEdit.getText().toString().length();
      _integerEdit.setSelection(length);
      // Cleared only after setText has finished, so the next minus the user types is caught again.
      _isNegating = false;
   }

   @Override
   public void onFocusChange(View v, boolean hasFocus) {
      onFocusChanged(hasFocus);

      // The special-value button is shown only while focused and when the controller has one;
      // losing focus always hides it.
      if (hasFocus && _modelController.hasSpecialValue()) {
         setUpSpecialValueButton(_modelController, _integerEdit, _specialButton);
      }
      else {
         _specialButton.setVisibility(View.GONE);
      }
   }

   @Override
   public ProcessInputReturn processInput() {
      // A special value already on display is returned as a result built here, without calling the
      // controller.
      if (hasSpecialValueDisplaying(_integerEdit.getText().toString()))
         return new ProcessInputReturn(true, false, false);
      else if (isSpecialValueSelected()) {
         // Select-all-on-focus is turned on only after a special value is chosen and turned off
         // for the other outcomes.
         _integerEdit.setSelectAllOnFocus(true);
         return _modelController.processInputSpecialValue();
      }
      else if (_integerEdit.getText().toString().equalsIgnoreCase("")) {
         _integerEdit.setSelectAllOnFocus(false);
         return _modelController.processInputBlank();
      }
      else {
         _integerEdit.setSelectAllOnFocus(false);
         return _modelController.processInput(_integerEdit.getText().toString());
      }
   }

   @Override
   public void setEnabled(boolean enabledstate) {
      super.setEnabled(enabledstate);
      _integerEdit.setEnabled(enabledstate);
      // Focusability follows the enabled state, so a disabled box cannot take focus by key or by
      // touch.
      _integerEdit.setFocusable(enabledstate);
      _integerEdit.setFocusableInTouchMode(enabledstate);
   }

@Override
public void requestShowKeyboard() {
	WidgetHelpers.showKeyboard(getContext(), _integerEdit);
}

}
