package com.pelrolio.agentry.core.mvc.screensets.widgets;

import java.util.GregorianCalendar;

/**
 * The core side of a time display field.
 */
public interface TimeDisplayWidgetModelController extends WidgetModelController
{
    GregorianCalendar getTime();
}
