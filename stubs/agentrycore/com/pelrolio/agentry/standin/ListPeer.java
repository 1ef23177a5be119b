// Stand-in for the native core library: a list field (ListWidgetInterop and the list view, selection and search kinds).
package com.pelrolio.agentry.standin;

import android.content.res.Resources;

import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.JavaBusinessObjectProperty;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetInterop;
import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.util.HashMap;
import java.util.Map;

/**
 * A list field: its rows come from the definition's list ({@link ListModel}); picking a row makes the
 * row's key the field's value. Sorting, filtering and scanning change the rows shown, and the view is told.
 * Column order and widths are kept in the session, under the field.
 */
public class ListPeer extends WidgetPeer
{
	ListModel _model;

	public ListPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	/** The list's state, made on the first question (the core asks while it constructs the widget). */
	public ListModel model()
	{
		if (_model == null)
		{
			ListDef def = definition().lists.get(_field.list);
			if (def == null)
			{
				throw new IllegalArgumentException("the definition has no list " + _field.list);
			}
			_model = new ListModel(def);
			_model._selected = _model.find(_value);
		}
		return _model;
	}

	ListWidgetInterop list()
	{
		return (ListWidgetInterop) widget();
	}

	/** The rows shown changed: the core works them out again and tells the view. */
	void rowsChanged()
	{
		model().refresh();
		list().filteredStateChanged(isFiltered(), isListScanFiltered());
		list().allItemsChanged();
		list().headerChanged();
	}

	/** What the user picked changes the field: the core shows it back. */
	@Override
	protected ProcessInputReturn accept(String value)
	{
		boolean changed = value == null ? _value != null : !value.equals(_value);
		ProcessInputReturn result = super.accept(value);
		if (changed)
		{
			widget().update();
		}
		return result;
	}

	/** The special value shows as its button's label. */
	@Override
	public String getDisplayText()
	{
		return isSpecialValue() ? getSpecialValueButtonLabel() : super.getDisplayText();
	}

