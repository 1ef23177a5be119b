// Stand-in for the native core library: the live state of a list (its rows, sort, filters, search, sections and selection).
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A list of the definition as the core holds it: the rows shown are those that pass the filter, the scan
 * filter and the search dialog's text, ordered by section and then by the sort column. Positions are
 * indexes of the rows shown.
 */
public class ListModel
{
	private static final Pattern FIELD = Pattern.compile("\\{([^}]+)\\}");

	/** A row: its values by column name. */
	public static class Row
	{
		public final Map<String, String> values;

		public Row(Map<String, String> values)
		{
			this.values = new LinkedHashMap<String, String>(values);
		}

		public String get(String name)
		{
			String value = values.get(name);
			return value == null ? "" : value;
		}
	}

	final ListDef _def;
	final List<Row> _rows = new ArrayList<Row>();
	private List<Row> _shown = new ArrayList<Row>();
	Row _selected;
	int _sortColumn;
	boolean _ascending = true;
	FilterParameters _filter;
	String _scan;
	int _filterType;
	String _filterText = "";
	/** The rows the last search found; null while no search is on. */
	List<Row> _found;

	public ListModel(ListDef def)
	{
		_def = def;
		for (Map<String, String> values : def.rows)
		{
			_rows.add(new Row(values));
		}
		_sortColumn = def.sortColumn;
		refresh();
	}

	public ListDef definition()
	{
		return _def;
	}

	public int columnCount()
	{
		return _def.columns.size();
	}

	public ListDef.Column column(int column)
	{
		return _def.columns.get(column);
	}

	/** The number of rows shown. */
	public int size()
	{
		return _shown.size();
	}

	/** The row shown at the position, or null. */
	public Row row(int position)
	{
		return position >= 0 && position < _shown.size() ? _shown.get(position) : null;
	}

	public int position(Row row)
	{
		return row == null ? -1 : _shown.indexOf(row);
	}

	public String value(int position, int column)
	{
		Row row = row(position);
		return row == null || column < 0 || column >= columnCount() ? "" : row.get(column(column).name);
	}

	/** The value that stands for the row as the field's value. */
	public String key(Row row)
	{
		return row.get(_def.key != null ? _def.key : column(0).name);
	}

	public Row find(String key)
	{
		for (Row row : _rows)
		{
			if (key != null && key.equals(key(row)))
			{
				return row;
			}
		}
		return null;
	}

	/** The template with each {Column} replaced by the value. */
	public static String format(String template, Map<String, String> values)
	{
		if (template == null)
		{
			return "";
		}
		Matcher m = FIELD.matcher(template);
		StringBuffer text = new StringBuffer();
		while (m.find())
		{
			String value = values.get(m.group(1));
			m.appendReplacement(text, Matcher.quoteReplacement(value == null ? "" : value));
		}
		m.appendTail(text);
		return text.toString();
	}

