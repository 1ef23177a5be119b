// Stand-in for the mobile application framework's calendar model (com.sap.maf.uicontrols.calendar.model): a plain appointment.
package com.sap.maf.uicontrols.calendar.model;

import java.util.Date;

public class DefaultMAFAppointment implements IMAFAppointment {
    private final Date startDate;
    private final Date endDate;
    private final String title;

    /**
     * Calendar and location are dropped in this stub; the framework's appointment keeps them.
     */
    public DefaultMAFAppointment(IMAFCalendar calendar, Date startDate, Date endDate, String title, String location) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Date getStartDate() {
        return startDate;
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }
}
