// Stand-in for the mobile application framework's calendar month view (com.sap.maf.uicontrols.calendar.monthview): a six-week grid of one month with each day's appointments from the data provider; a day click selects the day, a week-number click the week, and the listeners are told.
package com.sap.maf.uicontrols.calendar.monthview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendarDataProvider;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MAFCalendarMonthView extends LinearLayout {
    private static final int DAYS = 42;
    private static final int SHOWN_PER_DAY = 2;
    private static final int SELECTED_COLOR = 0xFFBBDEFB;

    private final IMAFCalendarDataProvider dataProvider;
    private final boolean weekSelectable;
    private IMAFCalendarMonthViewSelectionListener selectionListener;
    private IMAFCalendarMonthViewListener monthListener;
    private final TextView monthTitle;
    private final LinearLayout grid;
    private final View[] dayCells = new View[DAYS];
    private final Date[] cellDates = new Date[DAYS];
    private int year;
    private int month;
    private Date selectionStart;
    private Date selectionEnd;

    /**
     * @param weekSelectable shows a week-number column whose cells select their week
     */
    public MAFCalendarMonthView(Context context, IMAFCalendarDataProvider dataProvider,
            IMAFCalendarMonthViewSelectionListener selectionListener, IMAFCalendarMonthViewListener monthListener,
            boolean weekSelectable) {
        super(context);
        this.dataProvider = dataProvider;
        this.selectionListener = selectionListener;
        this.monthListener = monthListener;
        this.weekSelectable = weekSelectable;
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        header.addView(previous);
        header.addView(monthTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout weekdays = new LinearLayout(context);
        if (weekSelectable) {
            weekdays.addView(cellText(""), cellParams());
        }
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int first = Calendar.getInstance().getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            weekdays.addView(cellText(names[(first - 1 + i) % 7 + 1]), cellParams());
        }
        addView(weekdays, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar today = new GregorianCalendar();
        set(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
    }

    public void setOnSelectionListener(IMAFCalendarMonthViewSelectionListener listener) {
        selectionListener = listener;
    }

    public void setMonthListener(IMAFCalendarMonthViewListener listener) {
        monthListener = listener;
    }

    public int getYear() {
        return year;
    }

    /** The month shown, 0 for January. */
    public int getMonth() {
        return month;
    }

    /** Shows the given month (0 for January). */
    public void set(int year, int month) {
        Calendar c = new GregorianCalendar(year, month, 1);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH);
        refresh();
    }

    public void selectDayOfMonth(Date date) {
        selectionStart = MAFDateHelper.getDayBoundaryFloor(date);
        selectionEnd = selectionStart;
        showSelection();
    }

    /** Selects the week (first day of week to last) that holds the date. */
    public void selectWeekOfMonth(Date date) {
        Calendar c = new GregorianCalendar();
        c.setTime(MAFDateHelper.getDayBoundaryFloor(date));
        while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        selectionStart = c.getTime();
        c.add(Calendar.DAY_OF_MONTH, 6);
        selectionEnd = c.getTime();
        showSelection();
    }

    /** Reads the appointments again and redraws the month. */
    public void refresh() {
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy").format(new GregorianCalendar(year, month, 1).getTime()));
        Calendar c = new GregorianCalendar(year, month, 1);
        while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        for (int i = 0; i < DAYS; i++) {
            cellDates[i] = c.getTime();
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        List<IMAFAppointment> appointments = dataProvider == null ? null
                : dataProvider.getAppointments(cellDates[0], c.getTime());
        if (appointments == null) {
            appointments = Collections.emptyList();
        }
        grid.removeAllViews();
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(getContext());
            if (weekSelectable) {
                Calendar weekStart = new GregorianCalendar();
                weekStart.setTime(cellDates[week * 7]);
                TextView number = cellText(String.valueOf(weekStart.get(Calendar.WEEK_OF_YEAR)));
                number.setTextColor(Color.GRAY);
                final int weekOfMonth = week + 1;
                number.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Date start = cellDates[(weekOfMonth - 1) * 7];
                        selectWeekOfMonth(start);
                        if (selectionListener != null) {
                            selectionListener.onWeekSelected(MAFCalendarMonthView.this, selectionStart, selectionEnd,
                                    weekOfMonth);
                        }
                    }
                });
                row.addView(number, cellParams());
            }
            for (int d = 0; d < 7; d++) {
                int i = week * 7 + d;
                dayCells[i] = dayCell(cellDates[i], appointmentsOn(appointments, cellDates[i]));
                row.addView(dayCells[i], cellParams());
            }
            grid.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        showSelection();
    }

    private void changeMonth(int by) {
        set(year, month + by);
        if (monthListener != null) {
            monthListener.onMonthChanged();
        }
    }

    private static List<IMAFAppointment> appointmentsOn(List<IMAFAppointment> all, Date day) {
        Calendar c = new GregorianCalendar();
        c.setTime(day);
        c.add(Calendar.DAY_OF_MONTH, 1);
        long from = day.getTime();
        long to = c.getTimeInMillis();
        List<IMAFAppointment> result = new ArrayList<IMAFAppointment>();
        for (IMAFAppointment a : all) {
            long start = a.getStartDate().getTime();
            long end = a.getEndDate() != null ? a.getEndDate().getTime() : start;
            if (start < to && (end > from || start >= from)) {
                result.add(a);
            }
        }
        return result;
    }

    private View dayCell(final Date date, final List<IMAFAppointment> appointments) {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        TextView number = cellText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        if (c.get(Calendar.MONTH) != month) {
            number.setTextColor(Color.LTGRAY);
        }
        cell.addView(number);
        for (int i = 0; i < appointments.size() && i < SHOWN_PER_DAY; i++) {
            final IMAFAppointment appointment = appointments.get(i);
            TextView title = smallText(appointment.getTitle());
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monthListener != null) {
                        monthListener.onListItemSelected(appointment);
                    }
                }
            });
            cell.addView(title);
        }
        if (appointments.size() > SHOWN_PER_DAY) {
            TextView more = smallText("+" + (appointments.size() - SHOWN_PER_DAY));
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monthListener != null) {
                        monthListener.onMoreItemsLabelSelected(appointments);
                    }
                }
            });
            cell.addView(more);
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDayOfMonth(date);
                if (selectionListener != null) {
                    selectionListener.onDaySelected(MAFCalendarMonthView.this, date);
                }
            }
        });
        cell.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onDaySelectedLongClick(MAFCalendarMonthView.this, date);
                }
                return true;
            }
        });
        return cell;
    }

    private void showSelection() {
        for (int i = 0; i < DAYS; i++) {
            if (dayCells[i] == null) {
                continue;
            }
            boolean selected = selectionStart != null && !cellDates[i].before(selectionStart)
                    && !cellDates[i].after(selectionEnd);
            dayCells[i].setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            dayCells[i].setSelected(selected);
        }
    }

    private TextView cellText(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER_HORIZONTAL);
        return t;
    }

    private TextView smallText(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextSize(10);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        return t;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }
}
