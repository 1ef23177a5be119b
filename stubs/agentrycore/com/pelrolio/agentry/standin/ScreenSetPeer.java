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
		if (!_screens.isEmpty())
		{
			return;
		}
		ScreenSetInterop<?> set = screenSet();
		for (Definition.Screen def : _def.screens)
		{
			ScreenPeer screen = createScreen(def, (ScreenSetView) set.getUI());
			set.addScreen(screen.screen());
		}
		set.screenCreationComplete();
		ScreenPeer first = firstEnabled();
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
		DetailScreenBaseInterop screen = _core.create(DetailScreenBaseInterop.class, peer);
		setScreenUI(screen, ClientUIManagerInterop.getInstance().createDetailScreenUI(screen, view));
		for (Definition.Field field : def.fields)
		{
			peer._widgets.add(Widgets.create(_core, peer, screen, field, peer._widgets.size() + 1));
		}
		for (Definition.Button button : def.buttons)
		{
			peer._buttons.add(_core.create(AgentryButtonInterop.class, new ButtonPeer(peer, button), screen));
		}
		screen.screenElementCreationComplete();
		return peer;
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

	public boolean processOpenTransactions(TransactionUpdateType updateType)
	{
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
		ScreenSetInterop<?> set = screenSet();
		set.destroyUI();
		for (ScreenPeer screen : _screens)
		{
			for (WidgetPeer widget : screen._widgets)
			{
				_core.destroy(widget.widget());
			}
			for (AgentryButtonInterop button : screen._buttons)
			{
				_core.destroy(button);
			}
			_core.destroy(screen.screen());
		}
		_core.destroy(set);
		session().screenSetEnded(this);
	}
}
