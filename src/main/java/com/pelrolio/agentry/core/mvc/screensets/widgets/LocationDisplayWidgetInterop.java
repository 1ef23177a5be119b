/*
 * Reads the location shown by a location display widget from its native peer. The call is
 * bracketed by beginNativeMethodCall and endNativeMethodCall and is skipped when the native object
 * is invalid.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * Defines the required interface for the LocationDisplayWidget class. 
 * 
 */
public class LocationDisplayWidgetInterop extends WidgetInterop<WidgetView>
	implements LocationDisplayWidgetModelController
{

	/************************************************************************
	 * Constructors/Destructors
	 ************************************************************************/
	LocationDisplayWidgetInterop(DetailScreenBaseInterop oScreen, Class<? extends WidgetView> oWidgetViewClass)
	{
		super(oScreen, oWidgetViewClass);
	}
	
	/************************************************************************
	 * Native Methods
	 ************************************************************************/
	private native AgentryLocation value(long objJNI);
	
	@Override
	public AgentryLocation getValue()
	{
		// A new default AgentryLocation is built on every call, even when the native value then
		// replaces it, so an invalid object yields a fresh instance rather than a shared one.
		AgentryLocation alResult = new AgentryLocation(false, 0.0, 0.0, 0, 0.0);
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return alResult;
			alResult = value(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return alResult;
	}
}
