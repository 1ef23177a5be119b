/*
 * Shows a label through an adapter class named at run time, using the generic widget controller.
 * initExtensionWithModel loads and constructs the adapter and registers this widget as its model.
 * update pushes the controller's display text, and getValue returns that same text.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.LabelDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.LabelDisplayModel;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;

/**
 * Implements an extension widget backed by a {@link LabelDisplayAdapter}
 * 
 */
public class LabelDisplayExtensionWidget extends
		ExtensionWidget<WidgetModelController, LabelDisplayAdapter> implements LabelDisplayModel {
	/**
	 * The tag to use for log entries
	 */
	private static final String TAG = "AgentryAndroidClient.LabelDisplayExtensionWidget";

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
	public LabelDisplayExtensionWidget(WidgetModelController controller) {
		super(controller);
	}

	@Override
	public boolean initExtensionWithModel() {
		try {
			// On any of the three caught failures the method logs and returns false before
			// initialize is reached.
			Class<?> clzz = Class.forName(_extensionClassName);
			try {
				// Needs a reachable no-argument constructor, and the cast requires the class to
				// implement LabelDisplayAdapter.
				_extensionObject = (LabelDisplayAdapter) clzz.newInstance();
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
		// Must follow a successful initExtensionWithModel, since it calls the adapter that method
		// creates.
		_extensionObject.valueChanged(_modelController.getDisplayText());
	}

	@Override
	public String getValue() {
		return _modelController.getDisplayText();
	}
}
