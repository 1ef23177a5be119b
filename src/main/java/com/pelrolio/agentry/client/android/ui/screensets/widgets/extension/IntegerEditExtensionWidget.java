/*
 * Edits an integer field through an adapter class named at run time. After initExtensionWithModel
 * has built the adapter and registered this widget as its model, the adapter reads the current
 * value and the minimum and maximum bounds from the controller. It submits typed values through
 * processIntegerInput, and update pushes the controller's value back to the adapter.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.IntegerEditAdapter;
import com.sap.mobile.platform.client.openui.models.IntegerEditModel;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.IntegerEditWidgetModelController;

/**
 * Implements an extension widget backed by a {@link IntegerEditAdapter}
 * 
 */
public class IntegerEditExtensionWidget extends
        ExtensionWidget<IntegerEditWidgetModelController, IntegerEditAdapter> implements IntegerEditModel {
    /**
     * The tag to use for log entries
     */
    private static final String TAG = "AgentryAndroidClient.IntegerEditExtensionWidget";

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
    public IntegerEditExtensionWidget(IntegerEditWidgetModelController controller) {
        super(controller);
    }

    @Override
    public boolean initExtensionWithModel() {
        try {
            // Failures to load or construct the class are logged and answered with false instead
            // of being rethrown.
            Class<?> clzz = Class.forName(_extensionClassName);
            try {
                _extensionObject = (IntegerEditAdapter) clzz.newInstance();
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
        // Reached only after the adapter was created. This widget is the model object whose
        // methods below answer the adapter's calls.
        _extensionObject.initialize(this, this.getContext());
        return true;
    }

    @Override
    public void update() {
        // update and getValue read the same controller value, so a pushed value matches a later
        // pull.
        _extensionObject.valueChanged(_modelController.getValue());
    }

    @Override
    public int getMaximumValue() {
        return _modelController.maxValue();
    }

    @Override
    public int getMinimumValue() {
        return _modelController.minValue();
    }

    @Override
    public ProcessInputReturn processIntegerInput(int value) {
        // The controller decides whether the value is accepted, and its ProcessInputReturn is
        // handed back to the adapter unchanged.
        return _modelController.processIntegerInput(value);
    }

    @Override
    public int getValue() {
        return _modelController.getValue();
    }
}
