/*
 * Connects a boolean edit model controller to an extension class named at runtime.
 * initExtensionWithModel loads that class by reflection and initializes it with this object as its
 * model. update pushes the controller's value to the extension, and edits made by the extension
 * come back through processInput to the controller. update depends on init having succeeded.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import android.util.Log;

import com.sap.mobile.platform.client.openui.adapters.BooleanEditAdapter;
import com.sap.mobile.platform.client.openui.models.BooleanEditModel;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.widgets.BooleanEditWidgetModelController;

public class BooleanEditExtensionWidget extends ExtensionWidget<BooleanEditWidgetModelController, BooleanEditAdapter> implements BooleanEditModel
	{

	static final String TAG = "AgentryAndroidClient.BooleanEditExtensionWidget";

	public BooleanEditExtensionWidget(BooleanEditWidgetModelController mc)
		{
		super(mc);
		}

	@Override
	public boolean initExtensionWithModel()
		{
		try
			{
			// Each lookup or instantiation failure is logged and returns false, and initialize is
			// then never called.
			final Class<?> cls = Class.forName(_extensionClassName);
			try
				{
				_extensionObject = (BooleanEditAdapter) cls.newInstance();
				}
			catch (InstantiationException e)
				{
				Log.e(TAG, "Instance cannot be created", e);
				return false;
				}
			catch (IllegalAccessException e)
				{
				Log.e(TAG, "Default constructor is not visible", e);
				return false;
				}
			}
		catch (ClassNotFoundException e)
			{
			Log.e(TAG, "Extension class cannot be found", e);
			return false;
			}

		// Passing this as the model lets the extension both read the value and submit edits.
		_extensionObject.initialize(this, getContext());
		return true;
		}

	@Override
	public void update()
		{
		_extensionObject.valueChanged(_modelController.value());
		}

	// BooleanEditModel implementation
	@Override
	public boolean getValue()
		{
		return _modelController.value();
		}

	@Override
	public ProcessInputReturn processInput(boolean value)
		{
		// The controller's result goes back to the extension unchanged.
		return _modelController.processInput(value);
		}

	}
