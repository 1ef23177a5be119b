// Stand-in for the native core library: a list of the definition file (its columns, rows and rules).
package com.pelrolio.agentry.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list a list field shows ({@link Definition.Field#list} names it): its columns and rows, and how the
 * core sorts, filters, searches, sections and acts on them. Templates ("{Column}") take a row's values.
 */
public class ListDef
{
	public List<Column> columns = new ArrayList<Column>();
	/** Each row's values by column name (a calendar's rows also have "start" and "end"). */
	public List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	/** The column whose value is the field's value when a row is picked; none for the first column. */
	public String key;
	public boolean sort = true;
	/** The column the rows are sorted on at first, -1 for the definition's order. */
	public int sortColumn = -1;
	public boolean reorder = true;
	/** The header pane's text ({rows} is the number of rows shown) and the detail pane's (a template of the selected row). */
	public String header;
	public String detail;
	public int detailHeight;
	/** Rows with the same value of this column form a section, in the sort order of that value. */
	public String sections;
	public boolean sectionIndex;
	/** The columns the filter dialog offers. */
	public List<String> filters = new ArrayList<String>();
	/** The search dialog's filter types. */
	public List<FilterType> filterTypes = new ArrayList<FilterType>();
	public String initialSearch;
	public boolean search;
	/** Actions (see Actions) the list runs. */
	public String doubleClick;
	public String singleClick;
	public String add;
	public String edit;
	/** Tile screens of a tile list: display, selected, search, add and edit. */
	public Map<String, Definition.Screen> tiles = new HashMap<String, Definition.Screen>();
	/** A tree's nodes, and the depth (0 for the top) at which a node can be picked; -1 for any. */
	public List<Node> tree = new ArrayList<Node>();
	public int selectionDepth = -1;

	public static class Column
	{
		public String name;
		public String label;
		/** Width in dp; 0 for the client's default. */
		public int width;
		/** Width in characters, for the search dialog. */
		public int chars;
	}

	public static class FilterType
	{
		public String label;
		/** The column searched; none for every column. */
		public String column;
		/** contains, startsWith or equals */
		public String match = "contains";
	}

	public static class Node
	{
		public String label;
		public List<Node> children = new ArrayList<Node>();
	}
}
