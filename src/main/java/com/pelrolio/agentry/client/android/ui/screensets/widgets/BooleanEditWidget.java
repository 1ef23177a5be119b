/*
 * Shows a boolean field as a check box labelled with the controller's display format, sends each
 * user toggle to the controller and copies the controller's value back in update. A flag set
 * around the check change in update keeps that change from being sent back as input. initialize
 * disables the box when the controller is read-only.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.BooleanEditWidgetModelController;

/**
 * The widget for a boolean edit field controller
 */
public class BooleanEditWidget extends Widget<BooleanEditWidgetModelController> {

    static final String TAG = "AgentryAndroidClient.BooleanEditWidget";
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    CheckBox _button;
    /**
     * True only while update sets the check state, so the listener can tell a change made from the
     * model apart from a user tap.
     */
    boolean _within;

    /**
     * This constructor is used to create a widget for the specified interop
     * controller.
     * 
     * @param interop the interop controller for this widget
     */
    public BooleanEditWidget(BooleanEditWidgetModelController interop) {
        super(interop);
    }

    @Override
    protected View createContentView() {

        _button = new CheckBox(getContext());
        _button.setText(_modelController.getDisplayFormat());

        _button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked in update fires this listener too; skipping it then stops the model's
                // own value from being processed as new input.
                if (!_within) {
                    forceAgentryFocus();
                    _modelController.processInput(isChecked);
                }
            }
        });

        LOGGER.i(TAG, "BooleanEditWidget: " + _modelController.getDisplayFormat() + " "
                + (_modelController.isReadOnly() ? "DISABLED" : "ENABLED"));

        return _button;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Read-only boxes are disabled once the base has built the views setEnabled uses.
        if (_modelController.isReadOnly())
            setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabledState) {
        super.setEnabled(enabledState);

        _button.setEnabled(enabledState);
        // Clickability is turned off together with enabled, so a disabled box ignores taps.
        _button.setClickable(enabledState);
        LOGGER.i(TAG, "BooleanEditWidget: setEnabled(" + (enabledState ? "true" : "false") + ")");
    }

    @Override
    public void update() {
        
        _within = true;

        _button.setChecked(_modelController.value());

        _within = false;
    }

}
