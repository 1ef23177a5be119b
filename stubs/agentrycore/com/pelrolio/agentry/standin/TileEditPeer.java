// Stand-in for the native core library: a tile edit field, a screen edited under its own transaction.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;

import java.util.Collections;

/**
 * The tile is the first screen of the field's screen set, built into the screen that holds the field.
 * Its fields change under a transaction that is active once a value changed; finish saves it (the
 * required fields filled), cancel puts the values back; then a new one opens.
 */
public class TileEditPeer extends WidgetPeer
{
	ScreenPeer _tile;
	Transaction _transaction;

	public TileEditPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	public DetailScreenView createTile()
	{
		ScreenSetPeer set = _screen._set;
		if (_tile == null)
		{
			_tile = new ScreenPeer(set, definition().screenSets.get(_field.screenSet).screens.get(0), 1000 + _id);
			open();
		}
		set.build(_tile, (ScreenSetView) set.screenSet().getUI(), true);
		return _tile.screen().getUI();
	}

	private void open()
	{
		_transaction = new Transaction(session(), _field.name, Collections.singletonList(_tile));
		_transaction._owner = this;
		_screen._set._open.add(_transaction);
	}

	private boolean close(boolean save)
	{
		if (save)
		{
			WidgetPeer missing = _transaction.missing();
			if (missing != null)
			{
				return Validation.refuseMissing(_screen._set, missing);
			}
			_transaction.save();
		}
		else
		{
			_transaction.cancel();
		}
		_screen._set._open.remove(_transaction);
		open();
		widget().update();
		return true;
	}

	public boolean isTransactionActive()
	{
		return _transaction != null && _transaction.changed();
	}

	public boolean finishTransaction()
	{
		return close(true);
	}

	public boolean cancelTransaction()
	{
		return close(false);
	}

	public boolean hideOKCancelButtons()
	{
		return _field.hideButtons;
	}

	public String finishButtonText()
	{
		return text("tile.finish");
	}

	public String cancelButtonText()
	{
		return text("tile.cancel");
	}

	/** The tile's screen never changes in the stand-in. */
	public boolean consumeTileScreenChange()
	{
		return false;
	}

	@Override
	void destroy()
	{
		if (_tile != null)
		{
			for (WidgetPeer widget : _tile._widgets)
			{
				widget.destroy();
			}
			for (AgentryButtonInterop button : _tile._buttons)
			{
				_core.destroy(button);
			}
			_core.destroy(_tile.screen());
		}
		super.destroy();
	}
}
