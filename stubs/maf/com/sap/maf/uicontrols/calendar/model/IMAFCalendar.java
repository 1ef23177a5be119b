// Stand-in for the mobile application framework's calendar model (com.sap.maf.uicontrols.calendar.model): the calendar an appointment belongs to.
package com.sap.maf.uicontrols.calendar.model;

public interface IMAFCalendar {
}
