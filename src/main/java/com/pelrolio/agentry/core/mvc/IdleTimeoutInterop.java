/*
 * Backs an idle-timeout screen whose password, labels, hint texts, user ID case, login image and
 * exit action all live on a native object. createUI hands this instance to the client UI manager
 * singleton to build the screen. Input processing, validation messages and completion come from
 * InputInterop, and the view is typed as IdleTimeoutView through its generic parameter. Each
 * accessor brackets its native call with beginNativeMethodCall and endNativeMethodCall in a
 * finally block. Once the native object is invalid it returns a fallback instead, usually an empty
 * string.
 */
package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.UserNameCase;

public class IdleTimeoutInterop extends InputInterop<IdleTimeoutView> implements IdleTimeoutModelController
{
	/**
	 * Forwards an exit press to the native object; nothing happens when the object is no longer
	 * valid.
	 */
	@Override
	public void onExitPressed() 
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return; }
			onExitPressed( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}
	
	public void createUI()
	{
		// Touches no native state, so it needs no begin/end bracket or validity check.
		ClientUIManagerInterop.getInstance().createIdleTimeoutUI(this);
	}
	
	@Override
	public String getPassword() 
	{
		try
		{
			beginNativeMethodCall();
			// An empty string, not null, when the native object is gone.
			if (!isNativeObjectValid()) {return "";}

			return password( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public void setPassword(String password) 
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return;}

			// The native setter takes the value first and the object reference second; the end
			// call in finally still runs if it throws.
			password(password, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getOkButtonText()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return ""; }
			
			return okButtonText( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getExitButtonText()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return ""; }
			
			return exitButtonText( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getUserIDLabelText()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return "";}

			return userIDLabelText( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public String getUserIDHintText()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return "";}

			return userIDHintText( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public UserNameCase getUserIDCase()
	{
		try
		{
			beginNativeMethodCall();
			// MIXED is returned when the native object is gone, so this getter never yields null
			// on that path.
			if (!isNativeObjectValid()) {return UserNameCase.MIXED;}

			return userIDCase( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public String getPasswordLabelText()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return "";}

			return passwordLabelText( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public String getPasswordHintText()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return "";}

			return passwordHintText( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public AgentryImage getLoginImage()
	{
		try
		{
			beginNativeMethodCall();
			// Unlike the text getters, this returns null on an invalid native object, so callers
			// must handle a missing image.
			if (!isNativeObjectValid()) {return null;}

			return getLoginImage( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	/**
	 * Public, unlike the other natives, but it still needs a valid reference; the wrapper above is
	 * what checks it.
	 */
	public native void onExitPressed( long pointerToMC );
	private native String okButtonText( long pointerToMC );
	private native String exitButtonText( long pointerToMC );
	private native String userIDLabelText( long pointerToMC );
	private native String userIDHintText( long pointerToMC );
	private native UserNameCase userIDCase( long pointerToMC );
	private native String passwordLabelText( long pointerToMC );
	private native String passwordHintText( long pointerToMC );
	private native AgentryImage getLoginImage( long pointerToMC );
	private native String userID( long pointerToMC );
	/**
	 * These setters take the value first and the reference second, the reverse of the other
	 * natives here.
	 */
	private native void userID(String userID, long pointerToMCPointer);
	private native String password( long pointerToMC );
	private native void password(String password, long pointerToMCPointer);
	private native boolean processInput( long pointerToMC );
	private native void uiComplete( long pointerToMC, ScreenResult screenResult );
	
}
