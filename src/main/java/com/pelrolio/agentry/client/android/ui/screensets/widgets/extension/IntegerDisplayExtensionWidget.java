/*
 * Shows an integer field through an adapter class named at run time. initExtensionWithModel loads
 * that class by name, creates it with its no-argument constructor and registers this widget as its
 * model. update then pushes the controller's integer to the adapter, which can also read it back
 * through getValue.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.IntegerDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.IntegerDisplayModel;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.IntegerDisplayWidgetModelController;

/**
 * Implements an extension widget backed by a {@link IntegerDisplayAdapter}
 * 
 */
public class IntegerDisplayExtensionWidget extends
        ExtensionWidget<IntegerDisplayWidgetModelController, IntegerDisplayAdapter> implements IntegerDisplayModel {
    /**
     * The tag to use for log entries
     */
    private static final String TAG = "AgentryAndroidClient.IntegerDisplayExtensionWidget";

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
    public IntegerDisplayExtensionWidget(IntegerDisplayWidgetModelController controller) {
        super(controller);
    }

    @Override
    public boolean initExtensionWithModel() {
        try {
            // Each of the three checked failures is logged under TAG and yields false, without
            // calling initialize.
            Class<?> clzz = Class.forName(_extensionClassName);
            try {
                // A class that does not implement IntegerDisplayAdapter makes this cast throw
                // ClassCastException, which none of these catch blocks handle.
                _extensionObject = (IntegerDisplayAdapter) clzz.newInstance();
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
        // Relies on _extensionObject already being set, which in this class only a successful
        // initExtensionWithModel does.
        _extensionObject.valueChanged(_modelController.getValue());
    }

    @Override
    public int getValue() {
        return _modelController.getValue();
    }
}