	static int px(int dp)
	{
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	ActionEnableType enabled(String action)
	{
		return action == null ? ActionEnableType.ActionNoOperation : ActionEnableType.ActionEnable;
	}

	ActionResult run(String action)
	{
		if (action == null)
		{
			return ActionResult.Action_Error;
		}
		session().runAction(action, _screen._set);
		return ActionResult.Action_Complete;
	}

	@SuppressWarnings("unchecked")
	private <T> T saved(String what)
	{
		return (T) session()._listSettings.get(_screen.qualifiedName() + "." + _field.name + "." + what);
	}

	private void save(String what, Object value)
	{
		session()._listSettings.put(_screen.qualifiedName() + "." + _field.name + "." + what, value);
	}

	public int displayColumnCount()
	{
		return model().columnCount();
	}

	public int defaultWidthForColumn(int column)
	{
		return px(model().column(column).width);
	}

	public String displayLabelForColumn(int column)
	{
		ListDef.Column c = model().column(column);
		return c.label != null ? c.label : c.name;
	}

	public boolean canReorderColumns()
	{
		return model()._def.reorder;
	}

	public int[] loadColumnOrder()
	{
		int[] order = saved("order");
		return order == null ? null : order.clone();
	}

	public boolean saveColumnOrder(int[] order)
	{
		save("order", order.clone());
		return true;
	}

	public int loadColumnWidth(int column)
	{
		Map<Integer, Integer> widths = saved("widths");
		Integer width = widths == null ? null : widths.get(column);
		return width == null ? 0 : width;
	}

	public boolean saveColumnWidth(int column, int width)
	{
		Map<Integer, Integer> widths = saved("widths");
		if (widths == null)
		{
			widths = new HashMap<Integer, Integer>();
			save("widths", widths);
		}
		widths.put(column, width);
		return true;
	}

	public int displayRowCount()
	{
		return model().size();
	}

	public String displayStringForRowAndColumn(int row, int column)
	{
		return model().value(row, column);
	}

	public AgentryImage displayImageForRowAndColumn(int row, int column)
	{
		return null;
	}

	public JavaBusinessObjectProperty collection()
	{
		return null;
	}

	public JavaBusinessObjectProperty displayedObjectAt(int position)
	{
		return null;
	}

	public int selectedPosition()
	{
		return isSpecialValue() ? -1 : model().position(model()._selected);
	}

	/** The user picked the row at the position (-1 for none). */
	public ProcessInputReturn processInput(int position)
	{
		ListModel.Row row = model().row(position);
		model()._selected = row;
		return accept(row == null ? null : model().key(row));
	}

	@Override
	public ProcessInputReturn processInputSpecialValue()
	{
		model()._selected = null;
		return super.processInputSpecialValue();
	}

	public ActionEnableType doubleClickActionEnabled(int row)
	{
		return enabled(model()._def.doubleClick);
	}

	public ActionResult executeDoubleClickAction()
	{
		return run(model()._def.doubleClick);
	}

	public ActionEnableType doubleClickOffActionEnabled()
	{
		return ActionEnableType.ActionNoOperation;
	}

	public boolean useHeaderPane()
	{
		return model()._def.header != null;
	}

	public String headerText()
	{
		return model()._def.header == null ? "" : model()._def.header.replace("{rows}", String.valueOf(model().size()));
	}

	public boolean useDetailPane()
	{
		return model()._def.detail != null;
	}

	public int detailPaneHeight()
	{
		return px(model()._def.detailHeight);
	}

	public String detailText()
	{
		ListModel.Row row = model()._selected;
		return row == null ? "" : ListModel.format(model()._def.detail, row.values);
	}

	public String detailTextForRow(int row)
	{
		ListModel.Row r = model().row(row);
		return r == null ? "" : ListModel.format(model()._def.detail, r.values);
	}

	public String getHeaderStyleJSONString()
	{
		return text("style.default");
	}

	public String getColumnLabelStyleJSONString()
	{
		return text("style.default");
	}

	public String getRowStyleJSONString()
	{
		return text("style.default");
	}

	public String getRowSelectedNoFocusStyleJSONString()
	{
		return text("style.default");
	}

	public String getRowAlternateStyleJSONString()
	{
		return text("style.default");
	}

	public String getRowSelectedStyleJSONString()
	{
		return text("style.default");
	}

	public boolean isRowHighlightStyleAvailable()
	{
		return false;
	}

	public String getListScreenStyleJSONString()
	{
		return text("style.default");
	}

	public String getListDetailPaneStyleJSONString()
	{
		return text("style.default");
	}

	public boolean listSectionsEnabled()
	{
		return model()._def.sections != null;
	}

	public boolean listSectionIndexEnabled()
	{
		return model()._def.sectionIndex;
	}

	public int displaySectionCount()
	{
		return model().sections().size();
	}

	public int displayRowCountForSection(int section)
	{
		return model().rowCount(section);
	}

	public String displayLabelForSection(int section)
	{
		return model().sections().get(section);
	}

	public String displayLabelForSectionIndex(int section)
	{
		String label = displayLabelForSection(section);
		return label.isEmpty() ? "" : label.substring(0, 1).toUpperCase();
	}

	public int absoluteRowForSectionRow(int section, int row)
	{
		return model().absoluteRow(section, row);
	}

	public int sectionForAbsoluteRow(int row)
	{
		return model().section(row);
	}

	public boolean searchSupported()
	{
		return model()._def.search;
	}

	public int search(String text)
	{
		return model().search(text);
	}

	public int absPositionForSearchRecord(int record)
	{
		return model().position(model().found(record));
	}

	/** Scanned data filters the list to the rows that have it in a column. */
	@Override
	void scanned(String data)
	{
		model()._scan = data;
		rowsChanged();
	}

	public boolean isListScanFiltered()
	{
		return model()._scan != null;
	}

	public void clearScanFilter()
	{
		model()._scan = null;
		rowsChanged();
	}

	public String getScanFilterString()
	{
		return isListScanFiltered() ? model()._scan : "";
	}

	public boolean sortSupported()
	{
		return model()._def.sort;
	}

	public void sortList(int column)
	{
		model().sort(column);
		list().itemsSortChanged(column, model()._ascending);
	}

	public int currentSortColumnPosition()
	{
		return model()._sortColumn;
	}

	public boolean isAscending()
	{
		return model()._ascending;
	}

	public boolean filterSupported()
	{
		return !model()._def.filters.isEmpty();
	}

	public String displayStringForFilterOperator(FilterOperatorType operator)
	{
		return text("list.op." + operator.name());
	}

	public String[] displayStringsForFilters()
	{
		return model().filterLabels();
	}

	public String[] displayStringsForUniqueFilterValues(int filterIndex)
	{
		return model().uniqueValues(filterIndex);
	}

	public FilterParameters appliedFilter()
	{
		return model()._filter;
	}

	public void applyFilter(int filterIndex, FilterOperatorType operator, int value1, int value2)
	{
		model()._filter = new FilterParameters(filterIndex, operator, value1, value2);
		rowsChanged();
	}

	public void clearFilter()
	{
		model()._filter = null;
		rowsChanged();
	}

	public boolean isFiltered()
	{
		return model()._filter != null;
	}

	public String filterSetButtonText()
	{
		return text("list.filterSet");
	}

	public String filterClearButtonText()
	{
		return text("list.filterClear");
	}

	public String filterCancelButtonText()
	{
		return text("list.filterCancel");
	}

	public String filterDialogMessage()
	{
		return text("list.filterMessage");
	}

	public String filterAndLabelText()
	{
		return text("list.filterAnd");
	}

	public String filterHeaderText()
	{
		return text("list.filterHeader");
	}

	public String filterOperatorHeaderText()
	{
		return text("list.filterOperatorHeader");
	}

	public String filterValueHeaderText()
	{
		return text("list.filterValueHeader");
	}

	public String filterEditButtonText()
	{
		return text("list.filterEdit");
	}

	public String filterRemoveButtonText()
	{
		return text("list.filterRemove");
	}

	public int getNumberOfFilterTypes()
	{
		return model()._def.filterTypes.size();
	}

	public String getDisplayNameForFilterType(long type)
	{
		return model()._def.filterTypes.get((int) type).label;
	}

	public int getFilterType()
	{
		return model()._filterType;
	}

	public void setFilterType(long type)
	{
		model()._filterType = (int) type;
	}

	/** The search dialog's text: the rows shown are those it matches by the filter type. */
	public void applyFilter(String text)
	{
		model()._filterText = text == null ? "" : text;
		rowsChanged();
	}

	public int getPositionForDisplayRow(int displayRow)
	{
		return model()._rows.indexOf(model().row(displayRow));
	}

	public int getDisplayRowForPosition(int recordPosition)
	{
		return recordPosition < 0 || recordPosition >= model()._rows.size() ? -1 : model().position(model()._rows.get(recordPosition));
	}

	public String evaluateInitialValueRule()
	{
		return model()._def.initialSearch == null ? "" : model()._def.initialSearch;
	}

	public int getFieldWidthInCharsForColumn(int column)
	{
		return model().column(column).chars;
	}

	public String getSearchFieldHintText()
	{
		return text("list.searchHint");
	}

	public boolean getSearchDialogSupportsAlternateInput()
	{
		return _field.scan;
	}
}
