package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * The core side of an integer or identifier display field.
 */
public interface IntegerDisplayWidgetModelController extends WidgetModelController
{
    int getValue();
}
