package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.JavaBusinessObjectProperty;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * Interoperates with native listWidgetModelController and listWidgetView
 */
public abstract class ListWidgetInterop extends WidgetInterop<ListWidgetView> implements ListWidgetModelController, ListWidgetView {
	/**
	 * Hold true if header pane should be displayed. Native code should only read view and view model property if this
	 * list widget's view has a header pane. 
	 */
	private final boolean _useHeaderPane;
	
	/**
	 * Hold true if detail object pane should be displayed. Native code should only read view and view model property
	 * if this list widget's view has a detail object pane. 
	 */
	private final boolean _useDetailPane;
	
	/**
	 * Cache the column count so that we don't have to cross the bridge unnecessarily in this immutable collection
	 * case.
	 */
	private final int _displayColumnCount;
	
	/**
	 * Cache the default column widths so that we don't have to cross the bridge unnecessarily in this immutable
	 * collection case.
	 */
	private final int[] _defaultColumnWidths;
	
	/**
	 * Cache the height of the detail pane if it is displayed. Native code should only read this when this list
	 * widget's view has a detail object pane.
	 */
	private final int _detailPaneHeight;

	/**
	 * constructs a new list widget interop
	 * 
	 * @param screen the containing screen interop
	 * @param viewClass the class of the interoperating native listWidgetView
	 */
	ListWidgetInterop(DetailScreenBaseInterop screen, Class<? extends ListWidgetView> viewClass) {
		super(screen, viewClass);
		
		// Every final field must be assigned exactly once on each path out of the try block, so
		// the early return below assigns all five before leaving. The finally block still closes
		// the native call bracket when this return is taken.
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			// If the native object is already invalid at construction, the cached values stay
			// empty for the life of this object: zero columns, a zero-length width array, no
			// header pane, no detail pane, and a pane height of 0. They are never refreshed later,
			// even if the native side changes.
			if (!isNativeObjectValid()) {
				_displayColumnCount = 0;
				_defaultColumnWidths = new int[0];
				_useHeaderPane = false;
				_useDetailPane = false;
				_detailPaneHeight = 0;
				return;
			}
			
			// The column count is read once, here, and is used both as the width array's length
			// and as the value getDisplayColumnCount returns. This works only while the column set
			// does not change after construction.
			_displayColumnCount = displayColumnCount(getNativeObjectReference());
			_defaultColumnWidths = new int[_displayColumnCount];
			// This loop makes one native call per column, all inside the single begin/end bracket
			// opened above. For example, 4 columns give 4 calls and fill indexes 0 to 3.
			for(int i = 0; i < _displayColumnCount; ++i) {
				_defaultColumnWidths[i] = defaultWidthForColumn(i, getNativeObjectReference());
			}
			
			_useHeaderPane = useHeaderPane(getNativeObjectReference());
			_useDetailPane = useDetailPane(getNativeObjectReference());
			// The height is only asked for when a detail pane is used. Otherwise it is fixed at 0,
			// so callers should check getUseDetailPane before relying on the height.
			_detailPaneHeight = (_useDetailPane) ? detailPaneHeight(getNativeObjectReference()) : 0;
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void allItemsChanged() {
		// Change notifications are passed straight to _widget. No native call bracket or validity
		// check is used, so they do not depend on the native object.
		_widget.allItemsChanged();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void itemAdded(int position, int section, int row, boolean isNewSection) {
		_widget.itemAdded(position, section, row, isNewSection);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void itemRemoved(int position, int section, int row, boolean isLastInSection) {
		_widget.itemRemoved(position, section, row, isLastInSection);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void itemChanged(int position, int section, int row) {
		_widget.itemChanged(position, section, row);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void itemsSortChanged(int sortColumn, boolean isAscendingSortOrder) {
		_widget.itemsSortChanged(sortColumn, isAscendingSortOrder);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void headerChanged() {
		_widget.headerChanged();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void filteredStateChanged(boolean isFiltered, boolean isScanFiltered) {
		_widget.filteredStateChanged(isFiltered, isScanFiltered);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getSelectedPosition() {
		// Every bridged method follows the same order: open the native call bracket, check
		// validity, then call native code with the current reference. The finally block closes the
		// bracket on the normal return, on the fallback return and on an exception, so the begin
		// and end calls always stay paired.
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// The fallback here is -1, not the 0 that the count getters use. Any change to
				// this value must match what callers test for.
				return -1;
			}
			
			return selectedPosition(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDisplayRowCount() {
		try {
			beginNativeMethodCall();  // begin usage of native object
		
			if (!isNativeObjectValid()) {
				return 0;
			}
		
			return displayRowCount(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDisplayColumnCount() {
		// This returns the count cached at construction. Unlike most getters here, it gives the
		// same value after the native object becomes invalid and does not fall back to 0.
		return _displayColumnCount;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canReorderColumns() {
		try {
			beginNativeMethodCall();  // begin usage of native object
		
			if (!isNativeObjectValid()) {
				return false;
			}
		
			return canReorderColumns(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDisplayStringForRowAndColumn(int row, int column) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// When the native object is invalid this returns null, not "". The other text
				// getters in this class fall back to "".
				return null;
			}
			
			// Row and column go to native code unchecked here, unlike the image getter.
			return displayStringForRowAndColumn(row, column, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JavaBusinessObjectProperty getCollection() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// Callers must handle null whenever the native object is no longer valid.
				return null;
			}
			
			return collection(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public JavaBusinessObjectProperty getDisplayedObjectAt(int row) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return null;
			}
			
			// The row is passed to native code as a position, and no bounds check is made on this
			// side.
			return displayedObjectAt(row, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public AgentryImage getDisplayImageForRowAndColumn(int row, int column) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return null;
			}
			
			// getDisplayRowCount opens and closes its own native call bracket while this method's
			// bracket is still open, so the bracket calls nest here. Rows are checked against the
			// live row count, but columns are checked against the count cached at construction.
			if (row >= getDisplayRowCount() || column >= getDisplayColumnCount()) {
				throw new IndexOutOfBoundsException("displayImageForRowAndColumn got an out of bounds value");
			}
			
			return displayImageForRowAndColumn(row, column, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDisplayLabelForColumn(int column) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			// An invalid native object gives "" for the label.
			return displayLabelForColumn(column, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDefaultWidthForColumn(int column) {
		// This reads the array cached in the constructor and never crosses to native code. A
		// column outside 0 to count-1 throws ArrayIndexOutOfBoundsException. If the native object
		// was invalid at construction, the array is empty and every column throws.
		return _defaultColumnWidths[column];
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionEnableType getDoubleClickActionEnableType(int row) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// An action check without a native object reports ActionNoOperation.
				return ActionEnableType.ActionNoOperation;
			}
			
			return doubleClickActionEnabled(row, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionResult executeDoubleClickAction() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// Executing an action without a native object reports Action_Error, not a no-op
				// result, so callers treat the attempt as failed.
				return ActionResult.Action_Error;
			}
			
			return executeDoubleClickAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionEnableType getDoubleClickOffActionEnableType() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return ActionEnableType.ActionNoOperation;
			}
			
			return doubleClickOffActionEnabled(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionResult executeDoubleClickOffAction() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return ActionResult.Action_Error;
			}
			
			return executeDoubleClickOffAction(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProcessInputReturn processInput(int position) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// Without a native object, input is reported with all three flags false.
				return new ProcessInputReturn(false, false, false);
			}
			
			return processInput(position, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProcessInputReturn processInputSpecialValue() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return new ProcessInputReturn(false, false, false);
			}
			
			return processInputSpecialValue(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getUseHeaderPane() {
		// This reads the value cached at construction, so it is false whenever the native object
		// was invalid at that time.
		return _useHeaderPane;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHeaderText() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return headerText(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getUseDetailPane() {
		// This reads the value cached at construction, so it is false whenever the native object
		// was invalid at that time.
		return _useDetailPane;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDetailPaneHeight() {
		// This is 0 whenever the detail pane is not used.
		return _detailPaneHeight;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDetailText() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return detailText(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDetailTextForRow(int row) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return detailTextForRow(row, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] loadColumnOrder() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// Without a native object this returns a zero-length order rather than null.
				return new int[0];
			}
			
			return loadColumnOrder(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean saveColumnOrder(int[] columnOrder) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// A save that cannot reach the native object reports false, and nothing is stored.
				return false;
			}
			
			return saveColumnOrder(columnOrder, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int loadColumnWidth(int column) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// The width is 0 when the native object is invalid; callers cannot tell this apart
				// from a stored width of 0.
				return 0;
			}
			
			// The column is passed to native code unchecked, unlike getDefaultWidthForColumn,
			// which indexes the cached array.
			return loadColumnWidth(column, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean saveColumnWidth(int column, int width) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return false;
			}
			
			return saveColumnWidth(column, width, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	/**
	 * Style getters return the style as a JSON string, or "" when the native object is invalid.
	 */
	@Override
	public String getHeaderStyleJSONString() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return getHeaderStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getColumnLabelStyleJSONString() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return getColumnLabelStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getRowStyleJSONString() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return getRowStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getRowSelectedNoFocusStyleJSONString() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return getRowSelectedNoFocusStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getRowAlternateStyleJSONString() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return getRowAlternateStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getRowSelectedStyleJSONString() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return getRowSelectedStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	/**
	 * The row is passed to native code unchecked.
	 */
	@Override
	public String getRowHighlightStyleJSONString(int row) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return getRowHighlightStyleJSONString(row, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public boolean isRowHighlightStyleAvailable() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return false;
			}
			
			return isRowHighlightStyleAvailable(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getListScreenStyleJSONString() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return getListScreenStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getListDetailPaneStyleJSONString() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return getListDetailPaneStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public boolean listSectionsEnabled() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return false;
			}
			
			return listSectionsEnabled(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public boolean listSectionIndexEnabled() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return false;
			}
			
			return listSectionIndexEnabled(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public int displaySectionCount() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return 0;
			}
			
			return displaySectionCount(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public int displayRowCountForSection(int section) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return 0;
			}
			
			return displayRowCountForSection(section, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String displayLabelForSection(int section) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return displayLabelForSection(section, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public String displayLabelForSectionIndex(int section) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return displayLabelForSectionIndex(section, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public int absoluteRowForSectionRow(ListControlSectionPosition sr) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return 0;
			}
			
			// sr is dereferenced only after the validity check. A null sr therefore returns 0 when
			// the native object is invalid, but throws NullPointerException when it is valid.
			return absoluteRowForSectionRow(sr.getSection(), sr.getRow(), getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	

	@Override
	public int sectionForAbsoluteRow(int row) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return 0;
			}
			
			return sectionForAbsoluteRow(row, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public boolean searchSupported() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return false;
			}
			
			return searchSupported(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public int search(String searchText) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// Without a native object the search returns 0.
				return 0;
			}
			
			return search(searchText, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public int absPositionForSearchRecord(int searchRecord) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return 0;
			}
			
			return absPositionForSearchRecord(searchRecord, getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public boolean isListScanFiltered() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return false;
			}
			
			return isListScanFiltered(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public void clearScanFilter() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return;
			}
			
			// Does nothing when the native object is invalid.
			clearScanFilter(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public String getScanFilterString() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return getScanFilterString(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getDisplayStringForFilterOperator(FilterOperatorType operator) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			// The native filter methods take the reference as their first argument, while the
			// other natives take it last. Keep this order in mind when adding or changing calls.
			return displayStringForFilterOperator(getNativeObjectReference(), operator);
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public String[] getDisplayStringsForFilters() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// Without a native object this returns an empty array rather than null, so callers
				// can iterate the result without a null check.
				return new String[0];
			}
			
			return displayStringsForFilters(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String[] getDisplayStringsForUniqueFilterValues(int filterIndex) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return new String[0];
			}
			
			return displayStringsForUniqueFilterValues(getNativeObjectReference(), filterIndex);
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public FilterParameters getAppliedFilter() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// Without a native object there is no applied filter and this returns null.
				return null;
			}
			
			return appliedFilter(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public void applyFilter(int filterIndex, FilterOperatorType operator_, int dValue1Index, int dValue2Index) {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				// Without a native object the filter request is dropped silently; no exception or
				// status is returned.
				return;
			}
			
			applyFilter(getNativeObjectReference(), filterIndex, operator_, dValue1Index, dValue2Index);
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public void clearFilter() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return;
			}
			
			// Does nothing when the native object is invalid.
			clearFilter(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public boolean isFilterSupported() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return false;
			}
			
			return filterSupported(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getFilterSetButtonText() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return filterSetButtonText(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getFilterClearButtonText() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return filterClearButtonText(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getFilterCancelButtonText() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return filterCancelButtonText(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getFilterDialogMessage() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return filterDialogMessage(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getFilterAndLabelText() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return filterAndLabelText(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getFilterHeaderText() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return filterHeaderText(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public boolean isFiltered() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return false;
			}
			
			return isFiltered(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getFilterOperatorHeaderText() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return filterOperatorHeaderText(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}

	@Override
	public String getFilterValueHeaderText() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return filterValueHeaderText(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public String getFilterEditButtonText() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return filterEditButtonText(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public String getFilterRemoveButtonText() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return "";
			}
			
			return filterRemoveButtonText(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	@Override
	public boolean sortSupported() {
		try {
			beginNativeMethodCall();  // begin usage of native object
			
			if (!isNativeObjectValid()) {
				return false;
			}
			
			return sortSupported(getNativeObjectReference());
		} finally {
			endNativeMethodCall(); // end usage of native object
		}
	}
	
	/**
	 * Each native method takes me, the reference returned by getNativeObjectReference. It is only
	 * called between beginNativeMethodCall and endNativeMethodCall, after isNativeObjectValid has
	 * returned true.
	 */
	private native int displayColumnCount(long me);
	private native int defaultWidthForColumn(int column, long me);
	private native boolean useHeaderPane(long me);
	private native boolean useDetailPane(long me);
	/**
	 * Only called when useDetailPane returned true.
	 */
	private native int detailPaneHeight(long me);
	
	private native int selectedPosition(long me);
	private native int displayRowCount(long me);
	private native boolean canReorderColumns(long me);
	private native String displayStringForRowAndColumn(int row, int column, long me);
	private native JavaBusinessObjectProperty collection(long me);
	private native JavaBusinessObjectProperty displayedObjectAt(int position, long me);
	private native AgentryImage displayImageForRowAndColumn(int row, int column, long me);
	private native String displayLabelForColumn(int column, long me);
	private native ActionEnableType doubleClickActionEnabled(int row, long me);
	private native ActionResult executeDoubleClickAction(long me);
	private native ActionEnableType doubleClickOffActionEnabled(long me);
	private native ActionResult executeDoubleClickOffAction(long me);
	private native ProcessInputReturn processInput(int position, long me);
	private native ProcessInputReturn processInputSpecialValue(long me);
	private native String headerText(long me);
	private native String detailText(long me);
	private native String detailTextForRow(int row, long me);
	private native int[] loadColumnOrder(long me);
	private native boolean saveColumnOrder(int[] order, long me);
	private native int loadColumnWidth(int column, long me);
	private native boolean saveColumnWidth(int column, int width, long me);
	private native String getHeaderStyleJSONString(long me);
	private native String getColumnLabelStyleJSONString(long me);
	private native String getRowStyleJSONString(long me);
	private native String getRowSelectedNoFocusStyleJSONString(long me);
	private native String getRowAlternateStyleJSONString(long me);
	private native String getRowSelectedStyleJSONString(long me);
	private native String getRowHighlightStyleJSONString(int row, long me);
	private native boolean isRowHighlightStyleAvailable(long me);
	private native String getListScreenStyleJSONString(long me);
	private native String getListDetailPaneStyleJSONString(long me);
	
	private native boolean listSectionsEnabled(long me);
	private native boolean listSectionIndexEnabled(long me);
	private native int displaySectionCount(long me);
	private native int displayRowCountForSection(int section, long me);
	private native String displayLabelForSection(int section, long me);
	private native String displayLabelForSectionIndex(int section, long me);
	private native int absoluteRowForSectionRow(int section, int row, long me);
	private native int sectionForAbsoluteRow(int absoluteRow, long me);
	private native boolean searchSupported(long me);
	private native int search(String search, long me);
	private native int absPositionForSearchRecord(int searchRecord, long me);
	private native boolean isListScanFiltered(long me);
	private native void clearScanFilter(long me);
	/**
	 * Called through getScanFilterString(), which opens the native call bracket and checks
	 * validity first.
	 */
	public native String getScanFilterString(long me);
	private native String displayStringForFilterOperator(long me, FilterOperatorType filterOperatorType);
	private native String[] displayStringsForFilters(long me);
	private native String[] displayStringsForUniqueFilterValues(long me, int filterIndex);
	private native FilterParameters appliedFilter(long me);
	/**
	 * The parameters must stay in the same order as applyFilter passes them: reference, filter
	 * index, operator, then the two value indexes.
	 */
	private native void applyFilter(long me, int filterIndex, FilterOperatorType operator, int valie1, int value2);
	private native void clearFilter(long me);
	private native boolean filterSupported(long me);
	private native String filterSetButtonText(long me);
	private native String filterClearButtonText(long me);
	private native String filterCancelButtonText(long me);
	private native String filterDialogMessage(long me);
	private native String filterAndLabelText(long me);
	private native String filterHeaderText(long me);
	private native boolean isFiltered(long me);
	private native String filterOperatorHeaderText(long me);
	private native String filterValueHeaderText(long me);
	private native String filterEditButtonText(long me);
	private native String filterRemoveButtonText(long me);
	private native boolean sortSupported(long me);
}
