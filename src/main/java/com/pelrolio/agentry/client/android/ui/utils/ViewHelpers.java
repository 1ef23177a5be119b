/*
 * Wires up Android views in three ways: showing or hiding a child by id, capping a numeric
 * EditText at a maximum, and attaching minus and plus buttons that step that number through a
 * range. The by-id overload of configureMinusPlusEditControlSet looks up the three views and hands
 * them to the view overload. The view overload installs the text cap first and then the two click
 * listeners. Both buttons and the watcher act on the same EditText, and each button's setText
 * passes through the watcher.
 */
package com.pelrolio.agentry.client.android.ui.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

/**
 * Helper methods for views.
 */
public final class ViewHelpers
{

    static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    private ViewHelpers()
    {
    }

    public static void setChildVisibilityById(View parentView, int childId, int newVisibility)
    {
        // Does nothing when the parent is null or holds no view with that id.
        if (parentView != null)
        {
            View childView = parentView.findViewById(childId);
            if (childView != null)
            {
                childView.setVisibility(newVisibility);
            }
        }
    }

    public static class EditTextUtils
    {

        /**
         * Only the upper bound is enforced while typing, and empty or non-numeric text is left as
         * it is.
         */
        public static void configureNumberTogglerEditTextMaxValue(final EditText editText, final int maxValue)
        {
            editText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s)
                {
                    try
                    {
                        int val = Integer.parseInt(s.toString());
                        if (val > maxValue)
                        {
                            int cursorPos = editText.getSelectionStart();
                            val = maxValue;
                            // Replacing the text fires afterTextChanged again, but the value now
                            // equals maxValue, so no further change follows.
                            editText.setText(Integer.toString(val));
                            // Puts the cursor back at the position it had before setText, or at
                            // the end when the new text is shorter.
                            editText.setSelection(Math.min(cursorPos, editText.length()));
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                    	// ignore non-numeric text
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });
        }
    }

    public static class ViewCombinationUtils
    {
        /**
         * Get the set of views specified by the ids and call
         * configureMinusPlusEditControlSet
         * 
         * @param parentView
         * @param minusButtonId
         * @param editTextId
         * @param plusButtonId
         * @param minValue
         * @param maxValue
         */
        public static void configureMinusPlusEditControlSet(View parentView,
															int minusButtonId, int editTextId, int plusButtonId,
															final int minValue, final int maxValue)
        {
            // findViewById yields null for ids not in the layout, and the other overload checks
            // for that.
            Button plusButton = (Button) parentView.findViewById(plusButtonId);
            Button minusButton = (Button) parentView.findViewById(minusButtonId);
            EditText et = (EditText) parentView.findViewById(editTextId);

            configureMinusPlusEditControlSet(minusButton, et, plusButton,
											 minValue, maxValue);
        }

        public static void configureMinusPlusEditControlSet(Button minusButton,
															EditText editText, Button plusButton,
															final int minValue, final int maxValue)
        {
            // Checks editText, then the minus button, then the plus button. Only the first missing
            // view is logged, and nothing is attached.
            if (editText == null)
            {
                LOGGER.w("(editText == null)", "");
            }
            else if (minusButton == null)
            {
                LOGGER.w("(minusButton == null)", "!");
            }
            else if (plusButton == null)
            {
                LOGGER.w("(plusButton == null)", "!");
            }
            else
            {
                EditTextUtils.configureNumberTogglerEditTextMaxValue(editText, maxValue);

                // Add listeners to the plus and minus buttons to change the
                // quantity EditText value, wrapping around when necessary.
                final EditText editText_f = editText;
                minusButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Empty or non-numeric text makes a click do nothing.
                        try
                        {
                            int etVal = Integer.parseInt(editText_f.getText().toString());
                            // With min 1 and max 10, a value of 1 steps to 0, which is below the
                            // minimum, so it wraps to 10. Any typed value below min also wraps to
                            // max.
                            if (--etVal < minValue)
                            {
                                // wrap around
                                etVal = maxValue;
                            }
                            // The new value is at most maxValue, so the max-value watcher leaves
                            // it unchanged.
                            editText_f.setText(Integer.toString(etVal));
                        }
                        catch (NumberFormatException ex)
                        {
                            // ignore; EditText value should be a valid value
                        }
                    }
                });
                plusButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            int etVal = Integer.parseInt(editText_f.getText().toString());
                            // With min 1 and max 10, a value of 10 steps to 11 and wraps to 1. A
                            // typed value below min just steps up by one, so -5 becomes -4.
                            if (++etVal > maxValue)
                            {
                                // wrap around
                                etVal = minValue;
                            }
                            editText_f.setText(Integer.toString(etVal));
                        }
                        catch (NumberFormatException ex)
                        {
                            // ignore; EditText value should be a valid value
                        }
                    }
                });
            }
        }

    }
}
