// Stand-in for the native core library: the server selection screen's model controller.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ServerSelectionInterop;

import java.net.URI;
import java.net.URISyntaxException;

/** Asks for the server while none is known: an http(s) URL with a host is remembered, then login shows. */
public class ServerSelectionPeer extends ControllerPeer
{
	private String _url = "";

	static void show(Session session)
	{
		session.show(session._core.create(ServerSelectionInterop.class, new ServerSelectionPeer()));
	}

	public String getOKButtonText()
	{
		return text("server.ok");
	}

	public String getCancelButtonText()
	{
		return text("server.cancel");
	}

	public String getURLLabel()
	{
		return text("server.urlLabel");
	}

	public String getURLHint()
	{
		return text("server.urlHint");
	}

	public String getDialogCaption()
	{
		return text("server.caption");
	}

	public void setURL(String url)
	{
		_url = url == null ? "" : url.trim();
	}

	@Override
	public boolean processInput()
	{
		if (_url.isEmpty())
		{
			return refuse("server.invalidCaption", "server.emptyMessage");
		}
		try
		{
			URI uri = new URI(_url);
			if (!("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) || uri.getHost() == null)
			{
				return refuse("server.invalidCaption", "server.invalidMessage");
			}
		}
		catch (URISyntaxException e)
		{
			return refuse("server.invalidCaption", "server.invalidMessage");
		}
		return true;
	}

	/** OK: the server is remembered and login follows; Cancel: without a server the client can't go on, the session ends. */
	@Override
	public void uiComplete(ScreenResult result)
	{
		Session session = session();
		if (result == ScreenResult.UI_OK)
		{
			ClientDatabase.put(session._databasePath, "server", _url);
			session.showFirst();
		}
		else
		{
			session.shutDown();
		}
	}
}
