// Stand-in for the native core library: the application manager's natives.
package com.pelrolio.agentry.standin;

/** What the client asks the core about the application and its session. */
public class AppManagerPeer extends Peer
{
	public int getIdleTimeoutValueSecs()
	{
		return definition().idleTimeoutSecs;
	}

	public String getUserID()
	{
		return session().user() == null ? "" : session().user();
	}

	public String getPassword()
	{
		return session().user() == null ? "" : session()._passwords.get(session().user().toUpperCase());
	}

	public String getGenericErrorMessage()
	{
		return text("app.genericError");
	}

	public String getCancelButtonText()
	{
		return text("app.cancel");
	}

	public String getLogoutButtonText()
	{
		return text("app.logout");
	}

	public String getLogoutPromptMessage()
	{
		return text("app.logoutPrompt");
	}

	public String getTimeZoneDialogTitle()
	{
		return text("app.timeZoneTitle");
	}

	public void sendConnectivityStatus(boolean connected)
	{
		session()._connected = connected;
	}

	/** Log out from the time zone dialog: the core shuts the user's session down. */
	public void shutDown()
	{
		session().shutDown();
	}

	/** A push message arrived: the core notes that the server asks for an update. */
	public void handleRemoteNotification()
	{
		session()._updateRequests++;
	}

	public boolean blockingTransactionActive()
	{
		return session().blockingTransaction();
	}
}
