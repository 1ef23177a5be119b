/*
 * Edits a time value through an adapter class named at run time. initExtensionWithModel loads,
 * constructs and initializes the adapter with this widget as its model. update pushes the
 * controller's time, getValue returns it on request, and processInput forwards a time picked in
 * the adapter to the controller.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.TimeEditAdapter;
import com.sap.mobile.platform.client.openui.models.TimeEditModel;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeEditWidgetModelController;

import java.util.GregorianCalendar;

/**
 * Implements an extension widget backed by a {@link TimeEditAdapter}
 * 
 */
public class TimeEditExtensionWidget extends
        ExtensionWidget<TimeEditWidgetModelController, TimeEditAdapter> implements TimeEditModel {
    /**
     * The tag to use for log entries
     */
    private static final String TAG = "AgentryAndroidClient.TimeEditExtensionWidget";

    /**
     * The log writer
     */
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * Sets the model controller that is driving the widget
     * 
     * @param controller
     *            The model controller
     */
    public TimeEditExtensionWidget(TimeEditWidgetModelController controller) {
        super(controller);
    }

    @Override
    public boolean initExtensionWithModel() {
        try {
            // Each of the three caught failures is logged with its exception and turned into
            // false.
            Class<?> clzz = Class.forName(_extensionClassName);
            try {
                // Needs a reachable no-argument constructor and a class implementing
                // TimeEditAdapter for the cast to succeed.
                _extensionObject = (TimeEditAdapter) clzz.newInstance();
            } catch (InstantiationException e) {
                LOGGER.e(TAG, "Instance cannot be created", e);
                return false;
            } catch (IllegalAccessException e) {
                LOGGER.e(TAG, "Default constructor is not visible", e);
                return false;
            }
        } catch (ClassNotFoundException e) {
            LOGGER.e(TAG, "Extension class cannot be found", e);
            return false;
        }
        _extensionObject.initialize(this, this.getContext());
        return true;
    }

    @Override
    public void update() {
        // Must run after initExtensionWithModel has returned true, since it calls the adapter
        // created there.
        _extensionObject.valueChanged(_modelController.getTime());
    }

    @Override
    public GregorianCalendar getValue() {
        return _modelController.getTime();
    }

    @Override
    public ProcessInputReturn processInput(final GregorianCalendar time) {
        // The controller judges the time, and its ProcessInputReturn is returned to the adapter
        // unchanged.
        return _modelController.processInput(time);
    }
}
