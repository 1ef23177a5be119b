/*
 * Edits text through an adapter class named at run time. initExtensionWithModel loads and
 * constructs the adapter and registers this widget as its model. Through this widget the adapter
 * then reads the text, length bounds, password flag and formatting flags from the controller. It
 * sends typed text through processInput and receives new text whenever update is called.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.StringEditAdapter;
import com.sap.mobile.platform.client.openui.models.StringEditModel;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TextEditWidgetModelController;

/**
 * Implements an extension widget backed by a {@link StringEditAdapter}
 * 
 */
public class StringEditExtensionWidget extends
        ExtensionWidget<TextEditWidgetModelController, StringEditAdapter> implements StringEditModel {
    /**
     * The tag to use for log entries
     */
    private static final String TAG = "AgentryAndroidClient.StringEditExtensionWidget";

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
    public StringEditExtensionWidget(TextEditWidgetModelController controller) {
        super(controller);
    }

    @Override
    public boolean initExtensionWithModel() {
        try {
            // Load and construction failures are logged under TAG and yield false, and initialize
            // is then skipped.
            Class<?> clzz = Class.forName(_extensionClassName);
            try {
                // Needs a reachable no-argument constructor, and the class must implement
                // StringEditAdapter or the cast throws.
                _extensionObject = (StringEditAdapter) clzz.newInstance();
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
        // Pushes the display text, the same string getValue returns, so the adapter's view matches
        // later reads.
        _extensionObject.valueChanged(_modelController.getDisplayText());
    }

    @Override
    public String getValue() {
        return _modelController.getDisplayText();
    }

    @Override
    public int getMinimumLength() {
        // Minimum and maximum lengths are reported as the controller gives them, and this class
        // does not enforce them.
        return _modelController.getMinLength();
    }

    @Override
    public int getMaximumLength() {
        return _modelController.getMaxLength();
    }

    @Override
    public ProcessInputReturn processInput(String value) {
        // The controller decides whether the text is accepted, and its ProcessInputReturn goes
        // back to the adapter unchanged.
        return _modelController.processInput(value);
    }

    @Override
    public boolean isPasswordInput() {
        return _modelController.isPasswordInput();
    }

    @Override
    public boolean isWordWrapAllowed() {
        return _modelController.useWordWrap();
    }

    @Override
    public boolean isCarriageReturnAllowed() {
        return _modelController.allowCarriageReturn();
    }
}
