package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * The core side of a list field searched in a dialog.
 */
public interface ListSearchWidgetModelController extends ListFilterWidgetModelController
{
    int getFieldWidthInCharsForColumn(int column);

    String evaluateInitialValueRule();

    String getSearchFieldHintText();

    boolean getSearchDialogSupportsAlternateInput();
}
