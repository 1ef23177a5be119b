// Stand-in for the native core library: a transaction whose screens edit fields.
package com.pelrolio.agentry.standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The values the transaction's fields had before it changed them: saving keeps the changes (waiting
 * for the next transmit), cancelling puts the values back.
 */
public class Transaction
{
	public enum State { OPEN, SAVED, CANCELLED }

	final String _name;
	final List<ScreenPeer> _screens;
	/** The widget the transaction belongs to (a tile edit), updated when the first change comes. */
	WidgetPeer _owner;
	private State _state = State.OPEN;
	private final Map<WidgetPeer, String> _before = new LinkedHashMap<WidgetPeer, String>();
	private final Map<String, String> _pendingBefore = new LinkedHashMap<String, String>();

	Transaction(Session session, String name, List<ScreenPeer> screens)
	{
		_name = name;
		_screens = screens;
		session._transactions.add(this);
	}

	public String name()
	{
		return _name;
	}

	public State state()
	{
		return _state;
	}

	/** The changed values by qualified field name. */
	public Map<String, String> changes()
	{
		Map<String, String> changes = new LinkedHashMap<String, String>();
		for (WidgetPeer widget : _before.keySet())
		{
			changes.put(widget.key(), widget._value);
		}
		return changes;
	}

	boolean changed()
	{
		return _state == State.OPEN && !_before.isEmpty();
	}

	/** Called before a field's value changes. */
	void touch(WidgetPeer widget)
	{
		if (_state != State.OPEN || _before.containsKey(widget))
		{
			return;
		}
		_before.put(widget, widget._value);
		_pendingBefore.put(widget.key(), widget.session()._pendingChanges.get(widget.key()));
		if (_before.size() == 1 && _owner != null)
		{
			_owner.widget().update();
		}
	}

	/** The first required field of the transaction's screens left blank, or null. */
	WidgetPeer missing()
	{
		for (ScreenPeer screen : _screens)
		{
			WidgetPeer missing = screen.missing();
			if (missing != null)
			{
				return missing;
			}
		}
		return null;
	}

	void save()
	{
		_state = State.SAVED;
	}

	void cancel()
	{
		_state = State.CANCELLED;
		for (Map.Entry<WidgetPeer, String> entry : _before.entrySet())
		{
			WidgetPeer widget = entry.getKey();
			widget._value = entry.getValue();
			String pending = _pendingBefore.get(widget.key());
			if (pending == null)
			{
				widget.session()._pendingChanges.remove(widget.key());
			}
			else
			{
				widget.session()._pendingChanges.put(widget.key(), pending);
			}
			if (widget.widget() != null)
			{
				widget.widget().update();
			}
		}
	}
}
