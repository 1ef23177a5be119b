// Stand-in for the date slider library's calendar helpers (com.googlecode.android.widgets.DateSlider.util): a duration is held as a Calendar that many seconds after a reference moment (local midnight, 1 Jan 1970).
package com.googlecode.android.widgets.DateSlider.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public final class CalendarUtil {
    private static final String[] TIME_PATTERNS = {
        "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "HH:mm:ss", "HH:mm"
    };

    private static long durRef = localEpoch();

    private CalendarUtil() {
    }

    private static long localEpoch() {
        return new GregorianCalendar(1970, Calendar.JANUARY, 1).getTimeInMillis();
    }

    /** Takes the reference moment again, in the current default time zone. */
    public static void initDurRef() {
        durRef = localEpoch();
    }

    public static Calendar getDurFrom(int hours, int minutes, int seconds) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(durRef + (hours * 3600L + minutes * 60L + seconds) * 1000L);
        return c;
    }

    /**
     * Reads the numbers of a duration text: three are hours, minutes, seconds; two are hours and
     * minutes when hhmm, else minutes and seconds; one is minutes when hhmm, else seconds. Null
     * when the text holds no number.
     */
    public static Calendar getDurFrom(String text, boolean hhmm) {
        if (text == null) {
            return null;
        }
        List<Integer> n = new ArrayList<Integer>();
        for (String part : text.split("[^0-9]+")) {
            if (part.length() > 0) {
                n.add(Integer.parseInt(part));
            }
        }
        int size = n.size();
        if (size == 0) {
            return null;
        }
        if (size >= 3) {
            return getDurFrom(n.get(size - 3), n.get(size - 2), n.get(size - 1));
        }
        if (size == 2) {
            return hhmm ? getDurFrom(n.get(0), n.get(1), 0) : getDurFrom(0, n.get(0), n.get(1));
        }
        return hhmm ? getDurFrom(0, n.get(0), 0) : getDurFrom(0, 0, n.get(0));
    }

    public static long getDurNumSecs(Calendar c) {
        return (c.getTimeInMillis() - durRef) / 1000L;
    }

    public static long getDurNumHours(Calendar c) {
        return getDurNumSecs(c) / 3600L;
    }

    /** A date and/or time text (MM/dd/yyyy, HH:mm[:ss] or both) as a Calendar, or null. */
    public static Calendar getTimeFrom(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        for (String pattern : TIME_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                Calendar c = new GregorianCalendar();
                c.setTime(d);
                return c;
            }
        }
        return null;
    }
}
