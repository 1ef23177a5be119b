package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * The UI of a list field, told by the core how its rows change.
 */
public interface ListWidgetView extends WidgetView
{
    void allItemsChanged();

    void itemAdded(int position, int section, int row, boolean isNewSection);

    void itemRemoved(int position, int section, int row, boolean isLastInSection);

    void itemChanged(int position, int section, int row);

    void itemsSortChanged(int sortColumn, boolean isAscendingSortOrder);

    void headerChanged();

    void filteredStateChanged(boolean isFiltered, boolean isScanFiltered);
}
