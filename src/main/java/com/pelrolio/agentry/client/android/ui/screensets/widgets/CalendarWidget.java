/*
 * Puts a month calendar view and a go-to-today button into an inflated layout and keeps the
 * calendar's selection in step with the controller's highlighted date range. Picking a day or a
 * week, or pressing the today button, writes a range into the controller. The range runs from the
 * first day's floor, as given by MAFDateHelper, to one millisecond before the floor of the day
 * after the last day. When the controller reports list changes, the view is refreshed and the
 * selection is read back from that range; a month change does the same only if the range start
 * lies in the month now shown. createContentView ends by selecting today, so the controller gets a
 * range as soon as the view is built.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;
import com.sap.maf.uicontrols.calendar.monthview.IMAFCalendarMonthViewListener;
import com.sap.maf.uicontrols.calendar.monthview.IMAFCalendarMonthViewSelectionListener;
import com.sap.maf.uicontrols.calendar.monthview.MAFCalendarMonthView;
import com.sap.maf.uicontrols.calendar.util.MAFDateHelper;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.CalendarWidgetDataProvider;
import com.pelrolio.agentry.core.mvc.screensets.widgets.CalendarWidgetModelController;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The widget for Calendar view.
 * 
 */
public class CalendarWidget extends ListWidget<CalendarWidgetModelController> implements
        IMAFCalendarMonthViewSelectionListener, IMAFCalendarMonthViewListener {

    MAFCalendarMonthView _calendarView;
    /**
     * Built from the controller and handed to the month view as its data source.
     */
    CalendarWidgetDataProvider _dataProvider;
    private RelativeLayout _layout;
    private Button _todayButton;

    /**
     * This constructor is used to create a widget for the specified interop controller.
     * 
     * @param interop the modelController
     */
    public CalendarWidget(CalendarWidgetModelController interop) {
        super(interop);
    }

    @Override
    protected View createContentView() {
        _layout = (RelativeLayout) inflateContentView(R.layout.calendar_widget);
        _dataProvider = new CalendarWidgetDataProvider(_modelController, getContext());
        _calendarView = new MAFCalendarMonthView(getContext(), _dataProvider, null, null, true);
        // The widget registers itself for both selection and month-change callbacks.
        _calendarView.setOnSelectionListener(this);
        _calendarView.setMonthListener(this);

        FrameLayout container = (FrameLayout) _layout.findViewById(R.id.calendarContainer);
        container.addView(_calendarView);

        _todayButton = (Button) _layout.findViewById(R.id.calendarTodayButton);
        _todayButton.setText(_modelController.gotoTodayButtonText());
        _todayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                forceAgentryFocus();
                GregorianCalendar today = new GregorianCalendar();
                setCalendarWithDate(today);
            }
        });

        GregorianCalendar today = new GregorianCalendar();
        setCalendarWithDate(today);
        return _layout;
    }

    @Override
    public void onAppointmentCreate(Date value) {
        // Not used.
    }

    @Override
    public void onDaySelected(MAFCalendarMonthView monthView, Date date) {
        forceAgentryFocus();
        _detailScreen.dismissKeyboard();

        // Both ends come from the same date: a tap on the 5th gives the range from the 5th's floor
        // to one millisecond before the 6th's floor.
        GregorianCalendar start = startOfDay(dateToCalendar(date));
        GregorianCalendar end = endOfDay(dateToCalendar(date));

        _modelController.setHighlightedTimeAndDateRange(start, end);
    }

    @Override
    public void onWeekSelected(MAFCalendarMonthView monthView, Date startOfWeek, Date endOfWeek, int weekOfMonth) {
        forceAgentryFocus();
        _detailScreen.dismissKeyboard();

        // A week runs from the floor of its first day to the end of its last day, so the range
        // spans several calendar days.
        GregorianCalendar start = startOfDay(dateToCalendar(startOfWeek));
        GregorianCalendar end = endOfDay(dateToCalendar(endOfWeek));

        _modelController.setHighlightedTimeAndDateRange(start, end);
    }

    @Override
    public void onDaySelectedLongClick(MAFCalendarMonthView monthView, Date date) {
        // Not used.
    }

    @Override
    public void onListItemSelected(IMAFAppointment itemSelected) {
        // Not used.
    }

    @Override
    public void onMoreItemsLabelSelected(List<IMAFAppointment> items) {
        // Not used.
    }

    @Override
    public void allItemsChanged() {
        // Each list change refreshes the view and then re-selects from the controller's range.
        _calendarView.refresh();
        refreshSelection();
    }

    @Override
    public void headerChanged() {
    }

    @Override
    public void itemAdded(int absPosition, int section, int position, boolean newSection) {
        _calendarView.refresh();
        refreshSelection();
    }

    @Override
    public void itemChanged(int absPosition, int section, int position) {
        _calendarView.refresh();
        refreshSelection();
    }

    @Override
    public void itemRemoved(int absPosition, int section, int position, boolean newSection) {
        _calendarView.refresh();
        refreshSelection();
    }

    /**
     * Reselect the current date corresponding to the agentry property HighlightedRangeStart
     */
    public void refreshSelection() {
        GregorianCalendar start = _modelController.getHighlightedRangeStart();
        GregorianCalendar end = _modelController.getHighlightedRangeEnd();

        // A range whose ends fall on different days of the year is shown as a week selection,
        // through the start date, and otherwise as a single day. Example: a start and an end on
        // the 5th select that day, while a start on the 3rd and an end on the 9th select the week
        // of the 3rd.
        boolean isWeekSelection = false;
        if (start.get(Calendar.DAY_OF_YEAR) != end.get(Calendar.DAY_OF_YEAR)) {
            isWeekSelection = true;
        }
        Date selectedDate = start.getTime();
        Date endDate = end.getTime();

        // Selection is skipped unless both ends are after the epoch and the start is not after the
        // end, so a range at or before the epoch, or a reversed range, changes nothing.
        if (selectedDate.getTime() > 0 && endDate.getTime() > 0 && selectedDate.getTime() <= endDate.getTime()) {
            if (isWeekSelection) {
                _calendarView.selectWeekOfMonth(selectedDate);
            } else {
                _calendarView.selectDayOfMonth(selectedDate);
            }
        }
    }

    /**
     * Adjust the selection only if the month now shown by the calendar contains the current selection date.
     */
    @Override
    public void onMonthChanged() {
        int newMonthYear = _calendarView.getYear();
        int newMonth = _calendarView.getMonth();
        GregorianCalendar selectedStart = _modelController.getHighlightedRangeStart();

        // Only the range start is compared, by year and month; focus is cleared in every case.
        if (selectedStart.get(Calendar.YEAR) == newMonthYear && selectedStart.get(Calendar.MONTH) == newMonth) {
            refreshSelection();
        }
        _calendarView.clearFocus();
    }

    /**
     * Shows the month of the given date, selects that day and highlights the whole day in the model controller.
     * 
     * @param cal the date to set as the selected date
     */
    void setCalendarWithDate(GregorianCalendar cal) {

        // The month is shown first, then the day is selected in it, and then the controller's
        // range is set to cover the whole day.
        _calendarView.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
        _calendarView.selectDayOfMonth(cal.getTime());

        GregorianCalendar startOfDay = startOfDay(cal);
        GregorianCalendar endOfDay = endOfDay(cal);
        _modelController.setHighlightedTimeAndDateRange(startOfDay, endOfDay);
    }

    private static GregorianCalendar dateToCalendar(Date date) {
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(date);
        return gcal;
    }

    private static GregorianCalendar startOfDay(GregorianCalendar cal) {
        return dateToCalendar(MAFDateHelper.getDayBoundaryFloor(cal.getTime()));
    }

    private static GregorianCalendar endOfDay(GregorianCalendar cal) {
        // Adds one day to the floor and steps back one millisecond. If the floor is 00:00:00.000
        // on the 5th, the result is 23:59:59.999 on the 5th.
        GregorianCalendar theNextDaysFloor = startOfDay(cal);
        theNextDaysFloor.add(Calendar.DAY_OF_MONTH, 1);
        theNextDaysFloor.add(Calendar.MILLISECOND, -1);
        return theNextDaysFloor;
    }

    @Override
    public void filteredStateChanged(boolean filteredState, boolean scanFilterState) {
        // Not used.
    }
}
