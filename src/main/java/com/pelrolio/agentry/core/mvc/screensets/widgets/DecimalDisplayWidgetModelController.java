package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * The core side of a decimal display field.
 */
public interface DecimalDisplayWidgetModelController extends WidgetModelController
{
    double getValue();
}
