// Stand-in for the native core library: a tree field (TreeWidgetInterop), a list whose rows are the children of one node.
package com.pelrolio.agentry.standin;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A tree of the definition's nodes. The core stands at one node (the top at first): the list's rows are
 * its children, and the UI moves it down a row or up to the parent. A node can be picked at the list's
 * selection depth only; the picked node's label is the field's value. A search shows only the nodes
 * whose label has the text, with the nodes above them.
 */
public class TreePeer extends ListPeer
{
	/** The path from the top to the node whose children are the rows; empty for the top. */
	final List<ListDef.Node> _cursor = new ArrayList<ListDef.Node>();
	/** The path from the top to the picked node, or null. */
	List<ListDef.Node> _selection;
	String _search = "";

	public TreePeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	@Override
	public ListModel model()
	{
		if (_model == null)
		{
			super.model();
			_selection = path(_model._def.tree, _value);
		}
		return _model;
	}

	private static List<ListDef.Node> path(List<ListDef.Node> nodes, String label)
	{
		for (ListDef.Node node : nodes)
		{
			List<ListDef.Node> below = node.label.equals(label) ? new ArrayList<ListDef.Node>() : path(node.children, label);
			if (below != null)
			{
				below.add(0, node);
				return below;
			}
		}
		return null;
	}

	/** The children of the node (the top's for null) that the search shows. */
	List<ListDef.Node> children(ListDef.Node parent)
	{
		List<ListDef.Node> shown = new ArrayList<ListDef.Node>();
		for (ListDef.Node node : parent == null ? model()._def.tree : parent.children)
		{
			if (shows(node))
			{
				shown.add(node);
			}
		}
		return shown;
	}

	boolean shows(ListDef.Node node)
	{
		if (node.label.toLowerCase(Locale.ROOT).contains(_search.toLowerCase(Locale.ROOT)))
		{
			return true;
		}
		for (ListDef.Node child : node.children)
		{
			if (shows(child))
			{
				return true;
			}
		}
		return false;
	}

	List<ListDef.Node> rows()
	{
		return children(_cursor.isEmpty() ? null : _cursor.get(_cursor.size() - 1));
	}

	ListDef.Node node(int row)
	{
		List<ListDef.Node> rows = rows();
		return row >= 0 && row < rows.size() ? rows.get(row) : null;
	}

	/** The selection, while the search shows it. */
	List<ListDef.Node> shownSelection()
	{
		if (_selection == null)
		{
			return null;
		}
		for (ListDef.Node node : _selection)
		{
			if (!shows(node))
			{
				return null;
			}
		}
		return _selection;
	}

	@Override
	public int displayRowCount()
	{
		return rows().size();
	}

	@Override
	public String displayStringForRowAndColumn(int row, int column)
	{
		ListDef.Node node = node(row);
		return node == null ? "" : node.label;
	}

	public void selectNodeForRow(int row)
	{
		ListDef.Node node = node(row);
		if (node != null)
		{
			_cursor.add(node);
		}
	}

	public void selectParentNode()
	{
		if (!_cursor.isEmpty())
		{
			_cursor.remove(_cursor.size() - 1);
		}
	}

	public int getChildrenCountForRow(int row)
	{
		ListDef.Node node = node(row);
		return node == null ? 0 : children(node).size();
	}

	@Override
	public int selectedPosition()
	{
		List<ListDef.Node> selection = shownSelection();
		return selection == null || !selection.subList(0, selection.size() - 1).equals(_cursor) ? -1
				: rows().indexOf(selection.get(selection.size() - 1));
	}

	/** Picks the row's node, if the tree's selection depth is where the core stands. */
	@Override
	public ProcessInputReturn processInput(int row)
	{
		ListDef.Node node = node(row);
		int depth = model()._def.selectionDepth;
		if (node == null || (depth >= 0 && _cursor.size() != depth))
		{
			return new ProcessInputReturn(false, false, false);
		}
		_selection = new ArrayList<ListDef.Node>(_cursor);
		_selection.add(node);
		return accept(node.label);
	}

	@Override
	public ProcessInputReturn processInputSpecialValue()
	{
		_selection = null;
		return super.processInputSpecialValue();
	}

	/** The depth of the picked node (0 at the top), that is, how many nodes are above it. */
	public int getNodeSelectionDepth()
	{
		List<ListDef.Node> selection = shownSelection();
		return selection == null ? 0 : selection.size() - 1;
	}

	public String displayStringForNodeAtDepth(int depth)
	{
		List<ListDef.Node> selection = shownSelection();
		return selection == null || depth >= selection.size() ? "" : selection.get(depth).label;
	}

	/** The core stands at the picked node's parent again (the top, without one). */
	public void resetToSelection()
	{
		List<ListDef.Node> selection = shownSelection();
		_cursor.clear();
		if (selection != null)
		{
			_cursor.addAll(selection.subList(0, selection.size() - 1));
		}
	}

	/** Shows only the nodes that have the text (with those above them); the number of nodes that have it. */
	@Override
	public int search(String text)
	{
		_search = text == null ? "" : text.trim();
		_cursor.clear();
		int found = count(model()._def.tree);
		list().allItemsChanged();
		return _search.isEmpty() ? 0 : found;
	}

	private int count(List<ListDef.Node> nodes)
	{
		int found = 0;
		for (ListDef.Node node : nodes)
		{
			found += (node.label.toLowerCase(Locale.ROOT).contains(_search.toLowerCase(Locale.ROOT)) ? 1 : 0) + count(node.children);
		}
		return found;
	}
}
