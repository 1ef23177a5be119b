// Stand-in for the mobile application framework's calendar date helper (com.sap.maf.uicontrols.calendar.util).
package com.sap.maf.uicontrols.calendar.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class MAFDateHelper {
    private MAFDateHelper() {
    }

    /** Local midnight at the start of the day of the given date. */
    public static Date getDayBoundaryFloor(Date date) {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
