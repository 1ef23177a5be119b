// Stand-in for the native core library: the application manager's natives.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.IPCResult;
import com.pelrolio.agentry.core.IPCRuleResult;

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

	/** Log out from the time zone dialog: the user's session ends, as the module menu's Logout ends it. */
	public void shutDown()
	{
		session().logout();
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

	public void sendNewGcmRegIDToServer(String registrationID)
	{
		session()._platform._gcmRegistrationID = registrationID;
	}

	public IPCRuleResult evaluateRuleIPC(String module, String rule)
	{
		return session()._ipc.evaluateRule(module, rule);
	}

	public IPCResult runActionIPC(String module, String action)
	{
		return session()._ipc.runAction(module, action);
	}

	public IPCResult executeTransactionIPC(String module, String transaction, String[] names, String[] values)
	{
		return session()._ipc.executeTransaction(module, transaction, names, values);
	}
}
