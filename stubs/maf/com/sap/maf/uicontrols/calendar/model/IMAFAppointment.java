// Stand-in for the mobile application framework's calendar model (com.sap.maf.uicontrols.calendar.model): one appointment the month view shows.
package com.sap.maf.uicontrols.calendar.model;

import java.util.Date;

public interface IMAFAppointment {
    String getTitle();

    Date getStartDate();

    Date getEndDate();
}
