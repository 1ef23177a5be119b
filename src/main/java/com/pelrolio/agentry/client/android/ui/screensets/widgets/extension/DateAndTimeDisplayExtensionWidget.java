/*
 * Links a date-and-time display model controller to an extension class named at runtime.
 * initExtensionWithModel loads that class by reflection, creates it through its no-argument
 * constructor and initializes it with this object as its model. Both update and getValue read the
 * controller's GregorianCalendar at call time, and update also pushes it to the extension. update
 * requires a successful init.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.DateAndTimeDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.DateAndTimeDisplayModel;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeAndDateDisplayWidgetModelController;

import java.util.GregorianCalendar;

public class DateAndTimeDisplayExtensionWidget extends ExtensionWidget<TimeAndDateDisplayWidgetModelController, DateAndTimeDisplayAdapter> implements DateAndTimeDisplayModel
	{
	private static final String TAG = "AgentryAndroidClient.DateAndTimeDisplayExtensionWidget";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	public DateAndTimeDisplayExtensionWidget(TimeAndDateDisplayWidgetModelController mc)
		{
		super(mc);
		}

	@Override
	public boolean initExtensionWithModel()
		{
		try
			{
			// Each lookup or instantiation failure is logged and returns false, so the extension
			// is never initialized.
			final Class<?> cls = Class.forName(_extensionClassName);
			try
				{
				_extensionObject = (DateAndTimeDisplayAdapter) cls.newInstance();
				}
			catch (InstantiationException e)
				{
				LOGGER.e(TAG, "Instance cannot be created", e);
				return false;
				}
			catch (IllegalAccessException e)
				{
				LOGGER.e(TAG, "Default constructor is not visible", e);
				return false;
				}
			}
		catch (ClassNotFoundException e)
			{
			LOGGER.e(TAG, "Extension class cannot be found", e);
			return false;
			}

		// Reached only after instantiation succeeded; passing this lets the extension pull the
		// value through getValue.
		_extensionObject.initialize(this, getContext());
		return true;
		}

	@Override
	public void update()
		{
		// The value is read fresh on each call and not cached here.
		_extensionObject.valueChanged(_modelController.getTimeAndDate());
		}

	// DateAndTimeDisplayModel implementation
	@Override
	public GregorianCalendar getValue()
		{
		return _modelController.getTimeAndDate();
		}
	}
