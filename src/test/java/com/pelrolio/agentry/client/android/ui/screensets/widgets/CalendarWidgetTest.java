/*
 * Checks the calendar widget's month view on the Calendar list. The core's events appear, and
 * tapping a day, the Today button or a week number sets the Calendar.Appointments change to a
 * range of whole days. days builds the expected range, and today builds a date offset from the
 * current day.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.jio.telco.workmanager.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest
{
	/** The range of whole days from the day of the first calendar to the day of the second. */
	static String days(Calendar first, Calendar last)
	{
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// The start day is written with 00:00:00, then a slash, then the end day with 23:59:59; a
		// single day gives the same date twice.
		return day.format(first.getTime()) + " 00:00:00/" + day.format(last.getTime()) + " 23:59:59";
	}

	/**
	 * Uses the default time zone and locale; a plusDays of 1 gives tomorrow, rolling over month
	 * and year ends.
	 */
	static Calendar today(int plusDays)
	{
		Calendar day = new GregorianCalendar();
		day.add(Calendar.DAY_OF_MONTH, plusDays);
		return day;
	}

	@Test
	public void theMonthShowsTheCoresEventsAndATappedDayIsTheHighlightedRange()
	{
		Device device = Device.start();
		Lists.open(device, "Calendar");
		device.find("Team briefing");
		device.find("Depot stock check");
		assertEquals(days(today(0), today(0)), Lists.change("Calendar.Appointments"));
		// The tapped cell holds tomorrow's event, so the range becomes tomorrow alone.
		device.click((View) device.find("Cabinet 12 inspection").getParent());
		assertEquals(days(today(1), today(1)), Lists.change("Calendar.Appointments"));
		// After moving one month forward, Today brings back both today's range and the current
		// month's title.
		device.click(">");
		device.click("Today");
		assertEquals(days(today(0), today(0)), Lists.change("Calendar.Appointments"));
		device.find(new SimpleDateFormat("MMMM yyyy").format(today(0).getTime()));
	}

	@Test
	public void aTappedWeekNumberHighlightsTheWeekFromTheStartOfItsFirstDayToTheEndOfItsLast()
	{
		Device device = Device.start();
		Lists.open(device, "Calendar");
		View todayCell = (View) device.find("Team briefing").getParent();
		// Child 0 of the row that holds today's cell is the week number.
		device.click(((ViewGroup) todayCell.getParent()).getChildAt(0));
		Calendar first = today(0);
		// Steps back to the locale's first day of the week; the week is that day plus the six that
		// follow.
		while (first.get(Calendar.DAY_OF_WEEK) != first.getFirstDayOfWeek())
		{
			first.add(Calendar.DAY_OF_MONTH, -1);
		}
		Calendar last = (Calendar) first.clone();
		last.add(Calendar.DAY_OF_MONTH, 6);
		assertEquals(days(first, last), Lists.change("Calendar.Appointments"));
	}
}
