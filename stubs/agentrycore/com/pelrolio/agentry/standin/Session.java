// Stand-in for the native core library: the state of the running client and the flows between its screens.
package com.pelrolio.agentry.standin;

import android.util.Log;

import com.pelrolio.agentry.core.mvc.LoginInterop;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;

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
	String _server;
	String _user;
	boolean _offline;
	boolean _connected = true;
	final Map<String, String> _passwords = new HashMap<String, String>();
	final List<ScreenSetPeer> _screenSets = new ArrayList<ScreenSetPeer>();
	final Map<String, String> _pendingChanges = new LinkedHashMap<String, String>();
	/** The built-in screen on show (login, module menu, ...). */
	ModelControllerInterop<?> _screen;
	/** The E2E trace level the user chose in the about box; a transmit traces at it. */
	AgentryE2ETraceLevel _e2eTraceLevel = AgentryE2ETraceLevel.Off;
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

	/** A successful login: the session is the user's. */
	void loggedIn(String user)
	{
		Log.i(Core.TAG, "logged in: " + user);
		_user = user;
	}
}
