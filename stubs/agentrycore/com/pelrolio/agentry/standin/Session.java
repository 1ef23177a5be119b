// Stand-in for the native core library: the state of the running client and the flows between its screens.
package com.pelrolio.agentry.standin;

import android.util.Log;

import com.pelrolio.agentry.core.mvc.LoginInterop;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client's live state in the stand-in core: the server, the users' passwords (changes included),
 * who is logged in, and the top-level screen on show. Flows run on the main thread.
 */
public class Session
{
	final Core _core;
	String _databasePath;
	String _server;
	String _user;
	boolean _offline;
	boolean _connected = true;
	final Map<String, String> _passwords = new HashMap<String, String>();
	/** The built-in screen on show (login, module menu, ...). */
	ModelControllerInterop<?> _screen;
	/** Values entered on screens that the next transmit sends, oldest first. */
	private final List<PendingChange> _pendingChanges = new ArrayList<PendingChange>();
	/** The E2E trace level the user chose in the about box; a transmit traces at it. */
	AgentryE2ETraceLevel e2eTraceLevel = AgentryE2ETraceLevel.Off;
	final Transmits _transmits = new Transmits(this);

	Session(Core core)
	{
		_core = core;
		_server = core._definition.server;
		for (Definition.User user : core._definition.users)
		{
			_passwords.put(user.id.toUpperCase(), user.password);
		}
	}

	public String user()
	{
		return _user;
	}

	public String server()
	{
		return _server;
	}

	public boolean offline()
	{
		return _offline;
	}

	/** startCore: arrives on a background thread; the splash, then the first screen. */
	void start()
	{
		_core.ui(() -> {
			_core._ui.displaySplashActivity();
			showLogin();
		});
	}

	void exit()
	{
		_user = null;
	}

	/** Whether a user and password pair is one the core accepts. */
	public boolean checkPassword(String user, String password)
	{
		return user != null && password != null && password.equals(_passwords.get(user.toUpperCase()));
	}

	/** Replaces the top-level screen: the old one's UI and native object go, the new one shows. */
	public void show(ModelControllerInterop<?> screen)
	{
		ModelControllerInterop<?> old = _screen;
		_screen = screen;
		if (old != null)
		{
			old.destroyUI();
			_core.destroy(old);
		}
		screen.createUI();
	}

	public void showLogin()
	{
		Log.i(Core.TAG, "login");
		show(_core.create(LoginInterop.class, new LoginPeer()));
	}

	/** Opens the screen set of the module at the index of the definition's modules. */
	public void openModule(int index)
	{
		ScreenSets.open(this, _core._definition.modules.get(index).screenSet);
	}

	/** Runs an action of the definition (a button's, a hyperlink's, ...): see {@link Actions}. */
	public void runAction(String action)
	{
		Actions.run(this, action);
	}

	/** A successful login: the session is the user's. */
	void loggedIn(String user)
	{
		Log.i(Core.TAG, "logged in: " + user);
		_user = user;
	}

	/** Adds a value the user entered; it stays pending until a transmit has sent it. */
	public synchronized void addPendingChange(PendingChange change)
	{
		_pendingChanges.add(change);
	}

	public synchronized List<PendingChange> pendingChanges()
	{
		return new ArrayList<PendingChange>(_pendingChanges);
	}

	synchronized void sent(List<PendingChange> changes)
	{
		_pendingChanges.removeAll(changes);
	}
}
