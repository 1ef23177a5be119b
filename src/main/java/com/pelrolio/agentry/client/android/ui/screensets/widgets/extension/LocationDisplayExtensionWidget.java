/*
 * Shows a location value through an adapter class named at run time. initExtensionWithModel
 * resolves the class, constructs it and calls initialize with this widget and its context. update
 * sends the controller's AgentryLocation to the adapter, and getValue serves the same location
 * when the adapter asks.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.LocationDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.LocationDisplayModel;
import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.LocationDisplayWidgetModelController;

/**
 * Implements an extension widget backed by a {@link LocationDisplayAdapter}
 * 
 */
public class LocationDisplayExtensionWidget extends
        ExtensionWidget<LocationDisplayWidgetModelController, LocationDisplayAdapter> implements LocationDisplayModel {
    /**
     * The tag to use for log entries
     */
    private static final String TAG = "AgentryAndroidClient.LocationDisplayExtensionWidget";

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
    public LocationDisplayExtensionWidget(LocationDisplayWidgetModelController controller) {
        super(controller);
    }

    @Override
    public boolean initExtensionWithModel() {
        try {
            // Class.forName throws ClassNotFoundException for an unknown name, which the outer
            // catch turns into a logged false.
            Class<?> clzz = Class.forName(_extensionClassName);
            try {
                // InstantiationException covers abstract classes, interfaces and classes without a
                // no-argument constructor. IllegalAccessException covers a constructor this code
                // cannot reach.
                _extensionObject = (LocationDisplayAdapter) clzz.newInstance();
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
        // Reached only when the adapter was created. This widget serves as the adapter's model.
        _extensionObject.initialize(this, this.getContext());
        return true;
    }

    @Override
    public void update() {
        // update and getValue both ask the controller, so each reflects its current location.
        _extensionObject.valueChanged(_modelController.getValue());
    }

    @Override
    public AgentryLocation getValue() {
        return _modelController.getValue();
    }
}
