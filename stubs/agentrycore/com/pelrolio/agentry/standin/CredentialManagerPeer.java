// Stand-in for the native core library: the credential manager's native side.
package com.pelrolio.agentry.standin;

import com.sap.mobile.platform.core.openui.AuthType;
import com.sap.mobile.platform.core.openui.HttpHeader;
import com.sap.mobile.platform.core.openui.LastClientAuthenticationResult;

import java.util.function.BooleanSupplier;

/**
 * What an authentication round of a transmit tells the credential UI (kind, last result, challenge count, last
 * response headers) and what the UI sets for it (certificate, password, next headers, continue), until complete().
 */
public class CredentialManagerPeer extends Peer
{
	private static final HttpHeader[] NONE = new HttpHeader[0];
	private AuthType _authType = AuthType.SSL_CERTIFICATE;
	private LastClientAuthenticationResult _lastResult = LastClientAuthenticationResult.No_Prior_Attempt;
	private int _challengeCount;
	private HttpHeader[] _lastResponseHeaders = NONE;
	byte[] _certificate;
	String _certificatePassword;
	boolean _continueXmit;
	private HttpHeader[] _nextRequestHeaders = NONE;
	private boolean _completed;

	/** A new round: what the UI set for the last one goes. */
	synchronized void round(AuthType type, LastClientAuthenticationResult last, int challenges, HttpHeader[] lastResponseHeaders)
	{
		_authType = type;
		_lastResult = last;
		_challengeCount = challenges;
		_lastResponseHeaders = lastResponseHeaders;
		_certificate = null;
		_certificatePassword = null;
		_continueXmit = false;
		_nextRequestHeaders = NONE;
		_completed = false;
	}

	/** Waits until the UI completes or the transmit is cancelled; false for the latter. */
	synchronized boolean await(BooleanSupplier cancelled) throws InterruptedException
	{
		while (!_completed && !cancelled.getAsBoolean())
		{
			wait();
		}
		return _completed;
	}

	synchronized void wake()
	{
		notifyAll();
	}

	public synchronized void setClientCertificate(byte[] certificate)
	{
		_certificate = certificate;
	}

	public synchronized void setClientCertificatePassword(String password)
	{
		_certificatePassword = password;
	}

	public synchronized void setContinueXmit(boolean continueXmit)
	{
		_continueXmit = continueXmit;
	}

	public synchronized void setNextRequestHeaders(HttpHeader[] headers)
	{
		_nextRequestHeaders = headers == null ? NONE : headers;
	}

	public synchronized HttpHeader[] getNextRequestHeaders()
	{
		return _nextRequestHeaders;
	}

	public synchronized void complete()
	{
		_completed = true;
		notifyAll();
	}

	public synchronized LastClientAuthenticationResult getLastClientAuthenticationResult()
	{
		return _lastResult;
	}

	public synchronized AuthType getCurrentAuthType()
	{
		return _authType;
	}

	public synchronized int getCurrentChallengeCount()
	{
		return _challengeCount;
	}

	public synchronized HttpHeader[] getLastResponseHeaders()
	{
		return _lastResponseHeaders;
	}

	public String getAgentryUserName()
	{
		return session().user() == null ? "" : session().user();
	}

	public String getAgentryUserPassword()
	{
		return session().user() == null ? "" : session()._passwords.get(session().user().toUpperCase());
	}
}