	/** Numbers compare by value, other texts alphabetically without regard to case. */
	public static int compare(String a, String b)
	{
		try
		{
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		catch (NumberFormatException | NullPointerException notNumbers)
		{
			int c = String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
			return c != 0 ? c : (a == null ? "" : a).compareTo(b == null ? "" : b);
		}
	}

	/** Works out the rows shown again, after the rows, the sort or a filter changed. */
	void refresh()
	{
		List<Row> shown = new ArrayList<Row>();
		for (Row row : _rows)
		{
			if (passes(row))
			{
				shown.add(row);
			}
		}
		Comparator<Row> order = null;
		if (_sortColumn >= 0)
		{
			final String name = column(_sortColumn).name;
			order = (a, b) -> compare(a.get(name), b.get(name));
			if (!_ascending)
			{
				order = order.reversed();
			}
		}
		if (_def.sections != null)
		{
			Comparator<Row> bySection = (a, b) -> compare(a.get(_def.sections), b.get(_def.sections));
			order = order == null ? bySection : bySection.thenComparing(order);
		}
		if (order != null)
		{
			shown.sort(order);
		}
		_shown = shown;
	}

	/** Sorts on the column: ascending at first, the other way round when it is the sort column already. */
	void sort(int column)
	{
		_ascending = column != _sortColumn || !_ascending;
		_sortColumn = column;
		refresh();
	}

	void add(Row row)
	{
		_rows.add(row);
		refresh();
	}

	boolean passes(Row row)
	{
		if (_filter != null)
		{
			String name = _def.filters.get(_filter.getFilterIndex());
			String[] values = uniqueValues(_filter.getFilterIndex());
			int c1 = compare(row.get(name), values[_filter.getValue1Index()]);
			int c2 = _filter.getOperatorType().getAcceptsTwoOperands() ? compare(row.get(name), values[_filter.getValue2Index()]) : 0;
			if (!matches(_filter.getOperatorType(), c1, c2))
			{
				return false;
			}
		}
		if (_scan != null && !anyColumn(row, v -> v.equalsIgnoreCase(_scan)))
		{
			return false;
		}
		return _filterText.isEmpty() || matchesText(row);
	}

	/** Whether a value that compares c1 with the first operand and c2 with the second passes the operator. */
	static boolean matches(FilterOperatorType operator, int c1, int c2)
	{
		switch (operator)
		{
			case EqualTo: return c1 == 0;
			case NotEqualTo: return c1 != 0;
			case LessThan: return c1 < 0;
			case LessThanOrEqualTo: return c1 <= 0;
			case GreaterThan: return c1 > 0;
			case GreaterThanOrEqualTo: return c1 >= 0;
			case Between: return c1 >= 0 && c2 <= 0;
			default: return true;
		}
	}

	private boolean anyColumn(Row row, java.util.function.Predicate<String> test)
	{
		for (ListDef.Column column : _def.columns)
		{
			if (test.test(row.get(column.name)))
			{
				return true;
			}
		}
		return false;
	}

	/** The labels of the columns the filter dialog offers. */
	String[] filterLabels()
	{
		String[] labels = new String[_def.filters.size()];
		for (int i = 0; i < labels.length; i++)
		{
			labels[i] = _def.filters.get(i);
			for (ListDef.Column column : _def.columns)
			{
				if (column.name.equals(labels[i]) && column.label != null)
				{
					labels[i] = column.label;
				}
			}
		}
		return labels;
	}

	/** The values of a filter's column, each once, in sort order. */
	String[] uniqueValues(int filter)
	{
		if (filter < 0 || filter >= _def.filters.size())
		{
			return new String[0];
		}
		TreeSet<String> values = new TreeSet<String>(ListModel::compare);
		for (Row row : _rows)
		{
			values.add(row.get(_def.filters.get(filter)));
		}
		return values.toArray(new String[0]);
	}

	/** The search dialog's text against the row, by its filter type. */
	boolean matchesText(Row row)
	{
		ListDef.FilterType type = _filterType < _def.filterTypes.size() ? _def.filterTypes.get(_filterType) : new ListDef.FilterType();
		final String text = _filterText.toLowerCase(Locale.ROOT);
		java.util.function.Predicate<String> test = "startsWith".equals(type.match) ? v -> v.toLowerCase(Locale.ROOT).startsWith(text)
				: "equals".equals(type.match) ? v -> v.equalsIgnoreCase(text) : v -> v.toLowerCase(Locale.ROOT).contains(text);
		return type.column == null ? anyColumn(row, test) : test.test(row.get(type.column));
	}

	/** Searches the rows shown for the text in any column; an empty text ends the search. */
	int search(String text)
	{
		if (text == null || text.trim().isEmpty())
		{
			_found = null;
			return 0;
		}
		final String lower = text.trim().toLowerCase(Locale.ROOT);
		_found = new ArrayList<Row>();
		for (Row row : _shown)
		{
			if (anyColumn(row, v -> v.toLowerCase(Locale.ROOT).contains(lower)))
			{
				_found.add(row);
			}
		}
		return _found.size();
	}

	Row found(int index)
	{
		return _found != null && index >= 0 && index < _found.size() ? _found.get(index) : null;
	}

	/** The sections of the rows shown: their values of the sections column, in order. */
	List<String> sections()
	{
		List<String> sections = new ArrayList<String>();
		for (Row row : _shown)
		{
			String section = row.get(_def.sections);
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(section))
			{
				sections.add(section);
			}
		}
		return sections;
	}

	int rowCount(int section)
	{
		String label = section >= 0 && section < sections().size() ? sections().get(section) : null;
		int count = 0;
		for (Row row : _shown)
		{
			if (row.get(_def.sections).equals(label))
			{
				count++;
			}
		}
		return count;
	}

	int absoluteRow(int section, int row)
	{
		int position = 0;
		for (int s = 0; s < section; s++)
		{
			position += rowCount(s);
		}
		return position + row;
	}

	int section(int position)
	{
		Row row = row(position);
		return row == null ? -1 : sections().indexOf(row.get(_def.sections));
	}
}
