// Stand-in for the native core library: the UI manager's natives.
package com.pelrolio.agentry.standin;

/** What the client's UI manager asks of the core. */
public class UIManagerPeer extends Peer
{
	public String getApplicationTabStyleJSONString()
	{
		return text("style.tabs");
	}

	public String getApplicationScreenSetHeaderStyleJSONString()
	{
		return text("style.screenSetHeader");
	}

	/** The client's idle timeout waiter found the idle time up. */
	public void displayIdleTimeoutUI()
	{
		IdleTimeoutPeer.show(session());
	}

	public void receiveAlternateInputScannerData(String id, String data)
	{
		if (session()._scanTarget != null)
		{
			session()._scanTarget.scanned(data);
		}
	}
}
