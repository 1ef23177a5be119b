/*
 * Shows a time value through an adapter class named at run time. initExtensionWithModel loads the
 * class, constructs it and calls initialize with this widget and its context. update then sends
 * the controller's time as a GregorianCalendar, and getValue returns the controller's time when
 * the adapter asks.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.TimeDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.TimeDisplayModel;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeDisplayWidgetModelController;

import java.util.GregorianCalendar;

/**
 * Implements an extension widget backed by a {@link TimeDisplayAdapter}
 * 
 */
public class TimeDisplayExtensionWidget extends
        ExtensionWidget<TimeDisplayWidgetModelController, TimeDisplayAdapter> implements TimeDisplayModel {
    /**
     * The tag to use for log entries
     */
    private static final String TAG = "AgentryAndroidClient.TimeDisplayExtensionWidget";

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
    public TimeDisplayExtensionWidget(TimeDisplayWidgetModelController controller) {
        super(controller);
    }

    @Override
    public boolean initExtensionWithModel() {
        try {
            // A name that matches no class ends setup with a logged false.
            Class<?> clzz = Class.forName(_extensionClassName);
            try {
                // Construction needs a reachable no-argument constructor. A class that is not a
                // TimeDisplayAdapter fails the cast with an uncaught ClassCastException.
                _extensionObject = (TimeDisplayAdapter) clzz.newInstance();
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
        // Only a created adapter is initialized, and this widget is its model.
        _extensionObject.initialize(this, this.getContext());
        return true;
    }

    @Override
    public void update() {
        // Relies on the adapter set by a successful initExtensionWithModel.
        _extensionObject.valueChanged(_modelController.getTime());
    }

    @Override
    public GregorianCalendar getValue() {
        return _modelController.getTime();
    }
}
