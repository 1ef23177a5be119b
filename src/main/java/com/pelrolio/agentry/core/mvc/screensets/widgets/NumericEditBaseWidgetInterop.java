/*
 * Gives numeric edit widgets two shared native queries: whether to show a negate button, and how
 * to handle blank input. Each is bracketed by beginNativeMethodCall and endNativeMethodCall and
 * skipped when the native object is invalid. The class is abstract, so concrete numeric widgets
 * extend it and inherit both wrappers.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * Defines the required interface for a Numeric Edit Base Widget class.
 * 
 */
public abstract class NumericEditBaseWidgetInterop extends WidgetInterop<WidgetView>
	implements NumericEditBaseModelController
{
	
	/************************************************************************
	 * Constructors/Destructors
	 ************************************************************************/
	NumericEditBaseWidgetInterop(DetailScreenBaseInterop oScreen, Class<? extends WidgetView> oWidgetViewClass)
	{
		super(oScreen, oWidgetViewClass);
	}

	/************************************************************************
	 * Native Methods
	 ************************************************************************/
	private native boolean showNegateButton(long objJNI);
	private native ProcessInputReturn processInputBlank(long objJNI);
	
	@Override
	public boolean showNegateButton()
	{
		boolean bres = false;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return false;
			bres = showNegateButton(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return bres;
	}
	

	@Override
	public ProcessInputReturn processInputBlank()
	{
		// A new ProcessInputReturn with all three flags false is the result when the native object
		// is invalid; otherwise native code decides how a blank entry is handled.
		ProcessInputReturn Result = new ProcessInputReturn(false, false, false);
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return Result;
			Result = processInputBlank(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}
}
