/*
 * Shows a date field as a pop-up button. A click on an enabled widget opens a date-only spinner
 * dialog seeded from the controller's date, and the dialog reports back through dateSet or
 * dateCancelled on this widget. A chosen date goes to the controller's processInput, a clear goes
 * to processInputSpecialValue, and update runs after either. The title, done and cancel labels are
 * read from the controller once, in the constructor.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DateEditWidgetModelController;

import java.util.GregorianCalendar;

/**
 * The widget for a date edit field controller
 */
public class DateEditWidget extends Widget<DateEditWidgetModelController> implements View.OnClickListener,
        WidgetHelpers.DateSet {

    static final String TAG = "DateEditWidget";
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    Button _btnView;
    /**
     * The dialog from the latest click; it is kept so that a second click while it is open does
     * nothing.
     */
    WidgetHelpers.TimeAndDateSpinnerControl _control;
    private final CharSequence _dateButtonText;
    private final CharSequence _doneButtonText;
    private final CharSequence _cancelButtonText;

    /**
     * This constructor is used to create a widget for the specified interop controller.
     * 
     * @param interop the modelController
     */
    public DateEditWidget(DateEditWidgetModelController interop) {
        super(interop);
        _dateButtonText = _modelController.dateButtonText();
        _doneButtonText = _modelController.doneButtonText();
        _cancelButtonText = _modelController.cancelButtonText();
    }

    @Override
    protected View createContentView() {
        View buttonLayout = inflateContentView(R.layout.pop_up_button_layout);
        _btnView = (Button) buttonLayout.findViewById(R.id.pop_up_button);
        _btnView.setOnClickListener(this);
        return buttonLayout;
    }

    public void dateCancelled() {
    }

    public void dateSet(GregorianCalendar gcNewValueAsDate, boolean wasCleared) {

        // A clear takes precedence over any date passed with it, and update is called even when
        // neither branch runs.
        if (wasCleared) {
            _modelController.processInputSpecialValue();
        } else if (gcNewValueAsDate != null) {
            _modelController.processInput(gcNewValueAsDate);
        }
        update();
    }

    @Override
    protected TextView[] getContentTextViews() {
        return new TextView[] {
            _btnView
        };
    }

    public void onClick(View v) {

        if (_enabled) {
            forceAgentryFocus();

            GregorianCalendar gc = _modelController.getDate();
            // No dialog is opened while the controller has no date.
            if (null != gc) {
                if (null != _control) {
                    if (_control.isShowing()) {
                        LOGGER.i(TAG, "Already showing");
                        return;
                    }

                    // A dialog that is no longer showing is dismissed before a new one replaces
                    // it.
                    _control.dismiss();
                }

                gc = WidgetHelpers.DateUtils.checkGregorianCalendarForDefault(gc);

                View parent = getView();
                Context context = parent.getContext();
                _control = new WidgetHelpers.TimeAndDateSpinnerControl(context,
                        WidgetHelpers.TimeAndDateSpinnerControl.FORMAT.FORMAT_DATEONLY, this);
                // Each label is applied only when the controller supplied one, and is left unset
                // otherwise.
                if (_dateButtonText != null) {
                    _control.setTitle(_dateButtonText);
                }
                if (_doneButtonText != null) {
                    _control.setDoneButtonText(_doneButtonText);
                }
                if (_cancelButtonText != null) {
                    _control.setCancelButtonText(_cancelButtonText);
                }
                _control.setInitialTime(gc);
                // The special-value button, with its label and value, is added only when the
                // controller has a special value.
                if (_modelController.hasSpecialValue()) {
                    _control.setSpecialValue(_modelController.getSpecialValueButtonLabel(),
                        _modelController.getSpecialValue());
                }
                _control.show();
            }
        }
    }

    @Override
    public void performClickActions() {
        // A programmatic click goes through the button's own listener, so it reaches onClick,
        // which checks _enabled again.
        if (_enabled) {
            _btnView.performClick();
        }
    }

    @Override
    public void setEnabled(boolean enabledstate) {
        super.setEnabled(enabledstate);

        _btnView.setEnabled(enabledstate);
    }
}
