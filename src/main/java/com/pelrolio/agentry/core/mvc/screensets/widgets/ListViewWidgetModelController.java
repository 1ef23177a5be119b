package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * The core side of a list field shown as a sortable table.
 */
public interface ListViewWidgetModelController extends ListWidgetModelController
{
    void sortList(int columnID);

    int currentSortColumnPosition();

    boolean isAscending();
}
