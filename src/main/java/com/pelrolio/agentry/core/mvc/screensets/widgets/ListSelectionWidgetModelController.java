package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * The core side of a list field shown as a drop-down to pick one row from.
 */
public interface ListSelectionWidgetModelController extends ListWidgetModelController
{
}
