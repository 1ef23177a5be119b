// Stand-in for the mobile application framework's month view (com.sap.maf.uicontrols.calendar.monthview): told of month changes and of appointments the user picks.
package com.sap.maf.uicontrols.calendar.monthview;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;

import java.util.Date;
import java.util.List;

public interface IMAFCalendarMonthViewListener {
    void onMonthChanged();

    void onListItemSelected(IMAFAppointment appointment);

    void onMoreItemsLabelSelected(List<IMAFAppointment> appointments);

    void onAppointmentCreate(Date date);
}
