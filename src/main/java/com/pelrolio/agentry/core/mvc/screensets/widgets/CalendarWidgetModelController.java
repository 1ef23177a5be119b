/*
 * Extends the list field with calendar access. Events are list rows read by int index for title,
 * start and end, and looked up over a date range.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import java.util.GregorianCalendar;

/**
 * The core side of a calendar field, whose list rows are events.
 */
public interface CalendarWidgetModelController extends ListWidgetModelController
{
    /**
     * Returns an int array, and eventStartOnly changes how the range is matched.
     */
    int[] eventsFromDateRange(GregorianCalendar start, GregorianCalendar end, boolean eventStartOnly);

    String titleForEventAtIndex(int indexOfRow);

    GregorianCalendar startForEventAtIndex(int indexOfRow);

    GregorianCalendar endForEventAtIndex(int indexOfRow);

    /**
     * The highlighted range set here is the one the two range getters below return.
     */
    void setHighlightedTimeAndDateRange(GregorianCalendar start, GregorianCalendar end);

    String gotoTodayButtonText();

    GregorianCalendar getHighlightedRangeStart();

    GregorianCalendar getHighlightedRangeEnd();
}
