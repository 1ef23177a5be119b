/*
 * Declares everything a list field's UI reads from the core. This includes display strings and
 * images by row and column, the selected position, header and detail panes, and column order and
 * widths to persist. It also covers JSON style strings, optional sections, search, a scan filter
 * and column filters. Input returns through processInput with a position or
 * processInputSpecialValue, each giving a ProcessInputReturn.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.JavaBusinessObjectProperty;
import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The core side of a list field.
 */
public interface ListWidgetModelController extends WidgetModelController
{
    int getSelectedPosition();

    int getDisplayRowCount();

    int getDisplayColumnCount();

    boolean canReorderColumns();

    /**
     * Row and column are int indexes, sized by the two display counts above.
     */
    String getDisplayStringForRowAndColumn(int row, int column);

    JavaBusinessObjectProperty getCollection();

    JavaBusinessObjectProperty getDisplayedObjectAt(int row);

    AgentryImage getDisplayImageForRowAndColumn(int row, int column);

    String getDisplayLabelForColumn(int column);

    int getDefaultWidthForColumn(int column);

    /**
     * Only the double-click enable type depends on a row; the off variant takes none.
     */
    ActionEnableType getDoubleClickActionEnableType(int row);

    ActionResult executeDoubleClickAction();

    ActionEnableType getDoubleClickOffActionEnableType();

    ActionResult executeDoubleClickOffAction();

    ProcessInputReturn processInput(int position);

    ProcessInputReturn processInputSpecialValue();

    boolean getUseHeaderPane();

    String getHeaderText();

    boolean getUseDetailPane();

    int getDetailPaneHeight();

    String getDetailText();

    String getDetailTextForRow(int row);

    /**
     * Column order is loaded and saved as a whole int array, while widths go one column at a time;
     * both save methods report a boolean.
     */
    int[] loadColumnOrder();

    boolean saveColumnOrder(int[] columnOrder);

    int loadColumnWidth(int column);

    boolean saveColumnWidth(int column, int width);

    /**
     * Each style getter returns a JSON string. Only the row highlight style takes a row, and
     * isRowHighlightStyleAvailable tells whether one exists.
     */
    String getHeaderStyleJSONString();

    String getColumnLabelStyleJSONString();

    String getRowStyleJSONString();

    String getRowSelectedNoFocusStyleJSONString();

    String getRowAlternateStyleJSONString();

    String getRowSelectedStyleJSONString();

    String getRowHighlightStyleJSONString(int row);

    boolean isRowHighlightStyleAvailable();

    String getListScreenStyleJSONString();

    String getListDetailPaneStyleJSONString();

    /**
     * Sections are optional, and the section methods below use int section numbers.
     */
    boolean listSectionsEnabled();

    boolean listSectionIndexEnabled();

    int displaySectionCount();

    int displayRowCountForSection(int section);

    String displayLabelForSection(int section);

    String displayLabelForSectionIndex(int section);

    /**
     * Maps a section-and-row position to an absolute row, while sectionForAbsoluteRow goes the
     * other way for the section only.
     */
    int absoluteRowForSectionRow(ListControlSectionPosition sr);

    int sectionForAbsoluteRow(int row);

    boolean searchSupported();

    /**
     * Returns an int for the search text; absPositionForSearchRecord turns a search record number
     * into an absolute position.
     */
    int search(String searchText);

    int absPositionForSearchRecord(int searchRecord);

    boolean isListScanFiltered();

    void clearScanFilter();

    String getScanFilterString();

    String getDisplayStringForFilterOperator(FilterOperatorType operator);

    String[] getDisplayStringsForFilters();

    String[] getDisplayStringsForUniqueFilterValues(int filterIndex);

    FilterParameters getAppliedFilter();

    /**
     * A filter is given by indexes, not values: which filter, the operator, and two value indexes.
     */
    void applyFilter(int filterIndex, FilterOperatorType operator_, int dValue1Index, int dValue2Index);

    void clearFilter();

    boolean isFilterSupported();

    String getFilterSetButtonText();

    String getFilterClearButtonText();

    String getFilterCancelButtonText();

    String getFilterDialogMessage();

    String getFilterAndLabelText();

    String getFilterHeaderText();

    boolean isFiltered();

    String getFilterOperatorHeaderText();

    String getFilterValueHeaderText();

    String getFilterEditButtonText();

    String getFilterRemoveButtonText();

    boolean sortSupported();
}
