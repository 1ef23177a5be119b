/*
 * Edits a location through an adapter class named at run time. initExtensionWithModel loads and
 * constructs the adapter and registers this widget as its model. After that, update pushes the
 * controller's current location and getValue returns it on request. processInput passes a location
 * chosen in the adapter to the controller for acceptance.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.LocationEditAdapter;
import com.sap.mobile.platform.client.openui.models.LocationEditModel;
import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.LocationEditWidgetModelController;

/**
 * Implements an extension widget backed by a {@link LocationEditAdapter}
 * 
 */
public class LocationEditExtensionWidget extends
        ExtensionWidget<LocationEditWidgetModelController, LocationEditAdapter> implements LocationEditModel {
    /**
     * The tag to use for log entries
     */
    private static final String TAG = "AgentryAndroidClient.LocationEditExtensionWidget";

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
    public LocationEditExtensionWidget(LocationEditWidgetModelController controller) {
        super(controller);
    }

    @Override
    public boolean initExtensionWithModel() {
        try {
            // Each caught failure is logged with its cause and yields false, so the adapter is not
            // initialized in that call.
            Class<?> clzz = Class.forName(_extensionClassName);
            try {
                // The loaded class needs a reachable no-argument constructor and must implement
                // LocationEditAdapter for the cast to succeed.
                _extensionObject = (LocationEditAdapter) clzz.newInstance();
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
        // Uses value(), the same accessor as getValue, so pushes and pulls agree.
        _extensionObject.valueChanged(_modelController.value());
    }

    @Override
    public AgentryLocation getValue() {
        return _modelController.value();
    }

    @Override
    public ProcessInputReturn processInput(final AgentryLocation location) {
        // The controller's verdict, a ProcessInputReturn, is returned to the adapter as is.
        return _modelController.processInput(location);
    }
}
