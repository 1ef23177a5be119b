/*
 * Shows a time-only field as a pop-up button and edits it in a TimeAndDateSpinnerControl limited
 * to hour, minute and second. A tap builds a new control from the model's texts and current time.
 * The control reports back through dateSet or dateCancelled. dateSet stores either the picked time
 * or the model's special value, then calls update.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeEditWidgetModelController;

import java.util.GregorianCalendar;

/**
 * The widget for a time edit field controller: a button showing the time, opening the time slider.
 */
public class TimeEditWidget extends Widget<TimeEditWidgetModelController> implements View.OnClickListener,
        WidgetHelpers.DateSet {
    Button _btnView;
    /**
     * The most recent control, checked in onClick so that only one is open at a time.
     */
    WidgetHelpers.TimeAndDateSpinnerControl _control;

    public TimeEditWidget(TimeEditWidgetModelController interop) {
        super(interop);
    }

    @Override
    protected View createContentView() {
        View buttonLayout = inflateContentView(R.layout.pop_up_button_layout);
        _btnView = (Button) buttonLayout.findViewById(R.id.pop_up_button);
        _btnView.setOnClickListener(this);
        return buttonLayout;
    }

    /**
     * Nothing changes on cancel; the model keeps its earlier time.
     */
    public void dateCancelled() {
    }

    public void dateSet(GregorianCalendar time, boolean wasSpecialValue) {
        // When the special-value button was used, the time argument is not passed on.
        if (wasSpecialValue) {
            _modelController.processInputSpecialValue();
        } else {
            _modelController.processInput(time);
        }
        update();
    }

    @Override
    protected TextView[] getContentTextViews() {
        return new TextView[] { _btnView };
    }

    public void onClick(View v) {
        if (_enabled && (_control == null || !_control.isShowing())) {
            forceAgentryFocus();
            // Unlike the date-and-time widget, the title is the time button text and no date
            // button text is set, matching a format that has no date part.
            _control = new WidgetHelpers.TimeAndDateSpinnerControl(getContext(),
                    WidgetHelpers.TimeAndDateSpinnerControl.FORMAT.FORMAT_HOURMINSEC, this)
                    .setTitle(_modelController.timeButtonText())
                    .setDoneButtonText(_modelController.doneButtonText())
                    .setCancelButtonText(_modelController.cancelButtonText())
                    .setTimeHourText(_modelController.timeHourText())
                    .setTimeMinuteText(_modelController.timeMinuteText())
                    .setTimeSecondText(_modelController.timeSecondText())
                    .setInitialTime(WidgetHelpers.DateUtils.checkGregorianCalendarForDefault(_modelController.getTime()));
            // Offers the special-value button only when the model has a special value.
            if (_modelController.hasSpecialValue()) {
                _control.setSpecialValue(_modelController.getSpecialValueButtonLabel(), _modelController.getSpecialValue());
            }
            _control.show();
        }
    }

    @Override
    public void performClickActions() {
        // Goes through performClick so the guards in onClick still apply.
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
