/*
 * Bridges a credential flow between a native object and a Java view. Calls that write or read
 * authentication state go to native methods through the object reference: the client certificate
 * and its password, the next request headers, the continue flag, the challenge count and the user
 * name and password. Calls that need a UI decision or UI-produced data are forwarded to the view:
 * the certificate, the headers, whether to continue and whether screen UI is needed. The view is
 * built once in the constructor by the client UI manager singleton, which is handed this instance.
 * Every native-backed method brackets its call with beginNativeMethodCall and endNativeMethodCall.
 * It returns a fixed fallback instead of calling native code once isNativeObjectValid reports
 * false.
 */
package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AuthType;
import com.sap.mobile.platform.core.openui.HttpHeader;
import com.sap.mobile.platform.core.openui.LastClientAuthenticationResult;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.internal.AgentryManagedObject;

public class CredentialManagerInterop extends AgentryManagedObject
							          implements CredentialManagerModelController
{
	/**
	 * Assigned only in the constructor; the view-delegating methods below dereference it without a
	 * null check, so they rely on the UI manager having returned a view.
	 */
	CredentialManagerView _view = null; 
	
	public CredentialManagerInterop()
	{
		_view = ClientUIManagerInterop.getInstance().createCredentialManagerView(this);
	}

	public void setClientCertificate(byte[] clientCertificate) 
	{
		try 
		{
			// The end call sits in finally, so it runs on the early return for an invalid native
			// object as well as when the native call throws; in the early-return case the
			// certificate is dropped without error.
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return; }
			setClientCertificate( getNativeObjectReference(), clientCertificate );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}

	public void setClientCertificatePassword(String clientCertificatePassword) 
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return; }
			setClientCertificatePassword( getNativeObjectReference(), clientCertificatePassword );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}

	public void complete() 
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return; }
			complete( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}

	public LastClientAuthenticationResult getLastClientAuthenticationResult() 
	{
		try 
		{
			beginNativeMethodCall();
			// Falls back to No_Prior_Attempt rather than null when the native object is gone, so
			// this path never yields null.
			if (!isNativeObjectValid()) { return LastClientAuthenticationResult.No_Prior_Attempt; }
			return getLastClientAuthenticationResult( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}

	private native AuthType getCurrentAuthType(long objectReference);

	public byte[] getClientCertificate() {
		// Unlike the native-backed methods, the view-backed methods neither bracket a native call
		// nor check native validity, so they run whether or not the native object is still valid.
		return _view.getClientCertificate();
	}
	
	public String getClientCertificatePassword() 
	{
		return _view.getClientCertificatePassword();	
	}
	
	public HttpHeader[] createNextRequestHeaders(int currentChallengeCount, HttpHeader[] lastResponseHeaders)
	{
		// Only forwards to the view; storing the resulting headers on the native side is the
		// separate setNextRequestHeaders call.
		return _view.createNextRequestHeaders(currentChallengeCount, lastResponseHeaders);
	}
	
	public boolean determineContinueXmit(int currentChallengeCount, HttpHeader[] lastResponseHeaders)
	{
		return _view.determineContinueXmit(currentChallengeCount, lastResponseHeaders);
	}
	
	public void createUI() 
	{
		_view.createUI();
	}
	
	public void destroyUI() 
	{
		_view.destroyUI();
	}
	
	public void createCredentialManagerAdapter()
	{
		_view.createCredentialManagerAdapter();
	}

	public boolean requiresScreenUIForClientCertificateAuthentication(LastClientAuthenticationResult lastClientAuthResult)
	{
		return _view.requiresScreenUIForClientCertificateAuthentication(lastClientAuthResult); 
	}
	
	public boolean requiresScreenUIForHttpAuthentication(
		LastClientAuthenticationResult lastClientAuthResult,
		int currentChallenge,
		HttpHeader[] lastReponseHeaders)
	{
		return _view.requiresScreenUIForHttpAuthentication(lastClientAuthResult, currentChallenge, lastReponseHeaders);
	}

	public void setNextRequestHeaders(HttpHeader[] nextRequestHeaders)
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return; }
			setNextRequestHeaders( getNativeObjectReference(), nextRequestHeaders );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}
	
	public HttpHeader[] getNextRequestHeaders()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
			{
				// An empty array rather than null when the native object is gone, so the result
				// can be iterated without a null check.
				return new HttpHeader[0]; 
			}
			
			return getNextRequestHeaders( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}
	
	public String getAgentryUserName()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return ""; }
			return getAgentryUserName( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}

	public String getAgentryUserPassword()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return ""; }
			return getAgentryUserPassword( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}

	public void setContinueXmit(boolean continueXmit)
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) { return; }
			setContinueXmit( getNativeObjectReference(), continueXmit );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}
	
	public HttpHeader[] getLastResponseHeaders()
	{
		try 
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
			{
				return new HttpHeader[0]; 
			}
			return getLastResponseHeaders( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}
		
	public int getCurrentChallengeCount()
	{
		try 
		{
			beginNativeMethodCall();
			// Reports 0 challenges when the native object is gone.
			if (!isNativeObjectValid()) { return 0; }
			return getCurrentChallengeCount( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}
		
	public AuthType getCurrentAuthType()
	{
		try 
		{
			beginNativeMethodCall();
			// The fallback is SSL_CERTIFICATE rather than a neutral value, so an invalid native
			// object reports certificate authentication.
			if (!isNativeObjectValid()) { return AuthType.SSL_CERTIFICATE; }
			return getCurrentAuthType( getNativeObjectReference() );
		}
		finally 
		{
			endNativeMethodCall();
		}
	}
	/**
	 * Native counterparts of the public wrappers; each takes the reference from
	 * getNativeObjectReference as its first argument.
	 */
	private native void setNextRequestHeaders(long objectReference, HttpHeader[] headerArray);

	private native void setContinueXmit( long objectReference, boolean continueXmit );
	
	private native int getCurrentChallengeCount(long objectReference);
	
	private native HttpHeader[] getNextRequestHeaders(long objectReference);

	private native HttpHeader[] getLastResponseHeaders(long objectReference);
	
	private native void complete(long objectReference);
	private native void setClientCertificatePassword(long objectReference, String clientCertificatePassword);
	private native void setClientCertificate(long objectReference, byte[] clientCertificate);
	private native LastClientAuthenticationResult getLastClientAuthenticationResult(long objectReference);
	private native String getAgentryUserName( long pointerToMC );
	private native String getAgentryUserPassword( long pointerToMC );

}
