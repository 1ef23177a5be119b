// Stand-in for the native core library: a tile of a tile list (ListTileDetailScreenInterop), one row at a time.
package com.pelrolio.agentry.standin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A tile: a screen of the list's tile definition whose field values are templates of its row. An add
 * or edit tile holds a transaction: Save puts its fields into the row (a new one for an add tile),
 * Cancel drops what was typed.
 */
public class TilePeer extends ScreenPeer
{
	final ListTilePeer _list;
	/** The row shown; null for an add tile. */
	ListModel.Row _row;
	boolean _transaction;
	/** The changes waiting before the transaction began. */
	private Map<String, String> _before;

	public TilePeer(ListTilePeer list, Definition.Screen def, ListModel.Row row, int id, boolean transaction)
	{
		super(list._screen._set, def, id);
		_list = list;
		_row = row;
		_transaction = transaction;
		if (transaction)
		{
			_before = new HashMap<String, String>(list.session().pendingChanges());
		}
	}

	/** A tile's input waits under the list field and the row's key. */
	@Override
	String qualifiedName()
	{
		return _list._screen.qualifiedName() + "." + _list._field.name + "." + (_row == null ? "new" : _list.model().key(_row));
	}

	/** An add or edit tile whose transaction ended, saved or cancelled, takes no more input. */
	@Override
	boolean takesInput()
	{
		return _before == null || _transaction;
	}

	/** Shows the row: each field's value is its template filled from the row. */
	void show(ListModel.Row row)
	{
		_row = row;
		Map<String, String> values = row == null ? Collections.<String, String>emptyMap() : row.values;
		for (WidgetPeer widget : _widgets)
		{
			widget._value = ListModel.format(widget._field.value, values);
			if (widget.widget() != null)
			{
				widget.widget().update();
			}
		}
	}

	/** What the tile's fields hold, by field name. */
	Map<String, String> values()
	{
		Map<String, String> values = new HashMap<String, String>();
		for (WidgetPeer widget : _widgets)
		{
			values.put(widget._field.name, widget._value == null ? "" : widget._value);
		}
		return values;
	}

	/** Puts the changes the tile's fields recorded back as they were before the transaction. */
	void undoChanges()
	{
		for (WidgetPeer widget : _widgets)
		{
			String key = qualifiedName() + "." + widget._field.name;
			if (_before.containsKey(key))
			{
				session().pendingChanges().put(key, _before.get(key));
			}
			else
			{
				session().pendingChanges().remove(key);
			}
		}
	}

	public void retargetToRow(long row)
	{
		show(_list.model().row((int) row));
	}

	public boolean finishInlineTransaction()
	{
		return _transaction && _list.finish(this);
	}

	public boolean cancelInlineTransaction()
	{
		if (!_transaction)
		{
			return false;
		}
		undoChanges();
		_transaction = false;
		return true;
	}
}
