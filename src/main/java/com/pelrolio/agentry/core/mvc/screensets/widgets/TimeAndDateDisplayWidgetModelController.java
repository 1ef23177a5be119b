package com.pelrolio.agentry.core.mvc.screensets.widgets;

import java.util.GregorianCalendar;

/**
 * The core side of a date and time display field.
 */
public interface TimeAndDateDisplayWidgetModelController extends WidgetModelController
{
    GregorianCalendar getTimeAndDate();
}
