/*
 * Bridges a native calendar widget, built on the list widget wrapper, to Java date types. Date
 * ranges go to native code as separate year, month, day, hour, minute and second ints taken from
 * GregorianCalendar fields, with the month shifted to start at one. Results come back as int
 * arrays, strings or GregorianCalendar objects. Event details are looked up by row index, and a
 * highlighted range can be set and read back. Every public method brackets its native call with
 * begin and end calls and returns a fallback when the native object is invalid.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarWidgetInterop extends ListWidgetInterop implements CalendarWidgetModelController {

    /**
     * widgetClass must be a ListWidgetView subtype because it is passed straight to the list
     * widget base constructor.
     */
    CalendarWidgetInterop(DetailScreenBaseInterop screen, Class<? extends ListWidgetView> widgetClass) {
        super(screen, widgetClass);
    }

    private native int[] eventsFromDateRange(
            int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond,
            int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond,
            boolean eventStartOnly, long nativeRef);

    /**
     * Seconds are the finest unit sent; milliseconds and time zones are not passed, only field
     * values as each calendar computes them in its own zone. For example, a start in March at
     * 14:05:09 is sent as YEAR, 3, DAY_OF_MONTH, 14, 5, 9. March is 2 in Calendar.MONTH because
     * that field starts at zero, and HOUR_OF_DAY runs from 0 to 23.
     */
    public int[] eventsFromDateRange(GregorianCalendar start, GregorianCalendar end, boolean eventStartOnly) {
        try {
            beginNativeMethodCall();

            // The validity check comes before any field is read, so a null start or end throws
            // NullPointerException only when the native object is valid; endNativeMethodCall still
            // runs through finally.
            if (!isNativeObjectValid())
                return new int[0];

            return eventsFromDateRange(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), start.get(Calendar.SECOND),
                    end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), end.get(Calendar.SECOND),
                    eventStartOnly, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native String titleForEventAtIndex(int indexOfRow, long nativeRef);

    public String titleForEventAtIndex(int indexOfRow) {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return "";

            return titleForEventAtIndex(indexOfRow, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native GregorianCalendar startForEventAtIndex(int indexOfRow, long nativeRef);

    public GregorianCalendar startForEventAtIndex(int indexOfRow) {
        try {
            beginNativeMethodCall();

            // The fallback is a new GregorianCalendar holding the current time in the default
            // zone, not a sentinel value, so callers cannot tell it apart from a real event time.
            if (!isNativeObjectValid())
                return new GregorianCalendar();

            return startForEventAtIndex(indexOfRow, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native GregorianCalendar endForEventAtIndex(int indexOfRow, long nativeRef);

    public GregorianCalendar endForEventAtIndex(int indexOfRow) {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return new GregorianCalendar();

            return endForEventAtIndex(indexOfRow, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }


    private native void setHighlightedTimeAndDateRange(
            int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond,
            int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond,
            long nativeRef);

    /**
     * Uses the same field unpacking and one-based month as eventsFromDateRange. Nothing is
     * returned, so for an invalid native object the call simply has no effect.
     */
    public void setHighlightedTimeAndDateRange(GregorianCalendar start, GregorianCalendar end) {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return;

            setHighlightedTimeAndDateRange(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), start.get(Calendar.SECOND),
                    end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), end.get(Calendar.SECOND),
                    getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native String gotoTodayButtonText(long nativeRef);

    public String gotoTodayButtonText() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return "";

            return gotoTodayButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native GregorianCalendar getHighlightedRangeStart(long nativeRef);

    /**
     * Shares the current-time fallback of the event getters, so an invalid object makes the start
     * and end of the highlighted range both read as the moment of the call.
     */
    public GregorianCalendar getHighlightedRangeStart() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return new GregorianCalendar();

            return getHighlightedRangeStart(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native GregorianCalendar getHighlightedRangeEnd(long nativeRef);

    public GregorianCalendar getHighlightedRangeEnd() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return new GregorianCalendar();

            return getHighlightedRangeEnd(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }
}
