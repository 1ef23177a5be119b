package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * The core side of a list field the user filters by typing.
 */
public interface ListFilterWidgetModelController extends ListWidgetModelController
{
    int getNumberOfFilterTypes();

    String getDisplayNameForFilterType(int filter);

    int getFilterType();

    void setFilterType(int value);

    void applyFilter(String filterValue);

    int getPositionForDisplayRow(int displayRow);

    int getDisplayRowForPosition(int recordPosition);
}
