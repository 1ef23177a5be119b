/*
 * Passes a signature capture widget's display text, capture-window settings and captured image
 * between the screen and its native peer. The string and size getters read settings from native
 * code. processInput hands the captured image bytes, the image and original dimensions, and the
 * encoding format to native code. Every public method brackets its native call with
 * beginNativeMethodCall and endNativeMethodCall in a finally block. When the native object is
 * invalid, each returns an empty string, zero or an all-false ProcessInputReturn.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.SignatureEncodeFormat;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * Defines the required interface for the SignatureCaptureWidget class. 
 * 
 */
public class SignatureCaptureWidgetInterop extends WidgetInterop<WidgetView>
    implements SignatureCaptureWidgetModelController
{
	/************************************************************************
	 * Constructors/Destructors
	 ************************************************************************/
	protected SignatureCaptureWidgetInterop(DetailScreenBaseInterop oScreen, Class<? extends WidgetView> oWidgetViewClass)
	{
		// This constructor is protected, unlike the package-private constructors of the other
		// widget classes here, so subclasses outside this package can call it.
		super(oScreen, oWidgetViewClass);
	}
	
	/************************************************************************
	 * Native Methods
	 ************************************************************************/
	private final native String valueAsStringForDisplay(long objJNI);
	private final native String captureWindowTitle(long objJNI);
	private final native int signatureWindowMaxWidth(long objJNI);
	private final native int signatureWindowMaxHeight(long objJNI);
	private final native String signatureTimeStamp(long objJNI);
	private final native String signatureTextStamp(long objJNI);
	private native ProcessInputReturn processInput(byte[] vImageData, int iImageWidth, int iImageHeight, int iOriginalWidth, int iOriginalHeight, SignatureEncodeFormat EncodingFormat, long objJNI);
	private native String clearButtonText(long objJNI);
	
	@Override
	public String valueAsStringForDisplay()
	{
		String sDisplayString = "";
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return "";
			sDisplayString = valueAsStringForDisplay(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return sDisplayString;
	}

	@Override
	public String captureWindowTitle() 
	{
		String Result = "";
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return "";
			Result = captureWindowTitle(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public int signatureWindowMaxWidth()
	{
		// Zero is the width returned for an invalid object; a native value is passed through
		// without bounds checks.
		int Result = 0;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return 0;
			Result = signatureWindowMaxWidth(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public int signatureWindowMaxHeight()
	{
		int Result = 0;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return 0;
			Result = signatureWindowMaxHeight(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public String signatureTimestamp()
	{
		String Result = "";
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return "";
			// The native method is signatureTimeStamp with a capital S, while the public wrapper
			// is signatureTimestamp, so the two names are distinct rather than overloads.
			Result = signatureTimeStamp(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public String signatureTextStamp()
	{
		String Result = "";
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return "";
			Result = signatureTextStamp(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public ProcessInputReturn processInput(byte[] vImageData, int iImageWidth, int iImageHeight, 
			int iOriginalWidth, int iOriginalHeight, SignatureEncodeFormat EncodingFormat)
	{
		// Neither the array nor the dimensions are checked here before the native call, and the
		// handle goes last, after the encoding format.
		ProcessInputReturn Result = new ProcessInputReturn(false, false, false);
		try
		{
			beginNativeMethodCall();
			// When the native object is invalid, the image data is never read and the all-false
			// default is returned.
			if (!isNativeObjectValid()) return Result;
			Result = processInput(vImageData, iImageWidth, iImageHeight, iOriginalWidth, iOriginalHeight, EncodingFormat, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public String clearButtonText() 
	{
		// An empty label is returned when the native object is invalid.
		String Result = "";
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return "";
			Result = clearButtonText(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}
}
