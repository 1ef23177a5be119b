// Stand-in for the mobile application framework's calendar model (com.sap.maf.uicontrols.calendar.model): where the month view reads its appointments.
package com.sap.maf.uicontrols.calendar.model;

import java.util.Date;
import java.util.List;

public interface IMAFCalendarDataProvider {
    /** The appointments that overlap [start, end). */
    List<IMAFAppointment> getAppointments(Date start, Date end);
}
