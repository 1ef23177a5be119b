// Stand-in for the native core library: date, time and date-time fields, shown or edited.
package com.pelrolio.agentry.standin;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A date, time or date-time: held as text (MM/dd/yyyy, HH:mm:ss or both, as are its limits and special
 * value), shown in the definition's pattern, with the earliest and latest values it takes.
 */
public class DateTimePeer extends FieldPeer
{
	private final boolean _date;
	private final boolean _time;

	public DateTimePeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
		_time = field.kind.startsWith("time") || field.kind.startsWith("dateTime");
		_date = !field.kind.startsWith("time");
	}

	private SimpleDateFormat stored()
	{
		SimpleDateFormat format = new SimpleDateFormat(_date && _time ? "MM/dd/yyyy HH:mm:ss" : _date ? "MM/dd/yyyy" : "HH:mm:ss", Locale.US);
		format.setLenient(false);
		return format;
	}

	GregorianCalendar calendar(String text)
	{
		if (text == null)
		{
			return null;
		}
		try
		{
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(stored().parse(text));
			return calendar;
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/** The value; blank is 1/1/1, which the client takes for no date. */
	GregorianCalendar current()
	{
		GregorianCalendar calendar = calendar(_value);
		return calendar == null ? new GregorianCalendar(1, Calendar.JANUARY, 1) : calendar;
	}

	public GregorianCalendar getDate()
	{
		return current();
	}

	public GregorianCalendar getTime()
	{
		return current();
	}

	public GregorianCalendar getTimeAndDate()
	{
		return current();
	}

	@Override
	protected String format(String value)
	{
		GregorianCalendar calendar = calendar(value);
		return calendar == null || _field.format == null ? value : new SimpleDateFormat(_field.format, Locale.US).format(calendar.getTime());
	}

	/** A date (year, month 1-12, day) or, for a time field, a time of day (hours, minutes, seconds). */
	public ProcessInputReturn processInput(int a, int b, int c)
	{
		return _date ? input(new GregorianCalendar(a, b - 1, c)) : input(new GregorianCalendar(1970, Calendar.JANUARY, 1, a, b, c));
	}

	public ProcessInputReturn processInput(int year, int month, int day, int hours, int minutes, int seconds)
	{
		return input(new GregorianCalendar(year, month - 1, day, hours, minutes, seconds));
	}

	private ProcessInputReturn input(GregorianCalendar calendar)
	{
		String text = stored().format(calendar.getTime());
		GregorianCalendar value = calendar(text);
		GregorianCalendar min = calendar(_field.min);
		GregorianCalendar max = calendar(_field.max);
		if (min != null && value.before(min))
		{
			return refuse("widget.belowMin", label(), format(_field.min));
		}
		if (max != null && value.after(max))
		{
			return refuse("widget.aboveMax", label(), format(_field.max));
		}
		return take(text);
	}

	public String dateButtonText()
	{
		return text("widget.date");
	}

	public String timeButtonText()
	{
		return text("widget.time");
	}

	public String timeHourText()
	{
		return text("widget.hours");
	}

	public String timeMinuteText()
	{
		return text("widget.minutes");
	}

	public String timeSecondText()
	{
		return text("widget.seconds");
	}
}
