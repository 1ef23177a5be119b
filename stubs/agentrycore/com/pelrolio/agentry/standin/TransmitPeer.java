// Stand-in for the native core library: the transmit screen's model controller.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.TransmitInterop;

import java.util.List;

/**
 * The transmit's configurations, online/offline choice and run state. A transmit starts by itself once the screen
 * shows, or once the user's choice of configuration or of working online makes it possible; later runs start with
 * Start (the client's Retry). A run that succeeds leaves OK; the core destroys the screen when it completes (the
 * reduced one when its run ends). State lives on the main thread.
 */
public class TransmitPeer extends ControllerPeer
{
	private final boolean _reduced;
	private String _config;
	private Transmission _running;
	private boolean _started;
	private boolean _succeeded;
	private boolean _closed;

	TransmitPeer(boolean reduced, String config)
	{
		_reduced = reduced;
		_config = config;
	}

	private List<Definition.TransmitConfig> configs()
	{
		return definition().transmit.configs;
	}

	private Definition.TransmitConfig config(String key)
	{
		for (Definition.TransmitConfig config : configs())
		{
			if (config.key.equals(key))
			{
				return config;
			}
		}
		return null;
	}

	public int configCount()
	{
		return configs().size();
	}

	public String configKeyAtPosition(int x)
	{
		return configs().get(x).key;
	}

	public String configValueAtPosition(int x)
	{
		return configs().get(x).caption;
	}

	public String pleaseSelectConfigText()
	{
		return text("transmit.selectConfig");
	}

	public String transmitConfigToUse()
	{
		return _config == null ? "" : _config;
	}

	public boolean transmitConfigToUse(String key)
	{
		if (_running != null || config(key) == null)
		{
			return false;
		}
		_config = key;
		startOnChoice();
		return true;
	}

	public boolean workOffline()
	{
		return session()._offline;
	}

	public void workOffline(boolean offline)
	{
		session()._offline = offline;
		startOnChoice();
	}

	public boolean canSelectOnlineOffline()
	{
		return _running == null;
	}

	public boolean canStartTransmit()
	{
		return _running == null && !_succeeded && !session()._offline && (configs().isEmpty() || config(_config) != null);
	}

	public boolean canCancelTransmit()
	{
		return _running != null;
	}

	public boolean okButtonEnabled()
	{
		return _running == null && _succeeded;
	}

	public boolean startTransmit()
	{
		if (!canStartTransmit())
		{
			return false;
		}
		_started = true;
		_running = new Transmission(this, session(), config(_config));
		Thread thread = new Thread(_running, "transmit");
		thread.setDaemon(true);
		thread.start();
		_core.ui(this::stateChanged);
		return true;
	}

	public boolean cancelTransmit()
	{
		if (_running == null)
		{
			return false;
		}
		_running.cancel();
		return true;
	}

	public String onlineButtonText()
	{
		return text("transmit.online");
	}

	public String offlineButtonText()
	{
		return text("transmit.offline");
	}

	public String startButtonText()
	{
		return text("transmit.start");
	}

	public String stopButtonText()
	{
		return text("transmit.stop");
	}

	public String okButtonText()
	{
		return text("transmit.ok");
	}

	public String cancelButtonText()
	{
		return text("transmit.cancel");
	}

	@Override
	public void onUIVisible()
	{
		super.onUIVisible();
		startOnChoice();
		if (_reduced && !_started)
		{
			close();
		}
	}

	/** OK or Cancel: a run still going is cancelled, and the screen goes. */
	@Override
	public void uiComplete(ScreenResult result)
	{
		if (_running != null)
		{
			_running.cancel();
		}
		close();
	}

	private void startOnChoice()
	{
		if (!_started)
		{
			startTransmit();
		}
	}

	/** A status text of the run, on the main thread. */
	void status(String text)
	{
		if (!_closed)
		{
			TransmitInterop transmit = object();
			transmit.updateTransmitStatus(text);
		}
	}

	/** The run has ended, on the main thread. */
	void finished(Transmission run, boolean succeeded)
	{
		if (_running != run)
		{
			return;
		}
		_running = null;
		_succeeded = succeeded;
		if (_reduced)
		{
			close();
		}
		else
		{
			stateChanged();
		}
	}

	private void stateChanged()
	{
		if (!_closed)
		{
			TransmitInterop transmit = object();
			transmit.notifyTransmitStateChange();
		}
	}

	private void close()
	{
		if (_closed)
		{
			return;
		}
		_closed = true;
		TransmitInterop transmit = object();
		transmit.destroyUI();
		_core.destroy(transmit);
	}
}
