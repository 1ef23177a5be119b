// Stand-in for the mobile application framework's month view (com.sap.maf.uicontrols.calendar.monthview): told of the day or week the user picks.
package com.sap.maf.uicontrols.calendar.monthview;

import java.util.Date;

public interface IMAFCalendarMonthViewSelectionListener {
    void onDaySelected(MAFCalendarMonthView monthView, Date date);

    void onWeekSelected(MAFCalendarMonthView monthView, Date startOfWeek, Date endOfWeek, int weekOfMonth);

    void onDaySelectedLongClick(MAFCalendarMonthView monthView, Date date);
}
