/*
 * Turns the month view's date range into appointments. getAppointments wraps the two Dates in
 * calendars, asks the model controller for the rows of events in that range, and builds one
 * CalendarAppointment per row from that row's title, start and end. The model controller is the
 * only state the provider keeps.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.pelrolio.agentry.core.mvc.screensets.widgets.CalendarWidgetModelController;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Gives the calendar month view the calendar widget's events, as appointments carrying the
 * event's row.
 */
public class CalendarWidgetDataProvider implements IMAFCalendarDataProvider {

    private final CalendarWidgetModelController _modelController;

    public CalendarWidgetDataProvider(CalendarWidgetModelController modelController, Context context) {
        _modelController = modelController;
    }

    @Override
    public List<IMAFAppointment> getAppointments(Date start, Date end) {
        // Each end of the range gets its own calendar in the default time zone, because the model
        // takes calendars rather than Dates.
        GregorianCalendar rangeStart = new GregorianCalendar();
        rangeStart.setTime(start);
        GregorianCalendar rangeEnd = new GregorianCalendar();
        rangeEnd.setTime(end);

        List<IMAFAppointment> appointments = new ArrayList<IMAFAppointment>();
        // Every event overlapping the range, not only those starting in it.
        int[] rows = _modelController.eventsFromDateRange(rangeStart, rangeEnd, false);
        // A null result from the model yields an empty list, never null.
        if (rows != null) {
            for (int row : rows) {
                // The row is the appointment's first argument and ties it to its event; the
                // model's start and end calendars are turned back into Dates with getTime().
                appointments.add(new CalendarAppointment(row, null, _modelController.titleForEventAtIndex(row),
                        _modelController.startForEventAtIndex(row).getTime(), _modelController.endForEventAtIndex(row).getTime()));
            }
        }
        return appointments;
    }
}
