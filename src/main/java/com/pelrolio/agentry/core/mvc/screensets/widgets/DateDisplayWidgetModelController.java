package com.pelrolio.agentry.core.mvc.screensets.widgets;

import java.util.GregorianCalendar;

/**
 * The core side of a date display field.
 */
public interface DateDisplayWidgetModelController extends WidgetModelController
{
    GregorianCalendar getDate();
}
