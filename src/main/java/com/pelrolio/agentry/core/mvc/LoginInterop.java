/*
 * Backs the login dialog, reading and writing the user ID and password on a native object. Every
 * caption, button label, hint, user ID case, image, about-box answer and demo-mode answer also
 * comes from that object. createUI passes this instance to the client UI manager singleton, while
 * validation and completion come from InputInterop. Every native-backed method runs its call
 * between beginNativeMethodCall and endNativeMethodCall, with the end in finally. Once
 * isNativeObjectValid is false it returns a fallback: empty strings for text, false for the
 * boolean queries, MIXED for the case and null for the image.
 */
package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.UserNameCase;

/**
 * Uses the plain View type as its generic argument, so getUI returns a View with no login-specific
 * methods.
 */
public class LoginInterop extends InputInterop<View> implements LoginModelController
{
	public void createUI()
	{
		ClientUIManagerInterop.getInstance().createLoginUI(this);
	}
	
	public boolean canCloseDialog()
	{
		try 
		{
			beginNativeMethodCall();
			// Both dialog checks answer false when the native object is gone, denying close and
			// exit alike.
			if (!isNativeObjectValid()) { return false; }
			
			return canCloseDialog( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}

	public boolean canExitDialog()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return false; }
			
			return canExitDialog( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}

	public String getUserID()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return "";}

			// getDisplayedUserIDString is a separate native call, not derived from this value.
			return userID( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public void setUserID(String userID)
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return;}

			// The native setter takes the value before the reference; the end call in finally
			// still runs if it throws.
			userID(userID, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public String getPassword()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return "";}

			// An empty string, never null, when the native object is gone.
			return password( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public void setPassword(String password)
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return;}

			password(password, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getDialogCaptionStyle1()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return ""; }
			
			return dialogCaptionStyle1( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getDialogCaptionStyle2()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return ""; }
			
			return dialogCaptionStyle2( getNativeObjectReference() );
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
			// MIXED is returned when the native object is gone, so the enum result is never null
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
	
	public String getChangePasswordLabelText()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return ""; }
			
			return changePasswordLabelText( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getAboutButtonText()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return ""; }
			
			return aboutButtonText( getNativeObjectReference() );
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
			// Null rather than an empty image when the native object is gone, so callers must
			// check before drawing.
			if (!isNativeObjectValid()) {return null;}

			return getLoginImage( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public boolean showAboutBox()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return false;}

			// The boolean comes from the native side; with an invalid object it is false without
			// reaching native code.
			return showAboutBox( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public boolean isDemoMode()
	{
		try 
		{
			beginNativeMethodCall();
			// The demo queries and exitDemoMode all answer false once the native object is gone,
			// so an invalid object looks like a client not in demo mode.
			if (!isNativeObjectValid()) { return false; }
			
			return isDemoMode( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}

	public String getExitDemoButtonText()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return ""; }
			
			return exitDemoButtonText( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public boolean exitDemoMode()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return false; }
			
			// With an invalid object the native side is never reached and false is returned.
			return exitDemoMode( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}

	public String getDisplayedUserIDString()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return ""; }
			
			return displayedUserIDString( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}
	
	/**
	 * Natives that take the reference from getNativeObjectReference; the two setters put the value
	 * first and the reference second.
	 */
	private native String userID( long pointerToMC );
	private native void userID(String userID, long pointerToMCPointer);
	private native String password( long pointerToMC );
	private native void password(String password, long pointerToMCPointer);
	private native String okButtonText( long pointerToMC );
	private native String exitButtonText( long pointerToMC );
	private native String dialogCaptionStyle1( long pointerToMC );
	private native String dialogCaptionStyle2( long pointerToMC );
	private native String userIDLabelText( long pointerToMC );
	private native String userIDHintText( long pointerToMC );
	private native UserNameCase userIDCase( long pointerToMC );
	private native String passwordLabelText( long pointerToMC );
	private native String passwordHintText( long pointerToMC );
	private native String changePasswordLabelText( long pointerToMC );
	private native String aboutButtonText( long pointerToMC );
	private native AgentryImage getLoginImage( long pointerToMC );
	private native boolean showAboutBox( long pointerToMC );
	private native boolean isDemoMode( long pointerToMC );
	private native String exitDemoButtonText( long pointerToMC );
	private native boolean exitDemoMode( long pointerToMC );
	private native String displayedUserIDString( long pointerToMC );
	private native boolean processInput( long pointerToMC );
	private native void uiComplete( long pointerToMC, ScreenResult screenResult );	
	private native boolean canCloseDialog( long pointerToMC );
	private native boolean canExitDialog( long pointerToMC );
}
