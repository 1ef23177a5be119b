// Stand-in for the native core library: a calendar field (CalendarWidgetInterop), a list whose rows are events.
package com.pelrolio.agentry.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A calendar: each row is an event titled by its first column, from its "start" to its "end"
 * ("yyyy-MM-dd HH:mm", or "today", "today+N" or "today-N" days and a time). The range the user
 * highlights is the field's value.
 */
public class CalendarPeer extends ListPeer
{
	private static final Pattern RELATIVE = Pattern.compile("today([+-]\\d+)? (\\d{1,2}):(\\d{2})");
	private final GregorianCalendar _start = new GregorianCalendar();
	private final GregorianCalendar _end = new GregorianCalendar();

	public CalendarPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
		_start.setTimeInMillis(0);
		_end.setTimeInMillis(0);
	}

	/** An event's time as the definition gives it. */
	static GregorianCalendar time(String text)
	{
		GregorianCalendar time = new GregorianCalendar();
		Matcher relative = RELATIVE.matcher(text.trim());
		if (relative.matches())
		{
			time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(relative.group(2)));
			time.set(Calendar.MINUTE, Integer.parseInt(relative.group(3)));
			time.set(Calendar.SECOND, 0);
			time.set(Calendar.MILLISECOND, 0);
			time.add(Calendar.DAY_OF_MONTH, relative.group(1) == null ? 0 : Integer.parseInt(relative.group(1)));
			return time;
		}
		try
		{
			time.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text));
			return time;
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("not an event time: " + text, e);
		}
	}

	private static GregorianCalendar time(int year, int month, int day, int hour, int minute, int second)
	{
		return new GregorianCalendar(year, month - 1, day, hour, minute, second);
	}

	/** The events shown that overlap the range (or that start in it). */
	public int[] eventsFromDateRange(int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond,
			int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, boolean eventStartOnly)
	{
		GregorianCalendar from = time(startYear, startMonth, startDay, startHour, startMinute, startSecond);
		GregorianCalendar to = time(endYear, endMonth, endDay, endHour, endMinute, endSecond);
		List<Integer> events = new ArrayList<Integer>();
		for (int i = 0; i < model().size(); i++)
		{
			GregorianCalendar start = startForEventAtIndex(i);
			GregorianCalendar end = endForEventAtIndex(i);
			if (!start.after(to) && (eventStartOnly ? !start.before(from) : !end.before(from)))
			{
				events.add(i);
			}
		}
		int[] rows = new int[events.size()];
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = events.get(i);
		}
		return rows;
	}

	public String titleForEventAtIndex(int row)
	{
		return model().value(row, 0);
	}

	public GregorianCalendar startForEventAtIndex(int row)
	{
		return time(model().row(row).get("start"));
	}

	public GregorianCalendar endForEventAtIndex(int row)
	{
		String end = model().row(row).get("end");
		return end.isEmpty() ? startForEventAtIndex(row) : time(end);
	}

	/** The range the user highlights: the field's value is "start/end". */
	public void setHighlightedTimeAndDateRange(int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond,
			int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond)
	{
		_start.setTimeInMillis(time(startYear, startMonth, startDay, startHour, startMinute, startSecond).getTimeInMillis());
		_end.setTimeInMillis(time(endYear, endMonth, endDay, endHour, endMinute, endSecond).getTimeInMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		accept(format.format(_start.getTime()) + "/" + format.format(_end.getTime()));
	}

	public GregorianCalendar getHighlightedRangeStart()
	{
		return (GregorianCalendar) _start.clone();
	}

	public GregorianCalendar getHighlightedRangeEnd()
	{
		return (GregorianCalendar) _end.clone();
	}

	public String gotoTodayButtonText()
	{
		return text("calendar.today");
	}
}
