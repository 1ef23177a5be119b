// Stand-in for the native core library: a screen set (tabbed, wizard or overlay).
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.TransactionUpdateType;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetInterop;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen set: when its UI is initialised the core builds its screens (with their widgets and
 * buttons) synchronously, adds them, and activates the first enabled one; end() closes it.
 */
public class ScreenSetPeer extends ControllerPeer
{
	final String _name;
	final Definition.ScreenSet _def;
	final List<ScreenPeer> _screens = new ArrayList<ScreenPeer>();
	ScreenPeer _active;
	/** A tile screen set, shown inside a widget of another set's screen. */
	boolean _tile;
	/** The UI the screens were built for: a new one (the activity made again) has them built again. */
	private ScreenSetView _view;
	/** The open transactions of the set and its tile edits. */
	final List<Transaction> _open = new ArrayList<Transaction>();

	public ScreenSetPeer(String name, Definition.ScreenSet def)
	{
		_name = name;
		_def = def;
	}

	public ScreenSetInterop<?> screenSet()
	{
		return object();
	}

	public List<ScreenPeer> screens()
	{
		return _screens;
	}

	public ScreenPeer active()
	{
		return _active;
	}

	@Override
	public void onUIInitialized()
	{
		ScreenSetInterop<?> set = screenSet();
		ScreenSetView view = (ScreenSetView) set.getUI();
		if (view == _view)
		{
			return;
		}
		boolean again = _view != null;
		_view = view;
		for (int i = 0; i < _def.screens.size(); i++)
		{
			ScreenPeer screen;
			if (again)
			{
				screen = _screens.get(i);
				build(screen, view, _tile);
			}
			else
			{
				screen = createScreen(_def.screens.get(i), view);
			}
			set.addScreen(screen.screen());
		}
		if (!again && _def.transaction != null)
		{
			_open.add(new Transaction(session(), _def.transaction, _screens));
		}
		set.screenCreationComplete();
		ScreenPeer first = _active != null && _active._enabled ? _active : firstEnabled();
		if (first != null)
		{
			set.activateScreen(first.screen());
		}
		set.setScreenEnabledStates(enabledStates());
		set.updateScreenSetUI();
	}

	/** Creates a screen as the core does: the screen's UI, then its widgets and buttons. */
	ScreenPeer createScreen(Definition.Screen def, ScreenSetView view)
	{
		ScreenPeer peer = new ScreenPeer(this, def, _screens.size() + 1);
		_screens.add(peer);
		build(peer, view, _tile);
		return peer;
	}

	/** Makes the screen's native objects: new, or again for a new UI (the old ones go). */
	void build(ScreenPeer peer, ScreenSetView view, boolean tile)
	{
		DetailScreenBaseInterop old = peer.screen();
		DetailScreenBaseInterop screen = _core.create(DetailScreenBaseInterop.class, peer);
		ClientUIManagerInterop ui = ClientUIManagerInterop.getInstance();
		setScreenUI(screen, tile ? ui.createTileDetailScreenUI(screen, view) : ui.createDetailScreenUI(screen, view));
		if (old == null)
		{
			for (Definition.Field field : peer._def.fields)
			{
				peer._widgets.add(Widgets.create(_core, peer, screen, field, peer._widgets.size() + 1));
			}
			for (Definition.Button button : peer._def.buttons)
			{
				peer._buttons.add(_core.create(AgentryButtonInterop.class, new ButtonPeer(peer, button), screen));
			}
			peer.showRecord();
		}
		else
		{
			for (WidgetPeer widget : peer._widgets)
			{
				widget.recreate(screen);
			}
			for (int i = 0; i < peer._buttons.size(); i++)
			{
				AgentryButtonInterop button = peer._buttons.get(i);
				peer._buttons.set(i, _core.create(AgentryButtonInterop.class, _core.peerOf(button), screen));
				_core.destroy(button);
			}
			_core.destroy(old);
		}
		screen.screenElementCreationComplete();
	}

	/** The native core keeps the screen's UI in the Interop's _screen. */
	static void setScreenUI(DetailScreenBaseInterop screen, Object ui)
	{
		try
		{
			Field field = DetailScreenBaseInterop.class.getDeclaredField("_screen");
			field.setAccessible(true);
			field.set(screen, ui);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	ScreenPeer firstEnabled()
	{
		for (ScreenPeer screen : _screens)
		{
			if (screen._enabled)
			{
				return screen;
			}
		}
		return null;
	}

	long enabledStates()
	{
		long states = 0;
		for (int i = 0; i < _screens.size(); i++)
		{
			if (_screens.get(i)._enabled)
			{
				states |= 1L << i;
			}
		}
		return states;
	}

	ScreenPeer peerOf(DetailScreenModelController screen)
	{
		for (ScreenPeer peer : _screens)
		{
			if (peer.screen() == screen)
			{
				return peer;
			}
		}
		return null;
	}

	public String getCaption()
	{
		return _def.caption == null ? "" : _def.caption;
	}

	public boolean isNavigationDrawerEnabled()
	{
		return _def.navigationDrawer;
	}

	public String getTabStyleJSONString()
	{
		return text("style.tabs");
	}

	public String getScreenSetHeaderStyleJSONString()
	{
		return text("style.screenSetHeader");
	}

	public boolean isUIVisible()
	{
		return _visible;
	}

	public void onScreenActivated(DetailScreenModelController screen)
	{
		_active = peerOf(screen);
	}

	/** Saves (each required field of a changed one filled) or cancels the open transactions. */
	public boolean processOpenTransactions(TransactionUpdateType updateType)
	{
		for (Transaction transaction : _open)
		{
			WidgetPeer missing = updateType == TransactionUpdateType.SaveTransaction && transaction.changed() ? transaction.missing() : null;
			if (missing != null)
			{
				return Validation.refuseMissing(this, missing);
			}
		}
		for (Transaction transaction : _open)
		{
			if (updateType == TransactionUpdateType.SaveTransaction)
			{
				transaction.save();
			}
			else
			{
				transaction.cancel();
			}
		}
		_open.clear();
		return true;
	}

	public boolean isCurrentActionCancelable()
	{
		return true;
	}

	public int getWidth()
	{
		return _def.width;
	}

	public int getHeight()
	{
		return _def.height;
	}

	/** Closes the screen set: its UI goes, then its native objects. */
	public void end(ScreenResult result)
	{
		screenSet().destroyUI();
		destroy();
		session().screenSetEnded(this);
	}

	/** The native objects of the set, its screens, widgets and buttons go. */
	void destroy()
	{
		for (ScreenPeer screen : _screens)
		{
			for (WidgetPeer widget : screen._widgets)
			{
				widget.destroy();
			}
			for (AgentryButtonInterop button : screen._buttons)
			{
				_core.destroy(button);
			}
			_core.destroy(screen.screen());
		}
		_core.destroy(screenSet());
	}
}
