package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * The core side of a boolean display field.
 */
public interface BooleanDisplayWidgetModelController extends WidgetModelController
{
    boolean value();
}
