// Stand-in for the native core library: a tile list field (ListTileWidgetInterop).
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenInterop;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenInterop;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;
import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list whose rows show as tiles: the core builds each tile as a screen of the list's tile definitions
 * ("display", "selected", "search", "add", "edit"), with the widgets of its fields, for the row it asks.
 */
public class ListTilePeer extends ListPeer
{
	final List<TilePeer> _tiles = new ArrayList<TilePeer>();

	public ListTilePeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	/** Builds a tile as the core builds a screen: its UI, its widgets, then the row's values. */
	Object tile(String kind, ListModel.Row row, boolean transaction)
	{
		Map<String, Definition.Screen> tiles = model()._def.tiles;
		Definition.Screen def = tiles.containsKey(kind) ? tiles.get(kind) : tiles.get("display");
		if (def == null || (row == null && !transaction))
		{
			return null;
		}
		TilePeer peer = new TilePeer(this, def, row, 1000 + _tiles.size(), transaction);
		ScreenSetView view = (ScreenSetView) _screen._set.screenSet().getUI();
		ListTileDetailScreenInterop tile = transaction ? _core.create(ListTransactionTileDetailScreenInterop.class, peer, view)
				: _core.create(ListTileDetailScreenInterop.class, peer, view);
		for (Definition.Field field : def.fields)
		{
			peer._widgets.add(Widgets.create(_core, peer, tile, field, peer._widgets.size() + 1));
		}
		tile.screenElementCreationComplete();
		peer.show(row);
		_tiles.add(peer);
		return tile.getUI();
	}

	public Object createDisplayTile(long row)
	{
		return tile("display", model().row((int) row), false);
	}

	public Object createSelectedTile(long row)
	{
		return tile("selected", model().row((int) row), false);
	}

	public Object createSearchTile(long index)
	{
		return tile("search", model().found((int) index), false);
	}

	public Object createAddTile()
	{
		return tile("add", null, true);
	}

	public Object createEditTile(long row)
	{
		return tile("edit", model().row((int) row), true);
	}

	/** Tiles not holding a transaction go, with their widgets. */
	public void dropAllNonTransactionTiles()
	{
		for (TilePeer tile : new ArrayList<TilePeer>(_tiles))
		{
			if (!tile._transaction)
			{
				for (WidgetPeer widget : tile._widgets)
				{
					_core.destroy(widget.widget());
				}
				_core.destroy(tile.screen());
				_tiles.remove(tile);
			}
		}
	}

	/** Saves an add or edit tile into its row; a field with a minimum length must have it. */
	boolean finish(TilePeer tile)
	{
		Map<String, String> values = tile.values();
		for (WidgetPeer widget : tile._widgets)
		{
			if (values.get(widget._field.name).length() < widget._field.minLength)
			{
				return false;
			}
		}
		boolean adding = tile._row == null;
		if (adding)
		{
			tile.undoChanges();
			tile._row = new ListModel.Row(values);
			model().add(tile._row);
			for (Map.Entry<String, String> value : values.entrySet())
			{
				session().recordChange(tile.qualifiedName() + "." + value.getKey(), value.getValue());
			}
		}
		else
		{
			tile._row.values.putAll(values);
			model().refresh();
		}
		tile._transaction = false;
		int position = model().position(tile._row);
		boolean sections = listSectionsEnabled();
		int section = sections ? model().section(position) : 0;
		int row = sections ? position - model().absoluteRow(section, 0) : position;
		if (position < 0)
		{
			list().allItemsChanged();
		}
		else if (adding)
		{
			list().itemAdded(position, section, row, sections && model().rowCount(section) == 1);
		}
		else
		{
			list().itemChanged(position, section, row);
		}
		list().update();
		return true;
	}

	public void selectPropertyFromSearchResults(int index)
	{
		ListModel.Row row = model().found(index);
		processInput(model().position(row));
	}

	public boolean supportsAddAction()
	{
		return model()._def.add != null;
	}

	public ActionEnableType addActionEnabled()
	{
		return enabled(model()._def.add);
	}

	public ActionResult executeAddAction()
	{
		return run(model()._def.add);
	}

	public boolean supportsEditAction()
	{
		return model()._def.edit != null;
	}

	public ActionEnableType editActionEnabled(long row)
	{
		return enabled(model()._def.edit);
	}

	public ActionResult executeEditAction()
	{
		return run(model()._def.edit);
	}

	public boolean singleClickActionSet()
	{
		return model()._def.singleClick != null;
	}

	public ActionEnableType singleClickActionEnabled(long row)
	{
		return enabled(model()._def.singleClick);
	}

	public ActionResult executeSingleClickAction()
	{
		return run(model()._def.singleClick);
	}

	public boolean supportsInlineAddTile()
	{
		return model()._def.tiles.containsKey("add");
	}

	public ActionResult executeInlineAddTileAsAction()
	{
		return run(model()._def.add);
	}

	public boolean supportsInlineEditTile()
	{
		return model()._def.tiles.containsKey("edit");
	}

	public ActionResult executeInlineEditTileAsAction()
	{
		return run(model()._def.edit);
	}

	public boolean inlineAddEnabled()
	{
		return true;
	}

	public boolean inlineEditEnabled()
	{
		return true;
	}
}
