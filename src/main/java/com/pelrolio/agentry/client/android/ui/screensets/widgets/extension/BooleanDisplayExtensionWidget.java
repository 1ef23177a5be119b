/*
 * Bridges a boolean display model controller to an extension class named at runtime.
 * initExtensionWithModel loads and instantiates that class by reflection, then initializes it with
 * this object as its model. After that, update pushes the controller's current value to it. update
 * uses the extension object that init sets, so init must have succeeded first.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import android.util.Log;

import com.sap.mobile.platform.client.openui.adapters.BooleanDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.BooleanDisplayModel;
import com.pelrolio.agentry.core.mvc.screensets.widgets.BooleanDisplayWidgetModelController;

public class BooleanDisplayExtensionWidget extends ExtensionWidget<BooleanDisplayWidgetModelController, BooleanDisplayAdapter> implements BooleanDisplayModel
	{
	static final String TAG = "AgentryAndroidClient.BooleanDisplayExtensionWidget";

	public BooleanDisplayExtensionWidget(BooleanDisplayWidgetModelController mc)
		{
		super(mc);
		}

	@Override
	public boolean getValue()
		{
		return _modelController.value();
		}

	@Override
	public boolean initExtensionWithModel()
		{
		try
			{
			// Each failure (class not found, not instantiable, constructor not accessible) is
			// logged and returns false before initialize is called.
			final Class<?> cls = Class.forName(_extensionClassName);
			try
				{
				_extensionObject = (BooleanDisplayAdapter) cls.newInstance();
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

		// Passing this as the model lets the extension read the value back through getValue.
		_extensionObject.initialize(this, getContext());
		return true;
		}

	@Override
	public void update()
		{
		_extensionObject.valueChanged(_modelController.value());
		}
	}
