// Stand-in for the native core library: the state of the running client and the flows between its screens.
package com.pelrolio.agentry.standin;

import android.util.Log;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.LoginInterop;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
	String _demoDatabasePath;
	boolean _demo;
	AgentryE2ETraceLevel _e2eTraceLevel = AgentryE2ETraceLevel.Off;
	/** The idle timeout lock on show over the screens, if any. */
	ModelControllerInterop<?> _lock;
	String _server;
	String _user;
	boolean _offline;
	boolean _connected = true;
	/** Push messages handed to the core, each asking for an update from the server. */
	int _updateRequests;
	final Map<String, String> _passwords = new HashMap<String, String>();
	final List<ScreenSetPeer> _screenSets = new ArrayList<ScreenSetPeer>();
	final Map<String, String> _pendingChanges = new LinkedHashMap<String, String>();
	final List<Transaction> _transactions = new ArrayList<Transaction>();
	/** Whether a blocking transaction waits in the log until it is sent. */
	boolean _blockingTransaction;
	/** What list fields keep (column order and widths), by field. */
	final Map<String, Object> _listSettings = new HashMap<String, Object>();
	/** The field whose scan button was pressed last: scanned data goes to it. */
	WidgetPeer _scanTarget;
	/** The built-in screen on show (login, module menu, ...). */
	ModelControllerInterop<?> _screen;
	final Transmits _transmits = new Transmits(this);
	/** What the core learned from the platform and the device. */
	final Platform _platform = new Platform(this);
	/** What other apps ask of the session's modules. */
	final Ipc _ipc = new Ipc(this);

	Session(Core core)
	{
		_core = core;
		_server = core._definition.server;
		_demo = core._definition.demo;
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

	/** The user's E2E trace level (about box); transmits trace at it. */
	public AgentryE2ETraceLevel e2eTraceLevel()
	{
		return _e2eTraceLevel;
	}

	/** The client database in use: the demo's in demo mode. */
	public String databasePath()
	{
		return _demo ? _demoDatabasePath : _databasePath;
	}

	public int updateRequests()
	{
		return _updateRequests;
	}

	public boolean connected()
	{
		return _connected;
	}

	public Platform platform()
	{
		return _platform;
	}

	public Ipc ipc()
	{
		return _ipc;
	}

	/** startCore: arrives on a background thread; the splash, then the first screen. */
	void start()
	{
		_platform.start();
		_core.ui(() -> {
			// A first run: the client comes set up for the definition's server.
			if (!new File(_databasePath).exists() && _server != null)
			{
				ClientDatabase.put(_databasePath, "server", _server);
			}
			_core._ui.displaySplashActivity();
			showFirst();
		});
	}

	void exit()
	{
		_user = null;
	}

	/** The first screen: server selection while no server is known (outside the demo), else login. */
	public void showFirst()
	{
		_server = ClientDatabase.get(_databasePath, "server");
		if (_server == null && !_demo)
		{
			ServerSelectionPeer.show(this);
		}
		else
		{
			showLogin();
		}
	}

	/** Ends the user's session and shows login. */
	public void logout()
	{
		Log.i(Core.TAG, "logout: " + _user);
		_user = null;
		endScreenSets();
		showLogin();
	}

	/** The core shuts down: the user's session and its screen end. */
	void shutDown()
	{
		Log.i(Core.TAG, "shut down");
		_user = null;
		endScreenSets();
		if (_screen != null)
		{
			close(_screen);
			_screen = null;
		}
	}

	private void endScreenSets()
	{
		for (ScreenSetPeer set : new ArrayList<ScreenSetPeer>(_screenSets))
		{
			set.end(ScreenResult.UI_CANCEL);
		}
	}

	/** Closes a screen: its UI and native object go. */
	public void close(ModelControllerInterop<?> screen)
	{
		screen.destroyUI();
		_core.destroy(screen);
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
		runAction(action, _screenSets.isEmpty() ? null : _screenSets.get(_screenSets.size() - 1));
	}

	/** Runs an action from a screen set (its button's, say). */
	public void runAction(String action, ScreenSetPeer from)
	{
		Actions.run(this, action, from);
	}

	/** The screen sets open, the last on top. */
	public List<ScreenSetPeer> screenSets()
	{
		return _screenSets;
	}

	void screenSetEnded(ScreenSetPeer set)
	{
		_screenSets.remove(set);
	}

	/** A value the user changed: it waits, under the field's qualified name, for the next transmit. */
	public void recordChange(String field, String value)
	{
		_pendingChanges.put(field, value);
	}

	public Map<String, String> pendingChanges()
	{
		return _pendingChanges;
	}

	/** Changes a transmit has sent stop waiting, unless changed again since. */
	void sent(Map<String, String> changes)
	{
		for (Map.Entry<String, String> change : changes.entrySet())
		{
			_pendingChanges.remove(change.getKey(), change.getValue());
		}
	}

	/** The transactions opened, in order, with their state. */
	public List<Transaction> transactions()
	{
		return _transactions;
	}

	public boolean blockingTransaction()
	{
		return _blockingTransaction;
	}

	/** A blocking transaction enters (or, sent, leaves) the log: the widgets of the open screen sets are told. */
	public void blockingTransaction(boolean active)
	{
		_blockingTransaction = active;
		for (ScreenSetPeer set : _screenSets)
		{
			for (ScreenPeer screen : set.screens())
			{
				for (WidgetPeer widget : screen.widgets())
				{
					widget.widget().updateBlockingLogItemChange();
				}
			}
		}
	}

	/** A successful login: the session is the user's. */
	void loggedIn(String user)
	{
		Log.i(Core.TAG, "logged in: " + user);
		_user = user;
		ClientDatabase.put(databasePath(), "user", user);
	}

	/** The user ID the client remembers from the last login, or "". */
	public String lastUser()
	{
		String user = _demo ? _core._definition.demoUser : ClientDatabase.get(databasePath(), "user");
		return user == null ? "" : user;
	}
}
