/*
 * Connects a location edit widget to its native peer. processInput sends a location to native code
 * as separate numbers, while value and getDilution read the stored values back. Every call is
 * bracketed by beginNativeMethodCall and endNativeMethodCall, and each returns a default when the
 * native object is invalid.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * Defines the required interface for the LocationEditWidget class. 
 * 
 */
public class LocationEditWidgetInterop extends WidgetInterop<WidgetView>
	implements LocationEditWidgetModelController
{
	
	/************************************************************************
	 * Constructors/Destructors
	 ************************************************************************/
	LocationEditWidgetInterop(DetailScreenBaseInterop oScreen, Class<? extends WidgetView> oWidgetViewClass)
	{
		super(oScreen, oWidgetViewClass);
	}
	
	/************************************************************************
	 * Native Methods
	 ************************************************************************/
	private native ProcessInputReturn processInput(long objJNI, double dLat, double dLon, int iSatCount, double dDilution);
	private native AgentryLocation value(long objJNI);
	private native double getDilution(long objJNI);

	@Override
	public ProcessInputReturn processInput(AgentryLocation alInputLoc) 
	{
		// If the native object is invalid, the method returns before reading alInputLoc, so a null
		// location yields this default rather than an exception. With a valid object, a null
		// location throws a NullPointerException, and the finally block still ends the call.
		ProcessInputReturn Result = new ProcessInputReturn(false, false, false);
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return Result;
			// Only latitude, longitude, satellite count and dilution cross into native code, in
			// that order, matching the native parameters dLat, dLon, iSatCount and dDilution.
			Result = processInput(getNativeObjectReference(), alInputLoc.getLatitude(), alInputLoc.getLongitude(), alInputLoc.getSatellites(), alInputLoc.getDilution());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public AgentryLocation value() 
	{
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

	@Override
	public double getDilution() 
	{
		double dDilution = 0.0;
    	try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return 0.0;
			dDilution = getDilution(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return dDilution;
	}
}
