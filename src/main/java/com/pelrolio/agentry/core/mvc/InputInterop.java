/*
 * Adds the input-screen operations that the login and idle-timeout controllers inherit: native
 * input processing, the validation error message and caption, and reporting the screen result.
 * Each is final and follows the same pattern of begin call, validity check, native call and end
 * call in finally.
 */
package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.ScreenResult;

public abstract class InputInterop<VIEW extends View> extends ModelControllerInterop<VIEW>
													implements InputModelController
{
	private native boolean processInput( long pointerToMC );
	private native String validationErrorMessage( long pointerToMC );
	private native String validationErrorCaption( long pointerToMC );
	private native void uiComplete( long pointerToMC, ScreenResult screenResult );

	public final boolean processInput()
	{
		try
		{
			beginNativeMethodCall();
			// Reports false when the native object is gone, so callers cannot tell that case from
			// a false native result.
			if (!isNativeObjectValid()) {return false;}

			return processInput( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public final String validationErrorMessage()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return "";}

			// Empty string on an invalid native object, as does the caption getter below.
			return validationErrorMessage( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public final String validationErrorCaption()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return "";}

			return validationErrorCaption( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public final void uiComplete(ScreenResult screenResult)
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return;}

			// The screen result is dropped without error when the native object is already
			// invalid.
			uiComplete( getNativeObjectReference(), screenResult );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
}
