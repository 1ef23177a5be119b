/*
 * Connects an external-data edit field to an adapter class whose name is known only at run time.
 * initExtensionWithModel loads and builds the adapter and registers this widget as its model.
 * After that, update pushes the controller's display string to the adapter, the adapter reads it
 * back through getFilePath, and it submits edits through processInput.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.ExternalDataEditAdapter;
import com.sap.mobile.platform.client.openui.models.ExternalDataEditModel;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ExternalDataWidgetModelController;

/**
 * Implements an extension widget backed by a {@link ExternalDataEditAdapter}
 * 
 */
public class ExternalDataEditExtensionWidget extends
		ExtensionWidget<ExternalDataWidgetModelController, ExternalDataEditAdapter> implements ExternalDataEditModel {
	/**
	 * The tag to use for log entries
	 */
	private static final String TAG = "AgentryAndroidClient.ExternalDataEditExtensionWidget";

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
	public ExternalDataEditExtensionWidget(ExternalDataWidgetModelController controller) {
		super(controller);
	}

	@Override
	public boolean initExtensionWithModel() {
		try {
			// A missing class is logged and reported as false, so the caller can tell that setup
			// failed without an exception.
			Class<?> clzz = Class.forName(_extensionClassName);
			try {
				// Class.newInstance needs a no-argument constructor that this code can reach. The
				// cast throws an uncaught ClassCastException if the class is not an
				// ExternalDataEditAdapter.
				_extensionObject = (ExternalDataEditAdapter) clzz.newInstance();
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
		// Runs only after a successful instantiation. Passing this lets the adapter call the model
		// methods below.
		_extensionObject.initialize(this, this.getContext());
		return true;
	}

	@Override
	public void update() {
		_extensionObject.valueChanged(_modelController.valueAsStringForDisplay());
	}

	@Override
	public String getFilePath() {
		// The path is the controller's display string, the same text that update sends.
		return _modelController.valueAsStringForDisplay();
	}

	@Override
	public ProcessInputReturn processInput(String value) {
		return _modelController.processInput(value);
	}
}
